/*
 * Builds a Material from the gold sprites, shared cabin sprite and density 1.
 */
package materials;

import com.jalnodor.space.Assets;

public class Gold extends Material {
	public Gold() {
		super(Assets.goldSquare, Assets.Cabin, Assets.goldTriangle, Assets.goldBrokenMat, 1);
	}
}

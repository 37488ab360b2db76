/*
 * Builds a Material from the aluminum sprites, shared cabin sprite and density 1.
 */
package materials;

import com.jalnodor.space.Assets;

public class Aluminum extends Material {
	public Aluminum() {
		super(Assets.aluminumSquare, Assets.Cabin, Assets.aluminumTriangle, Assets.aluminBrokenMat, 1);
	}
}

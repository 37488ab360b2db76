/*
 * Builds a Material from the iron sprites, shared cabin sprite and density 1.
 */
package materials;

import com.jalnodor.space.Assets;

public class Iron extends Material {
	public Iron() {
		super(Assets.ironSquare, Assets.Cabin, Assets.ironTriangle, Assets.ironBrokenMat, 1);
	}
}

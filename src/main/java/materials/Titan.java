/*
 * Builds a Material from the titan sprites, shared cabin sprite and density 1.
 */
package materials;

import com.jalnodor.space.Assets;

public class Titan extends Material {
	public Titan() {
		super(Assets.titanSquare, Assets.Cabin, Assets.titanTriangle, Assets.titanBrokenMat, 1);
	}
}

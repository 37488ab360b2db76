/*
 * Creates the Earth planet as planet index 3 with its parking spot activated; drawing is left
 * entirely to Planet.
 */
package planets;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.physics.box2d.World;
import com.jalnodor.space.GameCore;

public class Earth extends Planet {

	public Earth(World world, float radius, int x, int y, Color color, GameCore game){
		super(world, radius, x, y, color, 3, false, game);
		parking.activate();
	}

	@Override
	public void draw(SpriteBatch batch, float delta){
		super.draw(batch, delta);
	}
	
}

/*
 * Draws a translucent fuel bar along the bottom of the stage during act, reading the ship's fuel
 * each frame. setSpaceship must come first, because act reads the ship and the maximum fuel cached
 * there.
 */
package nortavia;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.Group;

import spaceship.Spaceship;

public class FuelHud extends Group {
	
	float currentFuel;
	float maxFuel;
	Spaceship spaceship;
	ShapeRenderer renderer;
	
	public FuelHud () {
		renderer = new ShapeRenderer();
	}
	
	public void setSpaceship (Spaceship spaceship) {
		this.spaceship = spaceship;
		maxFuel = spaceship.getMaxFuel();
	}
	@Override
	public void act(float delta) {
		currentFuel = spaceship.getFuel();
		renderer.setProjectionMatrix(getStage().getCamera().combined);
		Gdx.gl.glEnable(GL20.GL_BLEND);
		renderer.begin(ShapeRenderer.ShapeType.Filled);
		// Color moves from green to red as fuel falls. The bar stays centred: with max 100, fuel
		// 50 and stage width 800, x is 200 and width 400, spanning 200 to 600.
		renderer.setColor(new Color(1-currentFuel/maxFuel, currentFuel/maxFuel, 0.4f, .5f));
		// centred fuel bar along the bottom edge
		if (currentFuel >= 0)
			renderer.rect((maxFuel-currentFuel)/maxFuel*getStage().getWidth()/2, 2, 
					(currentFuel)/maxFuel*getStage().getWidth(), 5);
		renderer.end();
		Gdx.gl.glDisable(GL20.GL_BLEND);
	}

}

/*
 * Screen tint and hazard effects near two planets, run once per frame through update. Near planet
 * index 1, a red overlay fades in and, if that planet has a bunker, every ship cell is injured.
 * Near planet index 8, a blue overlay fades in and, with a bunker, the ship's top speeds are cut.
 * Both overlays reuse one shared sprite from Assets, which updateTextures fetches again.
 */
package nortavia;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.jalnodor.space.Assets;
import com.jalnodor.space.GameCore;

import talbenia.SpaceManager;

public class Status {
	/**
	 * The sprite object belongs to Assets, so its color, alpha and size changes are seen by any
	 * other code drawing it.
	 */
	private Sprite status = Assets.status;
	private GameCore game;
	public Status(GameCore game) {
		status.setAlpha(1f);
		this.game = game;
	}
	public void updateTextures() {
		status = Assets.status;	
		status.setAlpha(1f);
	}
	
	public void update(Stage stage, SpriteBatch batch, float delta) {
		
		float dist;
		float shipX = game.game_screen.spaceship.getX();
		float shipY = game.game_screen.spaceship.getY();
		float planetX = SpaceManager.planets.get(1).getX();
		float planetY = SpaceManager.planets.get(1).getY();
		dist = distance(shipX, planetX, shipY, planetY);
		
		// 30 is the effect radius for both planets.
		if(dist < 30) {
			if(SpaceManager.planets.get(1).hasBunker) {
				// Calls injure for every cell from (0, 0) to (10, 10), passing delta, on each
				// frame in range.
				for(int i = 0; i < 11; i = i + 1) {
					for(int j = 0; j < 11; j = j + 1) {
						game.game_screen.spaceship.injure(i, j, true, delta);
					}
				}
			}
			status.setColor(1, 0, 0, 1f);
			// Dividing by 40, not 30, keeps the red softer: alpha is 0.5 at distance 10 and at
			// most 0.75 at distance 0.
			status.setAlpha((30 - dist) / 40);
			status.setSize(stage.getWidth(), stage.getHeight());
			status.draw(batch);
			
		}
		
		planetX = SpaceManager.planets.get(8).getX();
		planetY = SpaceManager.planets.get(8).getY();
		dist = distance(shipX, planetX, shipY, planetY);
		
		if(dist < 30) {
			if(SpaceManager.planets.get(8).hasBunker) {
			// The factor 1 - (30 - dist)/30 equals dist/30, so at distance 15 the current top
			// speed is halved.
			game.game_screen.spaceship.setMaxSpeed(game.game_screen.spaceship.getMaxSpeed() * (1 - (30 - dist)/30));
			game.game_screen.spaceship.setMaxSpeedBack(game.game_screen.spaceship.getMaxSpeedBackward() * (1 - (30 - dist)/30));
			}
			status.setColor(0, 0, 1, 1f);
			// Blue alpha reaches 1 at distance 0 and is 0.5 at distance 15.
			status.setAlpha((30 - dist) / 30);
			status.setSize(stage.getWidth(), stage.getHeight());
			status.draw(batch);
			
		}
		else {
			game.game_screen.spaceship.setMaxSpeed(game.game_screen.spaceship.getMaxSpeed());
			game.game_screen.spaceship.setMaxSpeedBack(game.game_screen.spaceship.getMaxSpeedBackward());
		}
	}
	
	/**
	 * Arguments come in the order x1, x2, y1, y2, not paired by point; callers pass ship x, planet
	 * x, ship y, planet y.
	 */
	private float distance(float x1, float x2, float y1, float y2) {
		return (float) Math.sqrt((x2 - x1)*(x2 - x1) + (y2 - y1)*(y2 - y1));
	}
}

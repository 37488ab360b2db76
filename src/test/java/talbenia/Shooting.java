package talbenia;

import com.badlogic.gdx.Gdx;
import com.jalnodor.space.GameCore;

import java.awt.event.KeyEvent;

import nortavia.GameHarness;

import spaceship.Spaceship;

/** Test help for breaking an asteroid with the ship's guns. */
public class Shooting {
	/** How many stones the last asteroid shot split into, counted on the frame it split. */
	public static int stonesAtSplit;

	/** Looks at the asteroid before every frame until it has split, then counts its stones. */
	private static void countStonesAtSplit(Asteroid asteroid) {
		Gdx.app.postRunnable(() -> {
			if (asteroid.splited) stonesAtSplit = asteroid.stones.size();
			else countStonesAtSplit(asteroid);
		});
	}

	/**
	 * Puts an asteroid in space, one that leaves a material pickup if asked, and shoots it with
	 * SPACE until it splits, aiming as a player would: before each burst the ship is brought back
	 * under it, the guns (which fire along the ship's +y axis) pointing at it.
	 */
	public static Asteroid shootAsteroid(GameCore game, boolean withMaterial) throws Exception {
		Spaceship ship = game.game_screen.spaceship;
		Asteroid asteroid = GameHarness.get(() -> {
			Asteroid a = new Asteroid(game, ship.getBody().getWorld(), ship.getX() + 3, ship.getY() + 3);
			while (withMaterial && a.explodable) { // one without material leaves the game again
				game.game_screen.removeBodies.add(a.body);
				a = new Asteroid(game, ship.getBody().getWorld(), ship.getX() + 3, ship.getY() + 3);
			}
			SpaceManager.asteroids.add(a);
			SpaceManager.asteroidCount++;
			return a;
		});
		countStonesAtSplit(asteroid);
		for (int i = 0; i < 60 && !asteroid.splited; i++) {
			GameHarness.run(() -> {
				if (asteroid.splited) return; // its body is gone
				asteroid.body.setTransform(asteroid.body.getPosition(), 0);
				asteroid.setLinearVelocity(0, 0);
				asteroid.setAngularVelocity(0);
				ship.getBody().setTransform(asteroid.body.getWorldCenter().x, asteroid.body.getWorldCenter().y - 1.3f, 0);
				ship.getBody().setLinearVelocity(0, 0);
				ship.getBody().setAngularVelocity(0);
			});
			GameHarness.keyDown(KeyEvent.VK_SPACE);
			for (int frame = 0; frame < 20 && !asteroid.splited; frame++)
				GameHarness.frames(1);
			GameHarness.keyUp(KeyEvent.VK_SPACE);
		}
		return asteroid;
	}
}

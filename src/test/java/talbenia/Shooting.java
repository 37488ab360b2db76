package talbenia;

import com.jalnodor.space.GameCore;

import java.awt.event.KeyEvent;

import nortavia.GameHarness;

import spaceship.Spaceship;

/** Test help for breaking an asteroid with the ship's guns. */
public class Shooting {
	/** How many stones the last asteroid shot split into, counted on the frame it split. */
	public static int stonesAtSplit;

	/**
	 * Puts an asteroid in space, one that leaves a material pickup if asked, and shoots it with
	 * SPACE until it splits, aiming as a player would: before each burst the ship is brought back
	 * under it, the guns (which fire along the ship's +y axis) pointing at it.
	 */
	public static Asteroid shootAsteroid(GameCore game, boolean withMaterial) throws Exception {
		Spaceship ship = game.game_screen.spaceship;
		Asteroid asteroid = GameHarness.get(() -> {
			Asteroid a;
			do {
				a = new Asteroid(game, ship.getBody().getWorld(), ship.getX() + 3, ship.getY() + 3);
				SpaceManager.asteroids.add(a);
				SpaceManager.asteroidCount++;
			} while (withMaterial && a.explodable);
			return a;
		});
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
			for (int frame = 0; frame < 20 && !asteroid.splited; frame++) {
				GameHarness.frames(1);
				if (asteroid.splited) stonesAtSplit = GameHarness.get(() -> asteroid.stones.size());
			}
			GameHarness.keyUp(KeyEvent.VK_SPACE);
		}
		return asteroid;
	}
}

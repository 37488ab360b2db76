/*
 * Drives a gunship through asteroid play in empty space. An off-centre push must spin a new
 * asteroid. A shot asteroid must split into stones and leave a pickup that adds one kilogram to
 * the ship's cargo. Meteorites must then head for the ship, and their smoke trails must stay below
 * twelve puffs.
 */
package talbenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.Vector2;
import com.jalnodor.space.GameCore;

import java.util.Map;

import nortavia.GameHarness;

import org.junit.Test;

import spaceship.Spaceship;

public class AsteroidTest {
	@Test
	public void asteroidsSplitIntoStonesAndAKilogramAndMeteoritesComeAtTheShip() throws Exception {
		Map<String, Object> saved = GameHarness.missionsDone();
		saved.put("data", GameHarness.gunship());
		GameCore game = GameHarness.startInSpace(saved);
		Spaceship ship = game.game_screen.spaceship;
		GameHarness.toEmptySpace();
		// A knock off an asteroid's centre turns it.
		assertTrue(GameHarness.get(() -> {
			// This asteroid is put in removeBodies at once, so it serves only to read the spin the
			// push gives it.
			Asteroid a = new Asteroid(game, ship.getBody().getWorld(), ship.getX() - 6, ship.getY());
			// The push is upward and 0.5 right of the centre of mass, so its torque gives a
			// nonzero angular velocity.
			a.body.applyLinearImpulse(0, 1, a.body.getWorldCenter().x + 0.5f, a.body.getWorldCenter().y, true);
			game.game_screen.removeBodies.add(a.body);
			return a.body.getAngularVelocity();
		}) != 0);

		Asteroid asteroid = Shooting.shootAsteroid(game, true);
		GameHarness.until(() -> asteroid.splited, 60);
		assertFalse(ship.isKilled());
		assertTrue(Shooting.stonesAtSplit > 0);
		assertNotNull(asteroid.brokenMaterial);
		// The four material totals are summed before the pickup, so the later check does not
		// depend on which material it holds.
		int kg = ship.aluminumKg + ship.ironKg + ship.titanKg + ship.goldKg;
		GameHarness.run(() -> { // away from the stones, the pickup drifts into the ship
			ship.getBody().setTransform(ship.getX() + 20, ship.getY(), 0);
			ship.getBody().setLinearVelocity(0, 0);
			// The pickup starts 0.8 left of the ship and moves right at 3, so it meets the ship
			// head-on.
			asteroid.brokenMaterial.getBody().setTransform(ship.getX() - 0.8f, ship.getY(), 0);
			asteroid.brokenMaterial.getBody().setLinearVelocity(3, 0);
		});
		// brokenMaterial becoming null is the sign that the ship has collected the pickup.
		GameHarness.until(() -> asteroid.brokenMaterial == null, 60);
		assertEquals(kg + 1, ship.aluminumKg + ship.ironKg + ship.titanKg + ship.goldKg);

		// Meteorites come at the ship.
		GameHarness.run(() -> ship.getBody().setLinearVelocity(0, 0));
		GameHarness.until(() -> {
			for (Meteorit m : SpaceManager.meteorits)
				if (m.getBody().getLinearVelocity().dot(ship.getX() - m.getX(), ship.getY() - m.getY()) > 0) return true;
			return false;
		}, 1500);
		// Their smoke puffs fade out and are dropped, so a trail stays a few puffs long.
		int most = 0;
		for (int i = 0; i < 30; i++) {
			GameHarness.frames(10);
			// Each sample reads the private particle lists by reflection and keeps the largest
			// among all meteorites; the highest of 30 samples, taken 10 frames apart, is kept.
			most = Math.max(most, GameHarness.get(() -> {
				int puffCount = 0;
				for (Meteorit m : SpaceManager.meteorits) {
					SmokeParticle smoke = GameHarness.field(m, Meteorit.class, "smokeParticle");
					puffCount = Math.max(puffCount, GameHarness.<java.util.List<?>>field(smoke, SmokeParticle.class, "particles").size());
				}
				return puffCount;
			}));
		}
		assertTrue(most < 12);
	}
}

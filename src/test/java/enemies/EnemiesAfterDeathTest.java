package enemies;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.jalnodor.space.GameCore;

import java.awt.event.KeyEvent;
import java.util.Map;
import java.util.Random;

import nortavia.GameHarness;

import org.junit.Test;

import planets.Planet;
import spaceship.Spaceship;
import talbenia.SpaceManager;

public class EnemiesAfterDeathTest {
	/** Holds the enemy the given units above the point, facing down at it and moving with Earth. */
	private static void hold(FM enemy, Vector2 point, float height) {
		Planet earth = SpaceManager.planets.get(3);
		Vector2 out = new Vector2(point.x - earth.getX(), point.y - earth.getY()).nor();
		enemy.getBody().setTransform(point.x + out.x * height, point.y + out.y * height, out.angleRad() + MathUtils.PI / 2);
		enemy.getBody().setLinearVelocity(earth.planetBody.getLinearVelocity());
		enemy.getBody().setAngularVelocity(0);
	}

	/** A live enemy with a gun on its middle column, which fires straight ahead. */
	private static FM armedEnemy() {
		for (FM fm : SpaceManager.fms)
			for (int j = 0; j < 11; j++)
				if (!fm.isKilled() && fm.fm.extraArtillery[5][j] != 0) return fm;
		return null;
	}

	private static boolean hits(FM enemy) {
		for (FMMachine.Bullet bullet : enemy.fm.bullets)
			if (bullet.remove) return true;
		return false;
	}

	/** Where the game brings a new ship back: above Earth, the freed planet nearest to the death. */
	private static Vector2 respawnPoint() {
		Planet earth = SpaceManager.planets.get(3);
		return new Vector2(earth.getX(), earth.getY() + earth.getRadius() * 1.5f);
	}

	@Test
	public void anEnemyThatOutlivesTheShipAttacksTheNewOne() throws Exception {
		Map<String, Object> saved = GameHarness.missionsDone();
		saved.put("data", GameHarness.gunship());
		GameCore game = GameHarness.start(saved);
		// Enemy layouts are random; with this seed each of the first twelve has parts besides
		// its cabin, and a forward gun.
		GameHarness.run(() -> game.fmGen.rand = new Random(129725));
		GameHarness.enterSpace();
		Spaceship dead = game.game_screen.spaceship;
		GameHarness.until(() -> armedEnemy() != null, 300);
		FM enemy = GameHarness.get(() -> armedEnemy());

		// The enemy waits out the death 12 units above the respawn point, out of range of both ships.
		GameHarness.run(() -> enemy.fm.canControll = false);
		GameHarness.key(KeyEvent.VK_G);
		while (GameHarness.get(() -> game.getScreen() != game.black_screen)) {
			GameHarness.run(() -> hold(enemy, respawnPoint(), 12));
			GameHarness.frames(5);
		}
		GameHarness.waitFor(game.game_screen, 10);
		Spaceship ship = game.game_screen.spaceship;
		assertNotSame(dead, ship);
		// A shot that hit the old ship before it died stays listed until its burst ends.
		GameHarness.until(() -> !hits(enemy), 300);
		float start = GameHarness.get(() -> GameHarness.health(ship));

		// Held within 6 units of the new ship and facing it, it fires, and its shots hit it (enemy
		// shots are stopped only by the player's ship).
		for (int i = 0; i < 120 && !GameHarness.get(() -> hits(enemy)); i++) {
			GameHarness.run(() -> hold(enemy, new Vector2(ship.getX(), ship.getY()), 4));
			GameHarness.frames(5);
		}
		assertTrue(GameHarness.get(() -> hits(enemy)));
		assertTrue(GameHarness.get(() -> GameHarness.health(ship)) < start);
		assertFalse(ship.isKilled());
	}
}

package enemies;

import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.Vector2;
import com.jalnodor.space.GameCore;

import java.awt.event.KeyEvent;
import java.util.Map;
import java.util.Random;

import nortavia.GameHarness;

import org.junit.Test;

import spaceship.Spaceship;
import talbenia.SpaceManager;

public class EnemiesTest {
	private static FM newEnemy(Spaceship ship) {
		for (FM fm : SpaceManager.fms) {
			if (fm.isKilled()) continue; // its body may be gone
			float distance = Vector2.dst(fm.getX(), fm.getY(), ship.getX(), ship.getY());
			if (distance > 8 && distance < 14) return fm;
		}
		return null;
	}

	@Test
	public void enemiesSpawnAroundTheShipAndBreakingTheirPartsPaysCredits() throws Exception {
		Map<String, Object> saved = GameHarness.missionsDone();
		saved.put("data", GameHarness.gunship());
		GameCore game = GameHarness.start(saved);
		// Enemy layouts are random; with this seed each of the first twelve has parts besides
		// its cabin, and a forward gun.
		GameHarness.run(() -> game.fmGen.rand = new Random(129725));
		GameHarness.enterSpace();
		Spaceship ship = game.game_screen.spaceship;
		GameHarness.toEmptySpace();
		// The enemies left behind are dropped and new ones spawn on a ring round the ship. One
		// whose cabin goes first dies without paying, so the next one is taken then.
		float credits = game.Credits;
		for (int k = 0; k < 4 && game.Credits == credits; k++) {
			GameHarness.until(() -> newEnemy(ship) != null, 1200);
			FM enemy = GameHarness.get(() -> newEnemy(ship));
			for (int i = 0; i < 60 && game.Credits == credits && !enemy.isKilled(); i++) {
				float turn = i * 0.7f; // turned a little each time, so that fire reaches more than its cabin
				GameHarness.run(() -> { // hold it in the line of fire
					enemy.fm.canControll = false;
					enemy.getBody().setTransform(ship.getX(), ship.getY() + 2.5f, turn);
					enemy.getBody().setLinearVelocity(0, 0);
					enemy.getBody().setAngularVelocity(0);
					ship.getBody().setTransform(ship.getBody().getPosition(), 0);
					ship.getBody().setLinearVelocity(0, 0);
					ship.getBody().setAngularVelocity(0);
				});
				GameHarness.hold(KeyEvent.VK_SPACE, 20);
			}
		}
		assertTrue(game.Credits > credits);
	}
}

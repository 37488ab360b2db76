package enemies;

import static org.junit.Assert.assertTrue;

import com.jalnodor.space.GameCore;

import nortavia.GameHarness;

import org.junit.Test;

import talbenia.SpaceManager;

public class EnemyDampingTest {
	@Test
	public void anEnemysDriftDiesDownWhenItStopsThrusting() throws Exception {
		GameCore game = GameHarness.startInSpace(GameHarness.tutorialDone());
		// out into empty space, away from Earth's gravity and guns
		GameHarness.toEmptySpace();
		// any live enemy will do: one that wanders off is killed once it is 28 units away
		FM[] enemy = new FM[1];
		GameHarness.until(() -> {
			for (FM fm : SpaceManager.fms)
				if (!fm.isKilled() && fm.fm.spaceship == game.game_screen.spaceship) {
					enemy[0] = fm;
					fm.getBody().setTransform(game.game_screen.spaceship.getX() + 4, game.game_screen.spaceship.getY(), 0);
					fm.getBody().setLinearVelocity(0, 4);
					fm.getBody().setAngularVelocity(0);
					fm.fm.canControll = false; // it stops thrusting and turning
					return true;
				}
			return false;
		}, 600);
		GameHarness.frames(60);
		float speed = GameHarness.get(() -> enemy[0].getBody().getLinearVelocity().len());
		assertTrue(speed < 2);
	}
}

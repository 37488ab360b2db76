package enemies;

import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.Vector2;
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
		GameHarness.until(() -> {
			for (FM fm : SpaceManager.fms)
				if (!fm.isKilled() && fm.fm.spaceship == game.game_screen.spaceship && Vector2.dst(fm.getX(), fm.getY(), game.game_screen.spaceship.getX(), game.game_screen.spaceship.getY()) < 15) return true;
			return false;
		}, 600);
		FM enemy = GameHarness.get(() -> {
			for (FM fm : SpaceManager.fms)
				if (!fm.isKilled() && Vector2.dst(fm.getX(), fm.getY(), game.game_screen.spaceship.getX(), game.game_screen.spaceship.getY()) < 15) return fm;
			return null;
		});
		GameHarness.run(() -> {
			enemy.getBody().setTransform(game.game_screen.spaceship.getX() + 4, game.game_screen.spaceship.getY(), 0);
			enemy.getBody().setLinearVelocity(0, 4);
			enemy.getBody().setAngularVelocity(0);
			enemy.fm.canControll = false; // it stops thrusting and turning
		});
		GameHarness.frames(60);
		float speed = GameHarness.get(() -> enemy.getBody().getLinearVelocity().len());
		assertTrue(speed < 2);
	}
}

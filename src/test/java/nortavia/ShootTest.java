/*
 * Builds a ship from four 11 by 11 grids, with a gun, a shotgun and a rocket gun side by side. It
 * holds Space in empty space and gathers the tags of live bullets every five frames, expecting
 * exactly the three bullet types. Finally it checks that a shot asteroid loses life.
 */
package nortavia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalnodor.space.GameCore;

import java.awt.event.KeyEvent;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.Test;

import spaceship.Spaceship;
import talbenia.Asteroid;
import talbenia.Shooting;

public class ShootTest {
	@Test
	public void spaceFiresEveryWeaponByItsTypeAndBulletsDamageAsteroids() throws Exception {
		int[][][] grids = new int[4][11][11];
		grids[0][5][5] = 2;
		grids[0][4][5] = 1;
		grids[0][6][5] = 1;
		grids[3][4][5] = 1;
		grids[3][6][5] = 1;
		grids[2][4][5] = 1; // gun
		grids[2][5][5] = 17; // shotgun
		grids[2][6][5] = 33; // rocket gun
		Map<String, Object> saved = GameHarness.missionsDone();
		saved.put("data", GameHarness.shipData(grids));
		GameCore game = GameHarness.startInSpace(saved);
		Spaceship ship = game.game_screen.spaceship;
		GameHarness.toEmptySpace();

		Set<Object> fired = new HashSet<Object>();
		GameHarness.keyDown(KeyEvent.VK_SPACE);
		for (int i = 0; i < 30; i++) {
			GameHarness.frames(5);
			fired.addAll(GameHarness.get(() -> {
				Set<Object> tags = new HashSet<Object>();
				// A sample sees only the bullets alive at that moment, so the tags are gathered
				// over 30 samples into one set.
				for (Spaceship.Bullet bullet : ship.bullets) tags.add(bullet.body.getUserData());
				return tags;
			}));
		}
		GameHarness.keyUp(KeyEvent.VK_SPACE);
		fired.remove(null);
		assertEquals(new HashSet<Object>(java.util.Arrays.asList("bullet 1", "bullet 2", "bullet 3")), fired);

		Asteroid asteroid = Shooting.shootAsteroid(game, false);
		assertTrue(asteroid.getLife() < 25); // it starts with at least 25
	}
}

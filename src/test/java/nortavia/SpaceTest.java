/*
 * Starts in space with the tutorial done and checks that the ship is alive within three Earth
 * radii of Earth along x. It also checks that there are nine planets, that the HUD map shows and
 * that at least one fuel station exists.
 */
package nortavia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalnodor.space.GameCore;

import org.junit.Test;

import planets.Planet;
import spaceship.Spaceship;
import talbenia.SpaceManager;

public class SpaceTest {
	@Test
	public void goEntersSpaceAboveEarthWithHud() throws Exception {
		GameCore game = GameHarness.startInSpace(GameHarness.tutorialDone());
		Spaceship ship = game.game_screen.spaceship;
		assertFalse(ship.isKilled());
		assertEquals(9, SpaceManager.planets.size());
		Planet earth = SpaceManager.planets.get(3);
		assertTrue(Math.abs(ship.getX() - earth.getX()) < earth.getRadius() * 3);
		assertTrue(game.game_screen.infoGroup.mapOnHud.isVisible());
		assertFalse(SpaceManager.fuelStations.isEmpty());
	}
}

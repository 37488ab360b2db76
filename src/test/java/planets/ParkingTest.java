/*
 * Starts in space with missions done and checks that Earth's pad is active while the pad of Mars,
 * still guarded by its bunker, is not. Once the up button shows and 60 frames pass, the ship must
 * rest within 1.5 units of Earth's surface. Pressing up must carry it more than 2 units out and
 * hide the button.
 */
package planets;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.Vector2;
import com.jalnodor.space.GameCore;

import nortavia.GameHarness;

import org.junit.Test;

import spaceship.Spaceship;
import talbenia.SpaceManager;

public class ParkingTest {
	@Test
	public void padHoldsTheShipOnAFreePlanetAndUpJumpsOff() throws Exception {
		GameCore game = GameHarness.startInSpace(GameHarness.missionsDone());
		Planet earth = SpaceManager.planets.get(3);
		Spaceship ship = game.game_screen.spaceship;
		assertTrue(earth.parking.isActive());
		assertFalse(SpaceManager.planets.get(4).parking.isActive()); // Mars still has its bunker
		GameHarness.until(() -> game.game_screen.upButton.isVisible(), 300);
		GameHarness.frames(60);
		// resting on the pad, just above the surface
		assertTrue(GameHarness.get(() -> Vector2.dst(ship.getX(), ship.getY(), earth.getX(), earth.getY())) < earth.getRadius() + 1.5f);

		GameHarness.click(game.game_screen.upButton);
		GameHarness.until(() -> Vector2.dst(ship.getX(), ship.getY(), earth.getX(), earth.getY()) > earth.getRadius() + 2, 300);
		assertFalse(game.game_screen.upButton.isVisible());
	}
}

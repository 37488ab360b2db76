/*
 * Checks the fuel station cycle. With fuel set to 300 and the ship on the first station, clicking
 * the enter button closes the station and takes control away. The station later opens again with a
 * full tank and control given back.
 */
package talbenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalnodor.space.GameCore;

import nortavia.GameHarness;

import org.junit.Test;

import spaceship.Spaceship;

public class StationTest {
	@Test
	public void fuelStationClosesFillsTheTankOpensAndGivesControlBack() throws Exception {
		GameCore game = GameHarness.startInSpace(GameHarness.missionsDone());
		Spaceship ship = game.game_screen.spaceship;
		FuelStation station = SpaceManager.fuelStations.get(0);
		GameHarness.toEmptySpace();
		GameHarness.run(() -> {
			ship.setFuel(300);
			ship.getBody().setTransform(station.getX(), station.getY(), 0);
		});
		GameHarness.until(() -> game.game_screen.enterButton.isVisible(), 120);
		GameHarness.click(game.game_screen.enterButton);
		GameHarness.until(() -> station.closed, 600);
		assertFalse(ship.canControll);
		GameHarness.until(() -> station.opened && ship.canControll, 1500);
		// The delta of 1 counts the tank as full when the fuel is within one unit of the maximum.
		assertEquals(ship.getMaxFuel(), ship.getFuel(), 1);
		assertTrue(ship.canControll);
	}
}

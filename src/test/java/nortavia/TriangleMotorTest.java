/*
 * Loads a ship whose triangle above the cabin carries a FutureJet on its left side, with zero
 * credits. Clicking the triangle must remove the jet, refund its 20 credits, and leave its code 11
 * out of the saved data.
 */
package nortavia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.jalnodor.space.GameCore;

import java.util.Map;

import org.junit.Test;

public class TriangleMotorTest {
	@Test
	public void takingATriangleOffRemovesAndRefundsTheFutureJetOnItsLeft() throws Exception {
		int[][][] grids = new int[4][11][11];
		grids[0][5][5] = 2;
		grids[0][5][6] = 5; // triangle whose flat sides face left and down, on top of the cabin
		grids[3][5][6] = 1;
		grids[1][4][6] = 11; // FutureJet on the triangle's left side
		Map<String, Object> saved = GameHarness.tutorialDone();
		saved.put("data", GameHarness.shipData(grids));
		saved.put("Credits", 0f);
		GameCore game = GameHarness.startOnBuildScreen(saved);
		BuildScreen build = game.build_screen;
		assertEquals(11, build.extraMotors[4][6]);

		GameHarness.click(GameHarness.at(5.5f, 6.5f).x, GameHarness.at(5.5f, 6.5f).y);
		GameHarness.frames(10);
		assertEquals(0, build.extraMotors[4][6]);
		assertEquals(20, build.Credits, 0);
		GameHarness.click(build.saveButton);
		// The spaces around 11 make this match one whole space-separated entry, not a value such
		// as 110 or 211.
		assertFalse(((String) GameHarness.saved().get("data")).contains(" 11 "));
	}
}

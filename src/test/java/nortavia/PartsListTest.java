/*
 * Checks that each of the build screen's three list buttons puts its own table into the scroll
 * pane, and that its back button puts the main table back. Then it checks that the list toggle
 * slides the list group out by the pane's width and back again.
 */
package nortavia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.jalnodor.space.GameCore;

import java.awt.event.KeyEvent;

import org.junit.Test;

public class PartsListTest {
	@Test
	public void mainListOpensEachPartListAndBackReturns() throws Exception {
		GameCore game = GameHarness.startOnBuildScreen(GameHarness.tutorialDone());
		BuildScreen build = game.build_screen;

		GameHarness.click(build.bodyPart);
		assertSame(build.bodyPartsTable, build.scrollPane.getWidget());
		GameHarness.click(build.backBtnBodyParts);
		assertSame(build.mainTable, build.scrollPane.getWidget());
		GameHarness.click(build.motorParts);
		assertSame(build.motorTable, build.scrollPane.getWidget());
		GameHarness.click(build.backBtnMotorList);
		assertSame(build.mainTable, build.scrollPane.getWidget());
		GameHarness.click(build.artilleryParts);
		assertSame(build.artilleryTable, build.scrollPane.getWidget());
		GameHarness.click(build.backBtnArtilleryList);
		assertSame(build.mainTable, build.scrollPane.getWidget());

		// The toggle slides the list out and back in, on this visit and the next.
		for (int visit = 0; visit < 2; visit++) {
			// The start position is read again on each visit, so the second pass tests the toggle
			// from wherever the list stands after the trip through the menu.
			float x = build.listGroup.getX();
			GameHarness.click(build.toggleList);
			GameHarness.frames(20);
			// For example, a group at x 600 with a pane 200 wide must sit at 800 after the first
			// toggle and at 600 after the second, each within 0.01.
			assertEquals(x + build.scrollPane.getWidth(), build.listGroup.getX(), 0.01f);
			GameHarness.click(build.toggleList);
			GameHarness.frames(20);
			assertEquals(x, build.listGroup.getX(), 0.01f);
			GameHarness.key(KeyEvent.VK_ESCAPE);
			GameHarness.waitFor(game.menu_screen, 10);
			GameHarness.click(game.menu_screen.continueButton);
			GameHarness.waitFor(build, 10);
		}
	}
}

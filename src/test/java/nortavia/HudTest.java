/*
 * Drives the in-space HUD with clicks. The change button swaps the minimap and the health view,
 * the map toggle slides the info group right and back, and clicking the minimap opens the big map
 * and pauses the game until it is closed.
 */
package nortavia;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalnodor.space.GameCore;

import org.junit.Test;

public class HudTest {
	@Test
	public void minimapSwapsWithHealthHidesAndOpensTheBigMap() throws Exception {
		GameCore game = GameHarness.startInSpace(GameHarness.tutorialDone());
		InfoGroup info = game.game_screen.infoGroup;

		GameHarness.click(info.changeButton);
		assertTrue(info.healthOnHud.isVisible());
		assertFalse(info.mapOnHud.isVisible());
		GameHarness.click(info.changeButton);
		assertTrue(info.mapOnHud.isVisible());

		float x = info.getX();
		GameHarness.click(info.toggleMap);
		GameHarness.frames(20);
		assertTrue(info.getX() > x);
		GameHarness.click(info.toggleMap);
		GameHarness.frames(20);
		// Exact equality: the group must return to its starting x, not merely close to it.
		assertTrue(info.getX() == x);

		GameHarness.click(info.mapOnHud);
		assertTrue(info.bigMap.isVisible());
		assertTrue(game.game_screen.paused);
		GameHarness.frames(40);
		GameHarness.click(info.bigMap.closeButton);
		GameHarness.frames(40);
		assertFalse(info.bigMap.isVisible());
		assertFalse(game.game_screen.paused);
	}
}

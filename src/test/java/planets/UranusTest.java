/*
 * Starts in space with Uranus's saved flag set to false and checks that the eighth planet has no
 * bunker before and after the G key takes the game through the black screen and back, and that the
 * ship is alive afterwards.
 */
package planets;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.jalnodor.space.GameCore;

import java.awt.event.KeyEvent;
import java.util.Map;

import nortavia.GameHarness;

import org.junit.Test;

import talbenia.SpaceManager;

public class UranusTest {
	@Test
	public void freedUranusStaysFreeAcrossDeathAndRespawn() throws Exception {
		Map<String, Object> saved = GameHarness.tutorialDone();
		saved.put("uranus", false);
		GameCore game = GameHarness.startInSpace(saved);
		Planet uranus = SpaceManager.planets.get(7);
		assertFalse(uranus.hasBunker);
		assertNull(uranus.bunker);

		GameHarness.key(KeyEvent.VK_G);
		// Both screens are awaited in this order, so the check below runs only after the game
		// screen is back.
		GameHarness.waitFor(game.black_screen, 30);
		GameHarness.waitFor(game.game_screen, 10);
		GameHarness.frames(10);
		assertFalse(game.game_screen.spaceship.isKilled());
		assertFalse(uranus.hasBunker);
	}
}

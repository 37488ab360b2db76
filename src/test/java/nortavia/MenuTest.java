/*
 * Starts the game from a saved map that marks the tutorial done. It checks that the menu shows
 * first, with the black, build and game screens already built. Then it walks between the menu and
 * the build screen with the Continue and New buttons and Escape.
 */
package nortavia;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.jalnodor.space.GameCore;

import java.awt.event.KeyEvent;
import java.util.Collections;

import org.junit.Test;

public class MenuTest {
	@Test
	public void startShowsMenuWithSavedProgressAndEveryScreenBuilt() throws Exception {
		GameCore game = GameHarness.start(Collections.singletonMap("tutorial", true));
		assertSame(game.menu_screen, game.getScreen());
		assertNotNull(game.black_screen);
		assertNotNull(game.build_screen);
		assertNotNull(game.game_screen);
		// This passes only because the tutorial entry in the map given to start reaches the story
		// handler.
		assertTrue(game.storyHandler.tutorial.isCompleted());

		// Continue and New game both open the build screen; Escape goes back to the menu.
		GameHarness.click(game.menu_screen.continueButton);
		GameHarness.waitFor(game.build_screen, 10);
		GameHarness.key(KeyEvent.VK_ESCAPE);
		GameHarness.waitFor(game.menu_screen, 10);
		GameHarness.click(game.menu_screen.newButton);
		GameHarness.waitFor(game.build_screen, 10);
	}
}

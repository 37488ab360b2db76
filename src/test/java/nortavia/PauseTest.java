/*
 * Pauses a running space game and checks that the panel shows credits and materials and that
 * Continue resumes. It checks that Explode kills the ship and comes back through the black screen
 * to the game screen, and that the menu button leaves for the menu.
 */
package nortavia;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalnodor.space.GameCore;

import org.junit.Test;

public class PauseTest {
	@Test
	public void pauseShowsCreditsAndKgThenContinueMenuAndExplodeWork() throws Exception {
		GameCore game = GameHarness.startInSpace(GameHarness.tutorialDone());
		Pause pause = game.game_screen.pause;

		GameHarness.click(pause.pauseButton);
		assertTrue(game.game_screen.paused);
		assertTrue(pause.creditActor.isVisible());
		assertTrue(pause.materialActor.isVisible());
		GameHarness.click(pause.continueButton);
		assertFalse(game.game_screen.paused);
		assertFalse(pause.continueButton.isVisible());

		GameHarness.click(pause.pauseButton);
		GameHarness.click(pause.explode);
		assertTrue(game.game_screen.spaceship.isKilled());
		assertFalse(game.game_screen.paused);
		GameHarness.waitFor(game.black_screen, 30);
		GameHarness.waitFor(game.game_screen, 10);
		// The pause button is pressed again only once the HUD of the restarted game screen is
		// back.
		GameHarness.waitForHud();

		GameHarness.click(pause.pauseButton);
		GameHarness.click(pause.menuButton);
		GameHarness.waitFor(game.menu_screen, 10);
	}
}

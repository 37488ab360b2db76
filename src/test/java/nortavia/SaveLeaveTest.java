package nortavia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.jalnodor.space.GameCore;

import java.awt.event.KeyEvent;
import java.util.Map;

import org.junit.Test;

public class SaveLeaveTest {
	@Test
	public void unsavedChangesAskBeforeLeavingAndSaveWritesShipCreditsAndStock() throws Exception {
		Map<String, Object> saved = GameHarness.tutorialDone();
		saved.put("sq0", 3);
		saved.put("Credits", 100f);
		GameCore game = GameHarness.start(saved);
		BuildScreen build = game.build_screen;
		GameHarness.click(game.menu_screen.continueButton);
		GameHarness.waitFor(build, 10);
		GameHarness.click(build.bodyPart);
		GameHarness.drag(build.alumSquare, 8f, 1.5f, 5.5f, 1.5f, 5.5f, 4.5f);

		// Back with unsaved changes asks; closing the question stays, No leaves without saving.
		GameHarness.click(build.backButton);
		assertTrue(build.popup.isVisible());
		GameHarness.until(() -> build.popup.getActions().size == 0, 120); // it slides up
		GameHarness.click(build.popup.xButton);
		assertFalse(build.popup.isVisible());
		assertSame(build, game.getScreen());
		GameHarness.click(build.backButton);
		GameHarness.until(() -> build.popup.getActions().size == 0, 120);
		GameHarness.click(build.popup.noButton);
		GameHarness.waitFor(game.menu_screen, 10);
		assertEquals(GameHarness.sampleShip(), GameHarness.saved().get("data"));

		// Go with unsaved changes asks too; Yes saves and goes to space.
		GameHarness.click(game.menu_screen.continueButton);
		GameHarness.waitFor(build, 10);
		assertEquals(0, build.bodyParts[5][4]);
		assertSame(build.bodyPartsTable, build.scrollPane.getWidget()); // the list stays where it was
		GameHarness.drag(build.alumSquare, 8f, 1.5f, 5.5f, 1.5f, 5.5f, 4.5f);
		GameHarness.click(build.backBtnBodyParts);
		GameHarness.click(build.motorParts);
		GameHarness.drag(build.Rocket, 1.5f, 8.5f);
		GameHarness.drag(build.Rocket, 8f, 1.5f, 5.5f, 1.5f, 5.5f, 3.65f);
		GameHarness.click(build.goButton);
		assertTrue(build.goPopup.isVisible());
		GameHarness.until(() -> build.goPopup.getActions().size == 0, 120); // it slides up
		GameHarness.click(build.goPopup.yesButton);
		GameHarness.waitFor(game.game_screen, 10);
		Map<String, ?> now = GameHarness.saved();
		String[] data = ((String) now.get("data")).split(" ");
		assertEquals("1", data[(10 - 4) * 11 + 5]); // the square at (5, 4) in the body grid
		assertEquals("5", data[121 + (10 - 3) * 11 + 5]); // the rocket under it in the motor grid
		assertEquals("90.0", now.get("Credits"));
		assertEquals("2", now.get("sq0"));

		// Escape goes to the menu.
		GameHarness.waitForHud();
		GameHarness.key(KeyEvent.VK_ESCAPE);
		GameHarness.waitFor(game.menu_screen, 10);
	}
}

package nortavia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.jalnodor.space.GameCore;

import java.util.Collections;

import org.junit.Test;

public class TutorialTest {
	private GameCore game;
	private BuildScreen build;

	/** Keeps touching the screen until the tutorial's next step enables what it waits for. */
	private void touchUntil(java.util.concurrent.Callable<Boolean> condition) throws Exception {
		GameHarness.press(120, 420);
		GameHarness.until(condition, 1500);
		GameHarness.release();
	}

	@Test
	public void tutorialBuildsTheSampleShipThenSavesAndTheBuildScreenStaysUsable() throws Exception {
		game = GameHarness.start(Collections.<String, Object>emptyMap());
		build = game.build_screen;
		GameHarness.click(game.menu_screen.continueButton);
		GameHarness.waitFor(build, 10);

		// Parts 1 to 4 advance on touch; part 5 waits for the body-parts list.
		touchUntil(() -> build.listGroup.getTouchable() == Touchable.enabled);
		GameHarness.click(build.bodyPart);
		// Parts 6 to 9: the gift of 2 aluminium triangles and 40 credits comes in part 8.
		touchUntil(() -> build.motorParts.getTouchable() == Touchable.enabled && build.Credits == 40);
		assertEquals(2, game.triCount[0]);
		assertEquals(0, game.squareCount[0]);

		// Part 10: build the sample ship.
		GameHarness.click(build.rotateBtnLeftBodyParts);
		GameHarness.drag(build.alumTriangle, 8f, 9.5f, 4.5f, 9.5f, 4.5f, 5.5f);
		GameHarness.click(build.rotateBtnRightBodyParts);
		GameHarness.drag(build.alumTriangle, 6.5f, 5.5f);
		assertEquals(6, build.bodyParts[4][5]);
		assertEquals(5, build.bodyParts[6][5]);
		GameHarness.click(build.backBtnBodyParts);
		GameHarness.click(build.artilleryParts);
		GameHarness.drag(build.GunBtn, 4.5f, 5.5f);
		GameHarness.drag(build.GunBtn, 6.5f, 5.5f);
		GameHarness.click(build.backBtnArtilleryList);
		GameHarness.click(build.motorParts);
		GameHarness.drag(build.Rocket, 8f, 9.5f, 5.5f, 9.5f, 5.5f, 6.35f);
		GameHarness.drag(build.Rocket, 8f, 1.5f, 4.5f, 1.5f, 4.5f, 4.65f);
		GameHarness.drag(build.Rocket, 8f, 1.5f, 6.5f, 1.5f, 6.5f, 4.65f);
		assertEquals(0, build.Credits, 0);

		// Parts 11 and 12: touch on, then Save; part 13 ends the tutorial.
		touchUntil(() -> build.saveButton.getTouchable() == Touchable.enabled);
		GameHarness.click(build.saveButton);
		GameHarness.until(() -> game.storyHandler.tutorial.isCompleted(), 600);
		assertEquals("true", GameHarness.saved().get("tutorial"));
		assertEquals(GameHarness.sampleShip(), GameHarness.saved().get("data"));
		assertEquals(Touchable.enabled, build.goButton.getTouchable());

		// The build screen still takes parts off: tapping a gun refunds it.
		GameHarness.click(GameHarness.at(4.5f, 5.5f).x, GameHarness.at(4.5f, 5.5f).y);
		assertEquals(0, build.extraArtillery[4][5]);
		assertEquals(5, build.Credits, 0);
		assertTrue(build.canCatch);
	}
}

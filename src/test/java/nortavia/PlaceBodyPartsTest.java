package nortavia;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.jalnodor.space.GameCore;

import java.util.Map;

import org.junit.Test;

public class PlaceBodyPartsTest {
	@Test
	public void partsSnapOnWhenTheyTouchAndComeBackWhenLooseTakenOffOrCutOff() throws Exception {
		Map<String, Object> saved = GameHarness.tutorialDone();
		saved.put("sq0", 3);
		saved.put("tri0", 2);
		GameCore game = GameHarness.startOnBuildScreen(saved);
		BuildScreen build = game.build_screen;
		GameHarness.click(build.bodyPart);

		// A square touching the cabin snaps on and the stock goes down.
		GameHarness.drag(build.alumSquare, 8f, 1.5f, 5.5f, 1.5f, 5.5f, 4.5f);
		assertEquals(1, build.bodyParts[5][4]);
		assertEquals(1, build.bodyMaterials[5][4]);
		assertEquals(2, game.squareCount[0]);
		// One dropped where it touches nothing comes back.
		GameHarness.drag(build.alumSquare, 1.5f, 8.5f);
		assertEquals(0, build.bodyParts[1][8]);
		assertEquals(2, game.squareCount[0]);

		// A triangle turned twice has its flat side up and joins the square from below.
		GameHarness.click(build.rotateBtnLeftBodyParts);
		GameHarness.click(build.rotateBtnLeftBodyParts);
		GameHarness.drag(build.alumTriangle, 8f, 1.5f, 5.5f, 1.5f, 5.5f, 3.5f);
		assertEquals(7, build.bodyParts[5][3]);
		assertEquals(1, game.triCount[0]);

		// Taking the square off refunds it, and the triangle cut off from the cabin goes too.
		GameHarness.drag(GameHarness.at(5.5f, 4.5f), 2.5f, 4.5f, 1.5f, 8.5f);
		assertEquals(0, build.bodyParts[5][4]);
		assertEquals(0, build.bodyParts[5][3]);
		assertEquals(3, game.squareCount[0]);
		assertEquals(2, game.triCount[0]);

		// A right click turns one triangle alone; the right rotate button then turns each back a
		// quarter from where it stands, one at step 0 round to step 3.
		GameHarness.click(build.rotateBtnLeftBodyParts);
		GameHarness.click(build.rotateBtnLeftBodyParts);
		GameHarness.rightClick(build.alumTriangle);
		GameHarness.click(build.rotateBtnRightBodyParts);
		assertEquals(-90, ((Actor) build.alumTriangle).getRotation(), 0.01f);
		assertEquals(180, ((Actor) build.ironTriangle).getRotation(), 0.01f);
	}
}

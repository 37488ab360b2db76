package nortavia;

import static org.junit.Assert.assertEquals;

import com.jalnodor.space.GameCore;

import java.util.Map;

import org.junit.Test;

public class ConnectRulesTest {
	@Test
	public void aSquareJoinsOnlyAFreeCellBesideAFlatSide() throws Exception {
		Map<String, Object> saved = GameHarness.tutorialDone();
		saved.put("sq0", 4);
		GameCore game = GameHarness.startOnBuildScreen(saved);
		BuildScreen build = game.build_screen;
		GameHarness.click(build.bodyPart);

		// Beside the slanted side of either triangle: refused and refunded.
		GameHarness.drag(build.alumSquare, 8f, 9.5f, 3.5f, 9.5f, 3.5f, 5.5f);
		assertEquals(0, build.bodyParts[3][5]);
		GameHarness.drag(build.alumSquare, 7.5f, 5.5f);
		assertEquals(0, build.bodyParts[7][5]);
		// On a cell that holds a motor: refused.
		GameHarness.drag(build.alumSquare, 8f, 1.5f, 4.5f, 1.5f, 4.5f, 4.5f);
		assertEquals(0, build.bodyParts[4][4]);
		assertEquals(4, game.squareCount[0]);
		// Under the cabin's flat bottom: joined.
		GameHarness.drag(build.alumSquare, 8f, 1.5f, 5.5f, 1.5f, 5.5f, 4.5f);
		assertEquals(1, build.bodyParts[5][4]);
		assertEquals(3, game.squareCount[0]);
	}
}

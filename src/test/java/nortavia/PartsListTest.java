package nortavia;

import static org.junit.Assert.assertSame;

import com.jalnodor.space.GameCore;

import org.junit.Test;

public class PartsListTest {
	@Test
	public void mainListOpensEachPartListAndBackReturns() throws Exception {
		GameCore game = GameHarness.start(GameHarness.tutorialDone());
		GameHarness.click(game.menu_screen.continueButton);
		GameHarness.waitFor(game.build_screen, 10);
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
	}
}

package nortavia;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.jalnodor.space.GameCore;

import java.util.Map;

import org.junit.Test;

public class MotorsWeaponsTest {
	private BuildScreen build;

	/** Presses a price button: the price is taken; let go over the list, the part is loose and the price comes back. */
	private void buyAndDropLoose(Actor button, float price) throws Exception {
		Vector2 at = GameHarness.centreOf(button);
		GameHarness.press(at.x, at.y);
		assertEquals(300 - price, build.Credits, 0);
		GameHarness.release();
		GameHarness.frames(5);
		assertEquals(300, build.Credits, 0);
	}

	@Test
	public void pricesAreTakenAndRefundedMotorsAttachToSidesWeaponsToCellsInEighthTurns() throws Exception {
		Map<String, Object> saved = GameHarness.tutorialDone();
		saved.put("Credits", 300f);
		GameCore game = GameHarness.startOnBuildScreen(saved);
		build = game.build_screen;

		GameHarness.click(build.motorParts);
		buyAndDropLoose(build.Rocket, 10);
		buyAndDropLoose(build.FutureJet, 20);
		buyAndDropLoose(build.SpaceJet, 50);
		GameHarness.wheel(GameHarness.centreOf(build.scrollPane), 5);
		buyAndDropLoose(build.GoldJet, 150);
		GameHarness.wheel(GameHarness.centreOf(build.scrollPane), -5);

		// A SpaceJet brought up under the cabin attaches to its bottom side.
		GameHarness.drag(build.SpaceJet, 8f, 1.5f, 5.5f, 1.5f, 5.5f, 4.65f);
		assertEquals(2 * 8 + 5, build.extraMotors[5][4]);
		assertEquals(250, build.Credits, 0);
		// Taken off, its price comes back.
		GameHarness.click(GameHarness.at(5.5f, 4.5f).x, GameHarness.at(5.5f, 4.5f).y);
		assertEquals(0, build.extraMotors[5][4]);
		assertEquals(300, build.Credits, 0);

		GameHarness.click(build.backBtnMotorList);
		GameHarness.click(build.artilleryParts);
		buyAndDropLoose(build.GunBtn, 5);
		buyAndDropLoose(build.MachinegunBtn, 10);
		buyAndDropLoose(build.ShotgunBtn, 20);
		GameHarness.wheel(GameHarness.centreOf(build.scrollPane), 5);
		buyAndDropLoose(build.RocketgunBtn, 50);
		GameHarness.wheel(GameHarness.centreOf(build.scrollPane), -5);

		// One eighth turn, then a machinegun dropped on the cabin stays there with that turn.
		GameHarness.click(build.rotateBtnLeftArtilleryList);
		GameHarness.drag(build.MachinegunBtn, 8f, 9.5f, 5.5f, 9.5f, 5.5f, 5.5f);
		assertEquals(8 + 2, build.extraArtillery[5][5]);
		assertEquals(290, build.Credits, 0);
		// A shotgun dropped on an empty cell comes back.
		GameHarness.drag(build.ShotgunBtn, 8f, 9.5f, 1.5f, 9.5f, 1.5f, 8.5f);
		assertEquals(0, build.extraArtillery[1][8]);
		assertEquals(290, build.Credits, 0);
	}
}

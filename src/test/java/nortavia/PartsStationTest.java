/*
 * Gives the ship 3, 6, 12 and 17 kg of aluminium, iron, titan and gold, and puts it on the first
 * parts station. It enters the station and trades kilograms for body parts. The panel pauses the
 * game while it is open, and closing it unpauses the game and hands control back.
 */
package nortavia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalnodor.space.GameCore;

import java.util.Map;

import org.junit.Test;

import spaceship.Spaceship;
import talbenia.PartsStation;
import talbenia.SpaceManager;

public class PartsStationTest {
	@Test
	public void dockedShipTradesKilogramsForPartsAtTheirRatesAndCloseResumes() throws Exception {
		Map<String, Object> saved = GameHarness.missionsDone();
		saved.put("alumKg", 3);
		saved.put("ironKg", 6);
		saved.put("titanKg", 12);
		saved.put("goldKg", 17);
		GameCore game = GameHarness.startInSpace(saved);
		GameScreen screen = game.game_screen;
		Spaceship ship = screen.spaceship;
		ChangeGroup change = screen.changeGroup;
		PartsStation station = SpaceManager.partsStations.get(0);
		GameHarness.toEmptySpace();
		// The ship's body is moved onto the station through run, not straight from the test
		// thread.
		GameHarness.run(() -> ship.getBody().setTransform(station.getX(), station.getY(), 0));
		GameHarness.until(() -> screen.enterButton.isVisible(), 120);
		GameHarness.click(screen.enterButton);
		GameHarness.until(() -> change.isVisible(), 900);
		assertTrue(screen.paused);
		// The background the game screen loaded on show sits with the panel, 15 left and 10 below.
		com.badlogic.gdx.graphics.g2d.Sprite bg = GameHarness.field(change, ChangeGroup.class, "bg");
		assertEquals(change.getX() - 15, bg.getX(), 0.01f);
		assertEquals(change.getY() - 10, bg.getY(), 0.01f);

		// Triangles cost 1, 2, 4 and 6 kg of aluminium, iron, titan and gold; squares twice that.
		for (com.badlogic.gdx.scenes.scene2d.Actor button : new com.badlogic.gdx.scenes.scene2d.Actor[] {
				change.alumTriangle, change.alumSquare, change.ironTriangle, change.ironSquare,
				change.titanTriangle, change.titanSquare, change.goldTriangle, change.goldSquare})
			GameHarness.click(button);
		// Each stock buys exactly one triangle and one square: aluminium 3 - 1 - 2 = 0, iron 6 - 2
		// - 4 = 0 and titan 12 - 4 - 8 = 0. Gold 17 - 6 leaves 11, which is below the 12 a gold
		// square needs, so that click buys nothing.
		assertArrayEquals(new int[] {1, 1, 1, 1}, game.triCount);
		assertArrayEquals(new int[] {1, 1, 1, 0}, game.squareCount);
		assertEquals(0, ship.aluminumKg);
		assertEquals(0, ship.ironKg);
		assertEquals(0, ship.titanKg);
		assertEquals(11, ship.goldKg); // 11 kg is too little for a gold square
		GameHarness.click(change.alumTriangle); // and nothing is left for another triangle
		assertEquals(1, game.triCount[0]);

		GameHarness.click(change.closeButton);
		assertFalse(change.isVisible());
		assertFalse(screen.paused);
		GameHarness.until(() -> ship.canControll, 900);
	}
}

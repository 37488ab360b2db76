package nortavia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalnodor.space.GameCore;

import java.awt.event.KeyEvent;
import java.util.Map;

import org.junit.Test;

import planets.Planet;
import talbenia.Shooting;
import talbenia.SpaceManager;

public class MissionTest {
	@Test
	public void missionsAdvanceThroughTheGamesOwnEvents() throws Exception {
		Map<String, Object> saved = GameHarness.tutorialDone();
		saved.put("data", GameHarness.gunship());
		GameCore game = GameHarness.startInSpace(saved);
		GameScreen screen = game.game_screen;

		// Mission 1: Commander Vivian talks, a touch opens the help pages, closing them gives control back.
		assertEquals(2, game.storyHandler.getCurrentMission());
		GameHarness.frames(150);
		GameHarness.click(427, 240);
		GameHarness.until(() -> screen.infoStage.isVisible(), 600);
		GameHarness.click(screen.infoStage.getChildren().first());
		GameHarness.until(() -> screen.spaceship.canControll, 300);

		// Leave the planet's gravity: jump off the pad and out into empty space.
		GameHarness.until(() -> screen.upButton.isVisible(), 300);
		GameHarness.click(screen.upButton);
		GameHarness.frames(30);
		GameHarness.toEmptySpace();
		GameHarness.frames(5);
		assertFalse(screen.spaceship.inGravityPlanet);

		// Break an asteroid.
		Shooting.shootAsteroid(game, false);
		GameHarness.until(() -> game.prefs.getInteger("mission") == 2, 1500);
		GameHarness.frames(2);
		assertEquals(3, game.storyHandler.getCurrentMission());

		// Mission 2: open and close the big map, then refuel in a planet's gravity.
		InfoGroup info = screen.infoGroup;
		GameHarness.frames(30);
		GameHarness.click(info.mapOnHud);
		GameHarness.frames(40);
		GameHarness.click(info.bigMap.closeButton);
		GameHarness.until(() -> !info.bigMap.isVisible(), 300);
		// Back to Earth, where the tank refills; held in its gravity, so that no meteorite or
		// enemy knocks the ship out of it while the tank fills.
		for (int i = 0; i < 240 && game.prefs.getInteger("mission") != 3; i++) {
			GameHarness.run(() -> {
				Planet earth = SpaceManager.planets.get(3);
				screen.spaceship.getBody().setTransform(earth.getX(), earth.getY() + earth.getRadius() * 2, 0);
				screen.spaceship.getBody().setLinearVelocity(earth.planetBody.getLinearVelocity());
			});
			GameHarness.frames(5);
		}
		GameHarness.frames(2);
		assertEquals(4, game.storyHandler.getCurrentMission());

		// Mission 3: after its text, it waits for the map, then for the parts station.
		GameHarness.frames(150);
		GameHarness.click(427, 240);
		GameHarness.frames(10);
		GameHarness.click(info.mapOnHud);
		GameHarness.frames(40);
		GameHarness.click(info.bigMap.closeButton);
		GameHarness.until(() -> screen.spaceship.canControll && !info.bigMap.isVisible(), 300);
		GameHarness.frames(300);
		assertFalse(game.storyHandler.missions.get(2).isCompleted());
		assertEquals(3, game.prefs.getInteger("mission"));
	}
}

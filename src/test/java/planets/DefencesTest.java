package planets;

import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.jalnodor.space.GameCore;

import java.util.Map;


import nortavia.GameHarness;

import org.junit.Test;

import spaceship.Spaceship;
import talbenia.SpaceManager;

public class DefencesTest {
	private static float health(Spaceship ship) {
		float sum = 0;
		for (int i = 0; i < 11; i++)
			for (int j = 0; j < 11; j++)
				sum += ship.getHealth(i, j);
		return sum;
	}

	/** Puts the ship 2 units above the bunker, its guns (along its +y axis) pointing down at it. */
	private static void hover(Spaceship ship, Planet mars, Bunker bunker) {
		Vector2 out = new Vector2(bunker.getX() - mars.getX(), bunker.getY() - mars.getY()).nor();
		ship.getBody().setTransform(bunker.getX() + out.x * 2, bunker.getY() + out.y * 2, out.angleRad() + MathUtils.PI / 2);
		ship.getBody().setLinearVelocity(mars.planetBody.getLinearVelocity());
		ship.getBody().setAngularVelocity(0);
	}

	@Test
	public void marsDefencesFireAtTheShip() throws Exception {
		Map<String, Object> saved = GameHarness.missionsDone();
		saved.put("data", GameHarness.gunship()); // armoured in gold
		GameCore game = GameHarness.startInSpace(saved);
		Spaceship ship = game.game_screen.spaceship;
		Planet mars = SpaceManager.planets.get(4);
		Bunker bunker = mars.getBunker();
		float start = GameHarness.get(() -> health(ship));

		// The defences fire at a ship hovering over the bunker.
		GameHarness.run(() -> hover(ship, mars, bunker));
		for (int i = 0; i < 120 && GameHarness.get(() -> health(ship)) >= start; i++) {
			GameHarness.frames(5);
			GameHarness.run(() -> hover(ship, mars, bunker));
		}
		assertTrue(GameHarness.get(() -> health(ship)) < start);
	}
}

package planets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.jalnodor.space.GameCore;

import java.awt.event.KeyEvent;
import java.util.Map;

import nortavia.GameHarness;

import org.junit.Test;

import spaceship.Spaceship;
import talbenia.SpaceManager;

public class DefencesTest {
	/**
	 * Puts the ship at rest beside Mars, the given units above its surface in the direction
	 * out (from Mars' centre), with its guns (along its +y axis) pointing down at the surface.
	 */
	private static void place(Spaceship ship, Planet mars, Vector2 out, float height) {
		float r = mars.getRadius() + height;
		ship.getBody().setTransform(mars.getX() + out.x * r, mars.getY() + out.y * r, out.angleRad() + MathUtils.PI / 2);
		ship.getBody().setLinearVelocity(mars.planetBody.getLinearVelocity());
		ship.getBody().setAngularVelocity(0);
	}

	/** Direction from Mars' centre to its bunker; read on the render thread while the bunker is there. */
	private static Vector2 toBunker(Planet mars) {
		return new Vector2(mars.bunker.getX() - mars.getX(), mars.bunker.getY() - mars.getY()).nor();
	}

	@Test
	public void marsDefencesFireAndItsBunkerShotDownSinksAndFreesThePlanet() throws Exception {
		Map<String, Object> saved = GameHarness.missionsDone();
		saved.put("data", GameHarness.gunship()); // armoured in gold
		GameCore game = GameHarness.startInSpace(saved);
		Spaceship ship = game.game_screen.spaceship;
		Planet mars = SpaceManager.planets.get(4);
		float start = GameHarness.get(() -> GameHarness.health(ship));

		// Mercury's cannons count their reload once a frame, at the game's pace: zoomed all the
		// way out, Mercury is drawn while the ship is beside it out of the cannons' reach.
		Planet mercury = SpaceManager.planets.get(1);
		MercuryCanon canon = ((Mercury) mercury).mercuryCanons.get(0);
		GameHarness.wheel(new Vector2(427, 240), 3);
		Runnable beside = () -> {
			ship.getBody().setTransform(mercury.getX() + Math.signum(mercury.getX()) * 19.5f, mercury.getY(), 0);
			ship.getBody().setLinearVelocity(mercury.planetBody.getLinearVelocity());
		};
		for (int i = 0; i < 12; i++) {
			GameHarness.run(beside);
			GameHarness.frames(5);
		}
		long t0 = System.nanoTime();
		float reload = GameHarness.get(() -> canon.currTime);
		for (int i = 0; i < 12; i++) {
			GameHarness.run(beside);
			GameHarness.frames(5);
		}
		reload = GameHarness.get(() -> canon.currTime) - reload;
		float seconds = (System.nanoTime() - t0) / 1e9f;
		assertTrue(reload > seconds * 0.5f && reload < seconds * 1.5f);

		// Beside Mars first, so that Mars is drawn and its bunker stands on the rim.
		GameHarness.run(() -> place(ship, mars, new Vector2(1, 0), 8));
		GameHarness.frames(10);
		assertTrue(GameHarness.get(() -> mars.bunker.getBody().getPosition().dst(mars.planetBody.getPosition()) > mars.getRadius()));

		// Above the bunker with SPACE held, until the game has removed the bunker. Once it is
		// gone its body is destroyed, so the ship stays where it was last put over it.
		Vector2 over = GameHarness.get(() -> toBunker(mars));
		boolean lifeGone = false;
		GameHarness.keyDown(KeyEvent.VK_SPACE);
		for (int i = 0; i < 600 && GameHarness.get(() -> mars.bunker != null); i++) {
			lifeGone |= GameHarness.get(() -> mars.bunker != null && mars.bunker.life <= 0);
			GameHarness.run(() -> {
				if (mars.bunker != null) over.set(toBunker(mars));
				place(ship, mars, over, 2.3f);
			});
			GameHarness.frames(5);
		}
		GameHarness.keyUp(KeyEvent.VK_SPACE);
		GameHarness.frames(5);

		assertTrue(lifeGone); // it sank before it was removed
		assertNull(mars.bunker);
		assertTrue(GameHarness.get(() -> GameHarness.health(ship)) < start); // the defences hit the ship
		assertSame(ship, game.game_screen.spaceship);
		assertFalse(ship.isKilled());
		assertFalse(mars.hasBunker);
		assertTrue(mars.parking.isActive());
		assertEquals("false", GameHarness.saved().get("mars"));
	}
}

/*
 * Checks death and respawn end to end: pressing G kills the ship, its two triangles break off as
 * separate parts, the game passes through the black screen back to the game screen, and a new live
 * ship is the only one taking input, placed near the freed planet closest to where the old one
 * died.
 */
package nortavia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.jalnodor.space.GameCore;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;

import java.awt.event.KeyEvent;

import org.junit.Test;

import planets.Planet;
import spaceship.BrokenPart;
import spaceship.Spaceship;
import talbenia.SpaceManager;

public class DeathTest {
	@Test
	public void gBlowsTheShipUpAndItRespawnsAfterTheBlackScreen() throws Exception {
		GameCore game = GameHarness.startInSpace(GameHarness.tutorialDone());
		Spaceship dead = game.game_screen.spaceship;
		GameHarness.key(KeyEvent.VK_G);
		assertTrue(dead.isKilled());
		// The two triangles, a cell either side of the cabin, break off where they sat, 0.2 a cell.
		assertEquals(2, dead.brokenParts.size());
		BodyDef first = GameHarness.field(dead.brokenParts.get(0), BrokenPart.class, "bDef");
		BodyDef second = GameHarness.field(dead.brokenParts.get(1), BrokenPart.class, "bDef");
		// The sample ship's triangles sit in columns 4 and 6, two cells apart, so at 0.2 a cell
		// their bodies start 0.4 apart.
		assertEquals(0.4f, first.position.dst(second.position), 0.01f);
		GameHarness.waitFor(game.black_screen, 30);
		GameHarness.waitFor(game.game_screen, 10);
		Spaceship ship = game.game_screen.spaceship;
		assertNotSame(dead, ship);
		assertFalse(ship.isKilled());
		int ships = 0; // only the new ship takes the keys
		for (com.badlogic.gdx.InputProcessor processor : game.game_screen.inputHandler.getProcessors())
			if (processor instanceof Spaceship) ships++;
		assertEquals(1, ships);
		// back above the freed planet nearest to where it died (the sun never counts)
		Planet nearest = null;
		// Keeps whichever planet lies closest to the recorded death point, skipping index 0 and
		// any planet that still has a bunker.
		for (Planet planet : SpaceManager.planets)
			if (SpaceManager.planets.indexOf(planet) != 0 && !planet.hasBunker && (nearest == null
					|| Vector2.dst(game.game_screen.deathX, game.game_screen.deathY, planet.getX(), planet.getY())
					< Vector2.dst(game.game_screen.deathX, game.game_screen.deathY, nearest.getX(), nearest.getY())))
				nearest = planet;
		// Within two radii of the centre means less than one radius above the surface.
		assertTrue(Vector2.dst(ship.getX(), ship.getY(), nearest.getX(), nearest.getY()) < nearest.getRadius() * 2);
	}
}

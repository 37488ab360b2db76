/*
 * Flies the ship with real key presses after moving it into empty space. W must give forward speed
 * and burn fuel, S backward speed, and A and D turns of opposite sign. Then one wheel notch zooms
 * in, parking near Earth refills the tank, and Escape returns to the menu.
 */
package nortavia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.jalnodor.space.GameCore;

import java.awt.event.KeyEvent;

import org.junit.Test;

import planets.Planet;
import spaceship.Spaceship;
import talbenia.SpaceManager;

public class FlyTest {
	@Test
	public void keysThrustAndTurnFuelBurnsAndRefillsWheelZoomsEscapeLeaves() throws Exception {
		GameCore game = GameHarness.startInSpace(GameHarness.missionsDone());
		GameScreen screen = game.game_screen;
		Spaceship ship = screen.spaceship;
		Body body = ship.getBody();
		GameHarness.toEmptySpace();

		float fuel = ship.getFuel();
		GameHarness.hold(KeyEvent.VK_W, 30);
		// The body's local +y turned into world space is the nose direction, so the dot product is
		// the speed along it.
		Vector2 forward = GameHarness.get(() -> body.getWorldVector(new Vector2(0, 1)).cpy());
		assertTrue(GameHarness.get(() -> body.getLinearVelocity().dot(forward)) > 0.5f);
		assertTrue(ship.getFuel() < fuel);

		// Zeroing velocity first means any backward speed afterwards comes from S alone.
		GameHarness.run(() -> body.setLinearVelocity(0, 0));
		GameHarness.hold(KeyEvent.VK_S, 30);
		Vector2 forwardNow = GameHarness.get(() -> body.getWorldVector(new Vector2(0, 1)).cpy());
		assertTrue(GameHarness.get(() -> body.getLinearVelocity().dot(forwardNow)) < -0.2f);

		GameHarness.run(() -> body.setAngularVelocity(0));
		float angle = GameHarness.get(() -> body.getAngle());
		GameHarness.hold(KeyEvent.VK_A, 20);
		float left = GameHarness.get(() -> body.getAngle()) - angle;
		GameHarness.run(() -> body.setAngularVelocity(0));
		angle = GameHarness.get(() -> body.getAngle());
		GameHarness.hold(KeyEvent.VK_D, 20);
		float right = GameHarness.get(() -> body.getAngle()) - angle;
		// Opposite signs make the product negative without assuming which way either key turns.
		assertTrue(left * right < 0);

		// The wheel zooms by a quarter per notch.
		float zoom = screen.currentZoom;
		GameHarness.wheel(new Vector2(427, 240), -1);
		// A notch of -1 scrolls up and multiplies currentZoom by 0.75, so a zoom of 2 becomes 1.5.
		assertEquals(zoom * 0.75f, screen.currentZoom, 1e-5f);

		// Near a planet the tank fills up again.
		GameHarness.run(() -> {
			Planet earth = SpaceManager.planets.get(3);
			body.setTransform(earth.getX(), earth.getY() + earth.getRadius() * 2, 0);
			// Matching Earth's velocity starts the ship at rest relative to the planet while it
			// refuels.
			body.setLinearVelocity(earth.planetBody.getLinearVelocity());
		});
		// At the launcher's 60 frames a second, 600 frames is about ten seconds.
		GameHarness.until(() -> ship.getFuel() >= ship.getMaxFuel(), 600);

		GameHarness.key(KeyEvent.VK_ESCAPE);
		GameHarness.waitFor(game.menu_screen, 10);
	}
}

/*
 * Checks the range and direction of planet gravity. Two small rocks are created in the ship's
 * physics world, one 2.5 Earth radii from Earth's centre and one 3.5 radii away on the other side.
 * checkGravity must accept only the near one, and the near one, started at Earth's velocity, must
 * gain speed toward Earth.
 */
package nortavia;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.jalnodor.space.GameCore;

import org.junit.Test;

import planets.Planet;
import talbenia.SpaceManager;

public class GravityTest {
	/**
	 * Called through GameHarness.get so it runs on the render thread; makes a 0.1-radius circle of
	 * density 1 tagged with the user data "rock".
	 */
	private static Body rock(GameCore game, float x, float y) {
		BodyDef def = new BodyDef();
		def.type = BodyDef.BodyType.DynamicBody;
		def.position.set(x, y);
		// The world is reached through the ship's body, so the rock shares the ship's world.
		Body body = game.game_screen.spaceship.getBody().getWorld().createBody(def);
		CircleShape shape = new CircleShape();
		shape.setRadius(0.1f);
		body.createFixture(shape, 1);
		shape.dispose();
		body.setUserData("rock");
		return body;
	}

	@Test
	public void aPlanetPullsBodiesWithinThreeRadiiAndNoneBeyond() throws Exception {
		GameCore game = GameHarness.startInSpace(GameHarness.missionsDone());
		GameScreen screen = game.game_screen;
		Planet earth = SpaceManager.planets.get(3);
		Body near = GameHarness.get(() -> rock(game, earth.getX() + earth.getRadius() * 2.5f, earth.getY()));
		Body far = GameHarness.get(() -> rock(game, earth.getX() - earth.getRadius() * 3.5f, earth.getY()));
		assertTrue(GameHarness.get(() -> screen.gravity.checkGravity(near)));
		assertFalse(GameHarness.get(() -> screen.gravity.checkGravity(far)));

		// Relative to the planet, the near body falls in.
		GameHarness.run(() -> near.setLinearVelocity(earth.planetBody.getLinearVelocity()));
		GameHarness.frames(20);
		Vector2 toEarth = GameHarness.get(() -> new Vector2(earth.getX() - near.getPosition().x, earth.getY() - near.getPosition().y));
		// The near rock's velocity minus Earth's, projected on the direction to Earth, must exceed
		// 0.1 after 20 frames.
		assertTrue(GameHarness.get(() -> near.getLinearVelocity().cpy().sub(earth.planetBody.getLinearVelocity()).dot(toEarth)) > 0.1f);
	}
}

/*
 * Wraps one generated enemy ship. The constructor asks the game's shared FMGenerator for a fresh
 * layout, builds an FMMachine from its four grids and moves that machine's body to (x, y). Every
 * other method either forwards to the machine or reads its physics body.
 */
package enemies;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.World;
import com.jalnodor.space.GameCore;

import java.util.Iterator;

import spaceship.Spaceship;

public class FM {
	FMMachine fm;
	private World world;
	boolean drawinfo = false;
	private boolean createBrokenParts = true;
	float rotDelta = 0, moveDelta = 0;
	boolean attack = false, escape = false;
	private GameCore game;
	float X, Y, textAlpha = 0;

	public FM(GameCore game, World world, float x, float y, Spaceship player) {
		this.world = world;
		this.game = game;
		// generate must run first, because the four getters then return the arrays it has just
		// built.
		game.fmGen.generate();
		fm = new FMMachine(world, game.fmGen.getFrame(),
				game.fmGen.getMotors(), game.fmGen.getArtillery(),
				game.fmGen.getMaterials(), game, player);
		fm.creat();
		// Moves the body but keeps the angle that creat gave it.
		fm.getBody().setTransform(x, y, fm.getBody().getAngle());
	}

	public void draw(SpriteBatch batch, SpriteBatch fontbatch, float delta,
			Iterator<FM> iterator) {
		fm.draw(batch, fontbatch, delta);
	}

	public void update(float delta, Iterator<FM> fmIterator) {
		fm.update(delta, fmIterator);
	}

	public Body getBody() {
		return fm.getBody();
	}

	/**
	 * Only clears the machine's giveCoin flag; nothing else changes.
	 */
	public void noGiveCoin() {
		fm.giveCoin = false;
	}

	public void kill() {
		fm.kill();
	}

	public void injure(Fixture f, boolean t, float speedMag) {
		fm.injure(f, t, speedMag);
	}

	public void removeBullet(Body body) {
		fm.removeBullet(body);
	}

	public void setSpaceship(Spaceship spaceship) {
		fm.setSpaceship(spaceship);
	}

	/**
	 * The velocity and position getters read the Box2D body on every call rather than a cached
	 * value.
	 */
	public float getVelocityX() {
		return getBody().getLinearVelocity().x;
	}

	public float getVelocityY() {
		return getBody().getLinearVelocity().y;
	}

	public float getX() {
		return getBody().getPosition().x;
	}

	public float getY() {
		return getBody().getPosition().y;
	}

	public float getAngle() {
		return getBody().getAngle();
	}

	public boolean isKilled() {
		return fm.killed;
	}


}

/*
 * Models a small square or triangular debris piece as a dynamic Box2D body. The constructor only
 * prepares the body and fixture definitions, picking density and sprites from one of the game's
 * materials by index and a shape by type. create() then builds the body, applies the triangle mass
 * center and sets the initial velocity. draw() renders the material's sprite at the body's pose,
 * and update(), called while the caller iterates the owning collection, destroys the body and
 * removes the part once it has aged past 5 or remove() was called.
 */
package spaceship;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.MassData;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.jalnodor.space.GameCore;

import java.util.Iterator;

import materials.Material;

public class BrokenPart {
	/**
	 * Null until create() runs; draw() checks for this, but getX(), getY(), applyForce() and
	 * update() use it directly.
	 */
	Body brokenBody;
	/**
	 * Sum of the delta values passed to update(); the part is retired once this exceeds 5.
	 */
	float lifetime;
	boolean created = false;
	FixtureDef fDef;
	MassData mData;

	Vector2 massCenter;
	BodyDef bDef;
	World world;
	GameCore game;
	boolean remove = false;
	private float vX, vY;
	Material material;
	int materialIndex;
	private boolean isTriangle = false;
	/**
	 * Quarter turns added to the sprite's rotation: type 5 gives -1, 6 gives 0, 7 gives 1 and 8
	 * gives 2.
	 */
	private int angle;

	public BrokenPart(World world, GameCore game, int type, Vector2 pos,
			int material, float vX, float vY) {
		materialIndex = material;
		this.world = world;
		this.vX = vX;
		this.vY = vY;
		this.game = game;
		bDef = new BodyDef();

		bDef.type = BodyDef.BodyType.DynamicBody;
		bDef.position.set(pos.x, pos.y);
		massCenter = new Vector2();
		fDef = new FixtureDef();
		// Indices 1 to 4 pick aluminum, iron, gold or titan, and any other value falls back to
		// aluminum, while materialIndex keeps the raw value passed in.
		switch (material) {
		case 1:
			fDef.density = game.aluminum.density;
			this.material = game.aluminum;
			break;
		case 2:
			fDef.density = game.iron.density;
			this.material = game.iron;
			break;
		case 3:
			fDef.density = game.gold.density;
			this.material = game.gold;
			break;
		case 4:
			fDef.density = game.titan.density;
			this.material = game.titan;
			break;

		default:
			fDef.density = game.aluminum.density;
			this.material = game.aluminum;
			break;
		}
		fDef.restitution = 0.7f;
		fDef.friction = 0.5f;
		PolygonShape pShape = new PolygonShape();

		// types 1 and 2 are square parts, 5 to 8 are triangles in four orientations
		if (type == 1 || type == 2) {
			// Half extents of 0.1 give a 0.2 by 0.2 box, the same size draw() gives the sprite.
			pShape.setAsBox(0.1f, 0.1f);
		} else if (type >= 5
				&& type <= 8) {
			isTriangle = true;
			angle = type - 6;
			switch (type) {
			case 5:
				// Evaluated left to right, -0.1f * 1 / 6 is about -0.0167 on each axis, the local
				// center later forced onto the body.
				massCenter.set(-0.1f * 1/6, -0.1f* 1/6);
				pShape.set(new float[] { -0.1f, -0.1f, -0.1f, 0.1f, 0.1f,
						-0.1f, -0.1f, -0.1f });
				break;
			case 6:
				massCenter.set(0.1f * 1/6, -0.1f* 1/6);
				pShape.set(new float[] { -0.1f, -0.1f, 0.1f, 0.1f, 0.1f, -0.1f,
						-0.1f, -0.1f });
				break;
			case 7:
				massCenter.set(0.1f * 1/6, 0.1f* 1/6);
				pShape.set(new float[] { -0.1f, 0.1f, 0.1f, 0.1f, 0.1f, -0.1f,
						-0.1f, 0.1f });
				break;
			case 8:
				massCenter.set(-0.1f*1/6, 0.1f* 1/6);
				pShape.set(new float[] { -0.1f, -0.1f, -0.1f, 0.1f, 0.1f, 0.1f,
						-0.1f, -0.1f });
				break;
			}
		}
		fDef.shape = pShape;

	}

	/**
	 * Must run before draw() shows anything and before the position, force or body accessors are
	 * used; splitting it from the constructor lets the caller choose when the body enters the
	 * world.
	 */
	public void create() {
		brokenBody = world.createBody(bDef);
		brokenBody.createFixture(fDef);
		// Box2D copies the shape into the fixture, so the PolygonShape's native memory can be
		// freed here.
		fDef.shape.dispose();
		// Keeps the mass Box2D computed from density and replaces only the center with massCenter.
		if (isTriangle) {
			mData = brokenBody.getMassData();
			mData.center.set(massCenter);
			brokenBody.setMassData(mData);
		}
		brokenBody.setLinearVelocity(vX, vY);
		created = true;
	}

	/**
	 * The sprite belongs to the Material and is shared by every part of that material, so size,
	 * origin, position and rotation are set again before each draw, with half the size subtracted
	 * to center it on the body.
	 */
	public void draw(SpriteBatch batch) {
		if (brokenBody != null) {
			if (!isTriangle) {
				material.squareSprite.setSize(0.2f, 0.2f);
				material.squareSprite.setOriginCenter();
				material.squareSprite.setPosition(getX()
						- material.squareSprite.getWidth() / 2, getY()
						- material.squareSprite.getHeight() / 2);
				material.squareSprite.setRotation(brokenBody.getAngle()
						* MathUtils.radiansToDegrees);
				material.squareSprite.draw(batch);
			} else {
				material.triangleSprite.setSize(0.2f, 0.2f);
				material.triangleSprite.setOriginCenter();
				material.triangleSprite.setPosition(getX()
						- material.triangleSprite.getWidth() / 2, getY()
						- material.triangleSprite.getHeight() / 2);
				// Body angle in radians converted to degrees plus the orientation's quarter turns;
				// type 8 adds 2 * 90 = 180 degrees.
				material.triangleSprite.setRotation(brokenBody.getAngle()
						* MathUtils.radiansToDegrees + angle * 90);
				material.triangleSprite.draw(batch);
			}

		}
	}

	/**
	 * Removes this part through the caller's iterator, so it must be called while iterating the
	 * collection that holds this part.
	 */
	public void update(float delta, Iterator<BrokenPart> iterator) {
		lifetime += delta;
		if (lifetime > 5 || remove) {
			world.destroyBody(brokenBody);
			iterator.remove();
		}
	}

	/**
	 * Only sets a flag; the body is destroyed on the next update() call.
	 */
	public void remove() {
		remove = true;
	}

	public float getX() {
		return brokenBody.getPosition().x;
	}

	public float getY() {
		return brokenBody.getPosition().y;
	}

	public boolean isCreated() {
		return created;
	}

	public void applyForce(float fX, float fY) {
		brokenBody.applyForceToCenter(new Vector2(fX, fY), true);
	}

	public Body getBody() {
		return brokenBody;
	}

	public int getMaterial() {
		return materialIndex;
	}

}

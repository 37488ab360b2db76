/*
 * Builds a Box2D ship body from 11 by 11 grids indexed [column][row], where frame holds each
 * cell's shape, materials its material, extraMotors a thruster code and extraArtillery a weapon,
 * and the centre cell (5,5) sits at the body origin. creat() rebuilds the live fmBody in the game
 * world and calls test(), which builds the same shape as a probe in a private zero-gravity world
 * and fires thrusters on it to sort them into turn, forward and backward lists and to measure top
 * speeds. injure() and kill() lower per-cell health, spawn a BrokenPart for each non-centre cell
 * that breaks, drop the thrusters and artillery that depend on it, and use checkInAir's flood fill
 * from the centre to break off cells no longer joined to it. creat() must run before injure(),
 * kill() or explode(), since it fills fmBody, bodyFixtures and health.
 */
package enemies;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.jalnodor.space.GameCore;
import com.jalnodor.space.InputController;

import java.util.ArrayList;

import spaceship.BrokenPart;
import spaceship.FlameAnimation;

public class FMCreator extends InputController {

	/**
	 * Private zero-gravity world holding only the probe body that test() uses to measure
	 * thrusters.
	 */
	protected World testWorld;
	public Body fmBody;
	/**
	 * Probe body in testWorld; recreated by each test() call, and destroyed and nulled at the
	 * start of creat().
	 */
	Body body;
	GameCore game;
	ShapeRenderer renderer;
	/**
	 * Cell shapes: 1 and 2 are squares, 5 to 8 are right triangles, and 0 adds no fixture; broken
	 * cells are set back to 0.
	 */
	public int[][] frame;
	/**
	 * Thruster codes 1 to 32: (code - 1) / 8 picks the impulse tier 0.5, 1, 1.5 or 2, and code mod
	 * 8 picks the direction, since applyForce turns by (code + 1) * 45 degrees.
	 */
	int[][] extraMotors;
	int[][] extraArtillery;
	/**
	 * Per-cell material; for type 1 squares and triangles it is also passed as the fixture density
	 * and sets health to 20 * (material + 1).
	 */
	int[][] materials;
	FlameAnimation[][] flameAnimations;
	public ArrayList<BrokenPart> brokenParts;
	/**
	 * Fixtures of cells that have broken off, appended by injure() and kill().
	 */
	protected ArrayList<Fixture> brokenFixtures;
	/**
	 * Fixture created for each cell by creat(), null for empty or broken cells; injure() finds the
	 * damaged cell by identity in this grid.
	 */
	private Fixture[][] bodyFixtures;
	private Fixture[][] motorFixtures;
	private BodyDef bodydef;
	protected World world;
	/**
	 * Top speeds measured by test(), halved and capped at 6 forward and 4 backward.
	 */
	float maxSpeed;
	float maxSpeedBack;
	private float speedF;
	private float speedB;
	boolean started = false;
	boolean giveCoin = false;
	protected boolean killed = false;
	/**
	 * Grid positions (i, j) of thrusters stored as Vector2; after test() these are the same list
	 * objects as the *Test fields, so the next test() clears and refills them in place.
	 */
	ArrayList<Vector2> motorsRight;
	ArrayList<Vector2> motorsLeft;
	ArrayList<Vector2> motorsForward;
	ArrayList<Vector2> motorsBackward;

	ArrayList<Vector2> motorsRightTest;
	ArrayList<Vector2> motorsLeftTest;
	ArrayList<Vector2> motorsForwardTest;
	ArrayList<Vector2> motorsBackwardTest;

	public int[][] frame2;
	
	/**
	 * Remaining hit points per cell, set by creat() and lowered by injure(); startHealth keeps the
	 * values set at creation.
	 */
	protected int[][] health;
	protected int[][] startHealth;

	public FMCreator(GameCore game, World world, int[][] frame2, int[][] extraMotors, int[][] extraArtillery,
			int[][] materials) {
		speedF = 0;
		speedB = 0;
		this.game = game;
		brokenParts = new ArrayList<BrokenPart>();
		brokenFixtures = new ArrayList<Fixture>();
		bodyFixtures = new Fixture[11][11];
		motorFixtures = new Fixture[11][11];
		// Each grid is copied cell by cell, so later edits by injure() and kill() change these
		// copies and not the caller's arrays; inputs smaller than 11 by 11 make the copy throw
		// ArrayIndexOutOfBoundsException.
		frame = new int[11][11];
		this.extraMotors = new int[11][11];
		this.extraArtillery = new int[11][11];
		this.materials = new int[11][11];
		for (int i = 0; i < 11; i++) {
			for (int j = 0; j < 11; j++) {
				frame[i][j] = frame2[i][j];
				this.extraMotors[i][j] = extraMotors[i][j];
				this.extraArtillery[i][j] = extraArtillery[i][j];
				this.materials[i][j] = materials[i][j];
			}
		}
		// Zero gravity leaves only thruster impulses to move the probe.
		testWorld = new World(new Vector2(0, 0), true);
		flameAnimations = new FlameAnimation[11][11];
		this.world = world;
		bodydef = new BodyDef();
		motorsRight = new ArrayList<Vector2>();
		motorsLeft = new ArrayList<Vector2>();
		motorsForward = new ArrayList<Vector2>();
		motorsBackward = new ArrayList<Vector2>();
		motorsRightTest = new ArrayList<Vector2>();
		motorsLeftTest = new ArrayList<Vector2>();
		motorsForwardTest = new ArrayList<Vector2>();
		motorsBackwardTest = new ArrayList<Vector2>();
		ParticleEffect smokeEffect = new ParticleEffect();
		smokeEffect.load(Gdx.files.internal("particle/smoke.p"), Gdx.files.internal("particle"));
		smokeEffect.setEmittersCleanUpBlendFunction(false);
		smokeEffect.dispose();
		this.frame2 = new int[11][11];
		health = new int[11][11];
		startHealth = new int[11][11];
	}

	/**
	 * Adds a 0.2 by 0.2 box for grid cell (x, y) to body b; cells are 0.2 units wide, cell (5,5)
	 * is the origin and row y grows downward, e.g. cell (7, 3) is centred at (0.4, 0.4).
	 */
	private void attachSquare(float x, float y, float density, Body b) {
		// Create a fixture definition to apply our shape to
		FixtureDef fixturedef = new FixtureDef();
		fixturedef.density = density;
		fixturedef.restitution = 0;
		fixturedef.friction = 1;
		fixturedef.filter.categoryBits = 2;
		// Create a polygon shape
		PolygonShape shape = new PolygonShape();
		// Apply polygon shape to shape in fixture definition
		shape.setAsBox(0.1f, 0.1f, new Vector2(((x - 5) * 2 / 10f), (-y + 5) * 2 / 10f), 0);
		fixturedef.shape = shape;
		// Apply shape to body
		b.createFixture(fixturedef);
		// createFixture copies the shape, so it can be freed right after.
		shape.dispose();
	}

	/**
	 * Adds a right triangle filling half of cell (x, y), placed like attachSquare; alfa picks the
	 * corner with the right angle: 5 bottom-left, 6 bottom-right, 7 top-right, 8 top-left, so each
	 * triangle has two full cell sides.
	 */
	private void attachTriangle(float x, float y, int alfa, float density, Body b) {
		// Create a fixture definition to apply our shape to
		FixtureDef fixturedef = new FixtureDef();
		fixturedef.density = density;
		fixturedef.restitution = 0;
		fixturedef.friction = 1;
		fixturedef.filter.categoryBits = 2;
		// Create a polygon shape
		PolygonShape shape = new PolygonShape();
		// Apply polygon shape to shape in fixture definition
		x = (x - 5) * 2 / 10f;
		y = (-y + 5) * 2 / 10f;
		if (alfa == 5) {
			shape.set(new float[] { x - 0.1f, y - 0.1f, x - 0.1f, y + 0.1f, x + 0.1f, y - 0.1f });
		}
		if (alfa == 6) {
			shape.set(new float[] { x - 0.1f, y - 0.1f, x + 0.1f, y - 0.1f, x + 0.1f, y + 0.1f });
		}
		if (alfa == 7) {
			shape.set(new float[] { x - 0.1f, y + 0.1f, x + 0.1f, y + 0.1f, x + 0.1f, y - 0.1f });
		}
		if (alfa == 8) {
			shape.set(new float[] { x - 0.1f, y - 0.1f, x - 0.1f, y + 0.1f, x + 0.1f, y + 0.1f });
		}

		fixturedef.shape = shape;
		// Apply shape to body
		b.createFixture(fixturedef);
		shape.dispose();
	}

	private void attachMotor(float x, float y, int alfa, Body b) {
		int i = (int) x;
		int j = (int) y;

	}

	public Body getBody() {
		return fmBody;
	}

	/**
	 * Rebuilds the probe from the current grids and recomputes the thruster lists and top speeds;
	 * creat() calls it, and so does each injure() call with shake set, so the lists follow the
	 * damaged shape.
	 */
	public void test() {
		if (body != null) {
			testWorld.destroyBody(body);
		}
		BodyDef bodydef = new BodyDef();
		bodydef.type = BodyDef.BodyType.DynamicBody;
		bodydef.position.set(new Vector2(00000, 40000));
		body = testWorld.createBody(bodydef);
		// setTransform overrides the bodydef position, so the probe ends at x = 40000, y = 0.
		body.setTransform(40000, 0, 0);
		for (int j = 0; j < 11; j++) {
			for (int i = 0; i < 11; i++) {
				if (frame[i][j] == 1) {
					attachSquare(i, j, materials[i][j], body);
				}
				if (frame[i][j] == 2) {
					attachSquare(i, j, 2f, body);
				}
				if ((frame[i][j] >= 5) && (frame[i][j] <= 8)) {
					attachTriangle(i, j, frame[i][j], materials[i][j], body);
				}
				if ((extraMotors[i][j] >= 1) && (extraMotors[i][j] <= 32)) {
					attachMotor(i, j, extraMotors[i][j], body);
				}
			}
		}

		// Since the live lists are these same objects after an earlier call, clearing here empties
		// them too until the probes finish.
		motorsBackwardTest.clear();
		motorsForwardTest.clear();
		motorsLeftTest.clear();
		motorsRightTest.clear();
		// The speed probes read the forward and backward lists, so startTestingForward and
		// startTestingBackward must run before them.
		testTurns();
		startTestingForward();
		startTestingBackward();
		testMaxSpeed();
		testMaxSpeedBack();
		motorsBackward = motorsBackwardTest;
		motorsForward = motorsForwardTest;
		motorsLeft = motorsLeftTest;
		motorsRight = motorsRightTest;
		// Backward speed is a negative y velocity, so dividing by -2 makes it positive; e.g. probe
		// results 14 and -5 give 7, capped to 6, and 2.5.
		maxSpeed = maxSpeed / 2;
		maxSpeedBack = maxSpeedBack / (-2);
		if (maxSpeed > 6) {
			maxSpeed = 6;
		}
		if (maxSpeedBack > 4) {
			maxSpeedBack = 4;
		}
	}

	/**
	 * Replaces any previous live body and rebuilds it from the grids, resetting killed and health
	 * and creating a flame animation per thruster.
	 */
	public void creat() {
		if (body != null) {
			testWorld.destroyBody(body);
			// Nulling body keeps test() below from destroying it a second time.
			body = null;
		}
		if (fmBody != null) {
			world.destroyBody(fmBody);
		}
		killed = false;
		FixtureDef firstshape = new FixtureDef();
		bodydef.type = BodyDef.BodyType.DynamicBody;
		bodydef.position.set(new Vector2(0, 40000));
		firstshape.density = 2;
		PolygonShape shape = new PolygonShape();
		shape.setAsBox(0.1f, 0.1f);
		firstshape.shape = shape;
		fmBody = world.createBody(bodydef);
		fmBody.setTransform(40000, 0, 0);
		fmBody.setUserData("fm");
		shape.dispose();

		// test() builds the probe from the same frame and extraMotors before the live fixtures are
		// attached.
		test();

		for (int j = 0; j < 11; j++) {
			for (int i = 0; i < 11; i++) {
				health[i][j] = 0;
				startHealth[i][j] = 0;
				bodyFixtures[i][j] = null;
				if (frame[i][j] == 1) {
					attachSquare(i, j, materials[i][j], fmBody);
					// createFixture appends to the body's fixture list, so its last entry is the
					// fixture just attached for this cell.
					bodyFixtures[i][j] = fmBody.getFixtureList().get(fmBody.getFixtureList().size - 1);
					// Material 0 gives 20 health, material 2 gives 60.
					health[i][j] = 20 * (materials[i][j] + 1);
					startHealth[i][j] = 20 * (materials[i][j] + 1);
				}
				if (frame[i][j] == 2) {
					// Type 2 squares get 120 health, startHealth 20 and density 2 whatever their
					// material.
					health[i][j] = 120;
					startHealth[i][j] = 20;
					attachSquare(i, j, 2f, fmBody);
					bodyFixtures[i][j] = fmBody.getFixtureList().get(fmBody.getFixtureList().size - 1);
				}
				if ((frame[i][j] >= 5) && (frame[i][j] <= 8)) {
					health[i][j] = 20 * (materials[i][j] + 1);
					startHealth[i][j] = 20 * (materials[i][j] + 1);
					attachTriangle(i, j, frame[i][j], materials[i][j], fmBody);
					bodyFixtures[i][j] = fmBody.getFixtureList().get(fmBody.getFixtureList().size - 1);
				}
				if ((extraMotors[i][j] >= 1) && (extraMotors[i][j] <= 32)) {
					attachMotor(i, j, extraMotors[i][j], fmBody);
					flameAnimations[i][j] = new FlameAnimation(extraMotors, i, j);
				}
			}
		}

		fmBody.setLinearVelocity(0, 0);
		body.setLinearVelocity(0, 0);
	}

	/**
	 * Collects thrusters whose code mod 8 is 4, 5 or 6 in any tier, all with a positive y impulse;
	 * e.g. code 13 turns (13 + 1) * 45 = 630, i.e. 270 degrees, giving impulse (0, +1).
	 */
	private void startTestingForward() {
		int n = 10; // Size
		for (int i = 0; i <= n; i++) {
			for (int j = 0; j <= n; j++) {
				if ((extraMotors[i][j] >= 4 && extraMotors[i][j] <= 6)
						|| (extraMotors[i][j] >= 12 && extraMotors[i][j] <= 14)
						|| (extraMotors[i][j] >= 20 && extraMotors[i][j] <= 22)
						|| (extraMotors[i][j] >= 28 && extraMotors[i][j] <= 30)) {
					motorsForwardTest.add(new Vector2(i, j));
				}
			}
		}
	}

	/**
	 * Fires every forward thruster once on the probe at rest, steps 0.05 s and reads the y
	 * velocity as the forward top speed.
	 */
	private void testMaxSpeed() {
		speedF = 0;
		body.setLinearVelocity(new Vector2(0, 0));
		body.setAngularVelocity(0);
		body.setTransform(new Vector2(0, 0), 0);
		testWorld.step(1 / 1f, 8, 3);
		for (Vector2 vec : motorsForwardTest) {
			if (extraMotors[(int) vec.x][(int) vec.y] >= 1 && extraMotors[(int) vec.x][(int) vec.y] <= 8) {
				applyForceTest(vec.x, vec.y, extraMotors[(int) vec.x][(int) vec.y], 0.5f);
			}
			if (extraMotors[(int) vec.x][(int) vec.y] >= 9 && extraMotors[(int) vec.x][(int) vec.y] <= 16) {
				applyForceTest(vec.x, vec.y, extraMotors[(int) vec.x][(int) vec.y], 1f);
			}
			if (extraMotors[(int) vec.x][(int) vec.y] >= 17 && extraMotors[(int) vec.x][(int) vec.y] <= 24) {
				applyForceTest(vec.x, vec.y, extraMotors[(int) vec.x][(int) vec.y], 1.5f);
			}
			if (extraMotors[(int) vec.x][(int) vec.y] >= 25 && extraMotors[(int) vec.x][(int) vec.y] <= 32) {
				applyForceTest(vec.x, vec.y, extraMotors[(int) vec.x][(int) vec.y], 2f);
			}
		}
		testWorld.step(0.05f, 8, 3);
		// speedF starts each probe at 0, so maxSpeed is replaced by any forward speed the probe
		// reaches.
		if (body.getLinearVelocity().y >= speedF) {
			speedF = body.getLinearVelocity().y;
			maxSpeed = speedF;
		}
		// Resets the probe so later probes start from rest.
		body.setLinearVelocity(new Vector2(0, 0));
		body.setAngularVelocity(0);
		body.setTransform(new Vector2(0, 0), 0);
		testWorld.step(1 / 5f, 8, 3);

	}

	/**
	 * Same probe as testMaxSpeed but with the backward thrusters, whose impulses have negative y,
	 * so the speed read is a negative velocity that test() flips.
	 */
	private void testMaxSpeedBack() {
		speedB = 0;
		body.setLinearVelocity(new Vector2(0, 0));
		body.setAngularVelocity(0);
		body.setTransform(new Vector2(40000, 0), 0);
		testWorld.step(1 / 1f, 8, 3);
		for (Vector2 vec : motorsBackwardTest) {
			if (extraMotors[(int) vec.x][(int) vec.y] >= 1 && extraMotors[(int) vec.x][(int) vec.y] <= 8) {
				applyForceTest(vec.x, vec.y, extraMotors[(int) vec.x][(int) vec.y], 0.5f);
			}
			if (extraMotors[(int) vec.x][(int) vec.y] >= 9 && extraMotors[(int) vec.x][(int) vec.y] <= 16) {
				applyForceTest(vec.x, vec.y, extraMotors[(int) vec.x][(int) vec.y], 1f);
			}
			if (extraMotors[(int) vec.x][(int) vec.y] >= 17 && extraMotors[(int) vec.x][(int) vec.y] <= 24) {
				applyForceTest(vec.x, vec.y, extraMotors[(int) vec.x][(int) vec.y], 1.5f);
			}
			if (extraMotors[(int) vec.x][(int) vec.y] >= 25 && extraMotors[(int) vec.x][(int) vec.y] <= 32) {
				applyForceTest(vec.x, vec.y, extraMotors[(int) vec.x][(int) vec.y], 2f);
			}
		}
		testWorld.step(0.05f, 8, 3);
		// Mirrors the forward probe: speedB starts at 0 and takes any backward y velocity.
		if (body.getLinearVelocity().y <= speedB) {
			speedB = body.getLinearVelocity().y;
			maxSpeedBack = speedB;
		}
		body.setLinearVelocity(new Vector2(0, 0));
		body.setAngularVelocity(0);
		body.setTransform(new Vector2(40000, 0), 0);
		testWorld.step(1 / 5f, 8, 3);

	}

	/**
	 * Collects thrusters whose code mod 8 is 0, 1 or 2, the directions with negative y impulse;
	 * e.g. code 9 turns 450, i.e. 90 degrees, giving impulse (0, -1).
	 */
	private void startTestingBackward() {
		int n = 10; // Size
		for (int i = 0; i <= n; i++) {
			for (int j = 0; j <= n; j++) {
				if ((extraMotors[i][j] == 1 || extraMotors[i][j] == 2 || extraMotors[i][j] == 8 || extraMotors[i][j] == 9
						|| extraMotors[i][j] == 10) || (extraMotors[i][j] == 16 || extraMotors[i][j] == 17
								|| extraMotors[i][j] == 18 || extraMotors[i][j] == 24 || extraMotors[i][j] == 25)
						|| (extraMotors[i][j] == 26 || extraMotors[i][j] == 32)) {
					motorsBackwardTest.add(new Vector2(i, j));
				}
			}
		}

	}

	/**
	 * Fires each thruster alone on the resting probe for 0.1 s and files it by the angle reached:
	 * below -0.001 radians into the right list, above 0.001 into the left list, in between into
	 * neither; a thruster may also be in a forward or backward list.
	 */
	private void testTurns() {
		for (int j = 0; j < 11; j++) {
			for (int i = 0; i < 11; i++) {
				if ((extraMotors[i][j] >= 1) && (extraMotors[i][j] <= 32)) {
					if (extraMotors[i][j] >= 1 && extraMotors[i][j] <= 8) {
						applyForceTest(i, j, extraMotors[i][j], 0.5f);
					}
					if (extraMotors[i][j] >= 9 && extraMotors[i][j] <= 16) {
						applyForceTest(i, j, extraMotors[i][j], 1f);
					}
					if (extraMotors[i][j] >= 17 && extraMotors[i][j] <= 24) {
						applyForceTest(i, j, extraMotors[i][j], 1.5f);
					}
					if (extraMotors[i][j] >= 25 && extraMotors[i][j] <= 32) {
						applyForceTest(i, j, extraMotors[i][j], 2f);
					}
					testWorld.step(0.1f, 8, 3);
					if (body.getAngle() < -0.001f) {
						motorsRightTest.add(new Vector2(i, j));
					}
					if (body.getAngle() > 0.001f) {
						motorsLeftTest.add(new Vector2(i, j));
					}
					// Velocity, spin and transform are reset before the next thruster so each is
					// measured from angle 0.
					body.setLinearVelocity(new Vector2(0, 0));
					body.setAngularVelocity(0);
					body.setTransform(new Vector2(40000, 0), 0);
					testWorld.step(0.5f, 8, 3);
				}
			}
		}
		body.setLinearVelocity(new Vector2(0, 0));
		body.setAngularVelocity(0);
		body.setTransform(new Vector2(40000, 0), 0);
		testWorld.step(0.5f, 8, 3);
	}

	/**
	 * Applies a thruster's impulse to the probe: direction (angle + 1) * 45 degrees, reversed and
	 * scaled by force; the point is the body position plus ((x - 5) * 2, (-y + 5) * 2) in world
	 * axes, e.g. cell (7, 3) gives offset (4, 4), not turned with the body's angle.
	 */
	public void applyForceTest(float x, float y, float angle, float force) {
		body.applyLinearImpulse((float) (-force * Math.cos(Math.toRadians((angle + 1) * 45))),
				(float) (-force * Math.sin(Math.toRadians((angle + 1) * 45))), body.getPosition().x + (x - 5) * 2,
				body.getPosition().y + (-y + 5) * 2, true);

	}

	/**
	 * Same impulse and point as applyForceTest, applied to the live body.
	 */
	public void applyForce(float x, float y, float angle, float force) {
		fmBody.applyLinearImpulse((float) (-force * Math.cos(Math.toRadians((angle + 1) * 45))),
				(float) (-force * Math.sin(Math.toRadians((angle + 1) * 45))), fmBody.getPosition().x + (x - 5) * 2,
				fmBody.getPosition().y + (-y + 5) * 2, true);
	}

	

	protected float distance(float x1, float y1, float x2, float y2) {
		return (float) Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
	}

	/**
	 * Lowers the health of the cell whose fixture is partFixture and, at 0 or below, breaks it off
	 * unless it is the centre cell (5,5); shake true also breaks off what is cut from the centre,
	 * shakes the camera and reruns test(), while false does none of these.
	 */
	public void injure(Fixture partFixture, boolean shake, float damage) {
		for (int i = 0; i < 11; i++) {
			for (int j = 0; j < 11; j++) {
				if((bodyFixtures[i][j] != null) && bodyFixtures[i][j] == partFixture) {
					// health is an int, so the compound assignment truncates: 20 minus 7.5 leaves
					// 12.
					health[i][j] -= damage;
					if(health[i][j] <= 0) {
						if (partFixture != null && !(i == 5 && j == 5)) {
							brokenFixtures.add(partFixture);
							// Offsets (i - 5, -j + 5) are grid units with y up; getLocPosition
							// turns them into the world point of the spawned piece, which takes
							// the body's velocity.
							Vector2 point = getLocPosition(i - 5, -j + 5, fmBody);
							brokenParts.add(new BrokenPart(world, game, frame[i][j], point, materials[i][j],
									fmBody.getLinearVelocity().x, fmBody.getLinearVelocity().y));
							// The cell is emptied only while checkInAir runs, so the flood fill
							// treats it as gone. It is then restored, because
							// removeExtraArtilleryTriangle reads frame[i][j] to pick the
							// triangle's edges, and only after that cleared for good.
							int q = frame[i][j];
							frame[i][j] = 0;
							if (shake) {
								checkInAir();
							}
							frame[i][j] = q;
							if(q == 1 || q == 2) removeExtraArtillerySquare(i, j);
							else if(q>=5 && q <=8) removeExtraArtilleryTriangle(i, j);

							frame[i][j] = 0;
							bodyFixtures[i][j] = null;
							if (shake) {
								game.game_screen.shakeCamera(20, true);
							}
							// break leaves only the inner loop; the outer loop keeps scanning, but
							// this cell's fixture entry is now null.
							break;
						}
					}
				}
			}
		}
		// test() runs whenever shake is true, even when no cell broke.
		if (shake) {
			test();
		}
	}

	/**
	 * Breaks off every non-centre cell that still has a fixture the same way injure() does, then
	 * marks the ship killed; the centre cell keeps its fixture and only loses its artillery and
	 * attached thrusters.
	 */
	public void kill() {
		giveCoin = false;
		if (fmBody != null) {
			for (int i = 0; i < 11; i++) {
				for (int j = 0; j < 11; j++) {
					health[i][j] = 0;
					if (health[i][j] <= 0 && !(i == 5 && j == 5) && bodyFixtures[i][j] != null) {
						brokenFixtures.add(bodyFixtures[i][j]);
						Vector2 point = getLocPosition(i - 5, -j + 5, fmBody);
						brokenParts.add(new BrokenPart(world, game, frame[i][j], point, materials[i][j],
								fmBody.getLinearVelocity().x, fmBody.getLinearVelocity().y));
						int q = frame[i][j];
						frame[i][j] = 0;
						// checkInAir may break further cells through injure(); those get null
						// fixtures, so later iterations here skip them.
						checkInAir();
						frame[i][j] = q;
						if(q == 1 || q == 2) removeExtraArtillerySquare(i, j);
						else if(q>=5 && q <=8) removeExtraArtilleryTriangle(i, j);
						frame[i][j] = 0;
						bodyFixtures[i][j] = null;
					} else if(i == 5 && j == 5){
						removeExtraArtillerySquare(i, j);
					}
				}
			}
		} else {
			// Without a live body nothing breaks and killed stays as it was.
			return;
		}
		killed = true ;

	}


	public boolean isKilled() {
		return killed;
	}
	
	/**
	 * Passes brokenPart.applyForce a unit vector from the body centre toward the part; a part at
	 * offset (3, 4) gets (0.6, 0.8).
	 */
	protected void explode(BrokenPart brokenPart) {
		float x = brokenPart.getX() - fmBody.getPosition().x;
		float y = brokenPart.getY() - fmBody.getPosition().y;
		float angle = (float) Math.atan2(y, x) ;
		brokenPart.applyForce((float) Math.cos(angle), (float) Math.sin(angle));
	}

	/**
	 * Finds the cells no longer joined to the centre cell and breaks them off.
	 */
	protected void checkInAir() {
		int[][] array = new int[11][11];
		for (int i = 0; i < 11; i++) {
			for (int j = 0; j < 11; j++) {
				// Rows are flipped so the second index grows upward like the physics y axis,
				// matching the side rules in wave(); the centre (5,5) maps to itself.
				array[i][j] = frame[i][10 - j];
			}
		}
		// wave() zeroes every cell reachable from the centre, so only cut-off cells stay nonzero.
		wave(array, 5, 5);

		for (int i = 0; i < 11; i++) {
			for (int j = 0; j < 11; j++) {
				if (array[i][j] != 0) {
					health[i][10 - j] = 0;
					// With health now 0, injure with damage 0 and shake false breaks the cell
					// without recursing into checkInAir; a cell with no fixture matches nothing in
					// injure and is left in place.
					injure(bodyFixtures[i][10 - j], false, 0);
				}
			}
		}
	}

	/**
	 * Recursive flood fill that zeroes each cell it visits, which also marks it so each cell is
	 * entered once; two cells join only across a side both shapes fill fully, so a triangle's
	 * slanted side joins nothing.
	 */
	private void wave(int[][] array, int x, int y) {
		int n = 11;
		if (x >= 0 && x < n && y >= 0 && y < n) {
			if (array[x][y] == 1 || array[x][y] == 2) {
				array[x][y] = 0;
				// From a square, a right neighbour needs a full left side (1, 2, 5 or 8), a left
				// one a full right side (1, 2, 6 or 7), the one below a full top (squares, 7 or 8)
				// and the one above a full bottom (squares, 5 or 6).
				if (x < 10) {
					if (array[x + 1][y] == 1 || array[x + 1][y] == 2 || array[x + 1][y] == 5 || array[x + 1][y] == 8)
						wave(array, x + 1, y);
				}
				if (x > 0) {
					if (array[x - 1][y] == 1 || array[x - 1][y] == 2 || array[x - 1][y] == 6 || array[x - 1][y] == 7)
						wave(array, x - 1, y);
				}
				if (y > 0) {
					if (array[x][y - 1] == 1 || array[x][y - 1] == 2 || array[x][y - 1] == 7 || array[x][y - 1] == 8)
						wave(array, x, y - 1);
				}
				if (y < 10) {
					if (array[x][y + 1] == 1 || array[x][y + 1] == 2 || array[x][y + 1] == 5 || array[x][y + 1] == 6)
						wave(array, x, y + 1);
				}
			} else if (array[x][y] >= 5 && array[x][y] <= 8) {
				if (array[x][y] == 5) {
					array[x][y] = 0;
					if (x > 0) {
						if (array[x - 1][y] == 1 || array[x - 1][y] == 2 || array[x - 1][y] == 6
								|| array[x - 1][y] == 7)
							wave(array, x - 1, y);
					}
					if (y > 0) {
						if (array[x][y - 1] == 1 || array[x][y - 1] == 2 || array[x][y - 1] == 7
								|| array[x][y - 1] == 8)
							wave(array, x, y - 1);
					}
				}
				if (array[x][y] == 6) {
					array[x][y] = 0;
					if (x < 10) {
						if (array[x + 1][y] == 1 || array[x + 1][y] == 2 || array[x + 1][y] == 5
								|| array[x + 1][y] == 8)
							wave(array, x + 1, y);
					}
					if (y > 0) {
						if (array[x][y - 1] == 1 || array[x][y - 1] == 2 || array[x][y - 1] == 7
								|| array[x][y - 1] == 8)
							wave(array, x, y - 1);
					}
				}
				if (array[x][y] == 7) {
					array[x][y] = 0;
					if (x < 10) {
						if (array[x + 1][y] == 1 || array[x + 1][y] == 2 || array[x + 1][y] == 5
								|| array[x + 1][y] == 8)
							wave(array, x + 1, y);
					}
					if (y < 10) {
						if (array[x][y + 1] == 1 || array[x][y + 1] == 2 || array[x][y + 1] == 5
								|| array[x][y + 1] == 6)
							wave(array, x, y + 1);
					}
				}
				if (array[x][y] == 8) {
					array[x][y] = 0;
					if (x > 0) {
						if (array[x - 1][y] == 1 || array[x - 1][y] == 2 || array[x - 1][y] == 6
								|| array[x - 1][y] == 7)
							wave(array, x - 1, y);
					}
					if (y < 10) {
						if (array[x][y + 1] == 1 || array[x][y + 1] == 2 || array[x][y + 1] == 5
								|| array[x][y + 1] == 6)
							wave(array, x, y + 1);
					}
				}
			}
		}
	}

	/**
	 * Rotates a grid offset (x right, y up, scaled by 2/10) by the body's angle around fmBody's
	 * position. The quadrant branches turn atan of |y/x| into a full angle, e.g. (-3, 4) uses 180
	 * degrees minus atan(4/3).
	 */
	public Vector2 getLocPosition(float x, float y, Body body) {
		// distance is the offset in body units: (-3, 4) gives 1.0, and with body angle 0 it lands
		// at fmBody's position plus (-0.6, 0.8).
		float distance = distance(0, 0, x * 2 / 10f, y * 2 / 10f);
		Vector2 point = new Vector2();
		// For x = 0, y / x is infinite and atan gives 90 degrees; (0, 0) gives NaN here but is
		// handled by the last branch.
		float alfa = (float) Math.atan(Math.abs(y / x));
		// The branches split the plane so each nonzero offset matches exactly one: (0, 2) takes
		// the second branch at 180 - 90 = 90 degrees and (2, 0) the first at 0.
		if (x > 0 && y >= 0) {
			// The origin is always fmBody's position; only the angle comes from the body argument.
			point.x = fmBody.getPosition().x + (float) (distance * Math.cos((body.getAngle() + alfa)));
			point.y = fmBody.getPosition().y + (float) (distance * Math.sin((body.getAngle() + alfa)));
		}
		if (x <= 0 && y > 0) {
			point.x = fmBody.getPosition().x
					+ (float) (distance * Math.cos((Math.toRadians(180) - alfa + body.getAngle())));
			point.y = fmBody.getPosition().y
					+ (float) (distance * Math.sin((Math.toRadians(180) - alfa + body.getAngle())));
		}
		if (x < 0 && y <= 0) {
			point.x = fmBody.getPosition().x
					+ (float) (distance * Math.cos((body.getAngle() + alfa + Math.toRadians(180))));
			point.y = fmBody.getPosition().y
					+ (float) (distance * Math.sin((body.getAngle() + alfa + Math.toRadians(180))));
		}
		if (x >= 0 && y < 0) {
			point.x = fmBody.getPosition().x + (float) (distance * Math.cos((-alfa + body.getAngle())));
			point.y = fmBody.getPosition().y + (float) (distance * Math.sin((-alfa + body.getAngle())));
		}
		if (x == 0 && y == 0) {
			point.x = fmBody.getPosition().x;
			point.y = fmBody.getPosition().y;
		}
		return point;
	}

	/**
	 * Clears the broken triangle's artillery and each thruster that depends on it: a neighbour
	 * across one of its two full sides whose code faces that side, or a thruster in its own cell
	 * with the diagonal code matching its shape.
	 */
	private void removeExtraArtilleryTriangle(int i, int j) {
		if (extraArtillery[i][j] >= 1 && extraArtillery[i][j] <= 40) {
			extraArtillery[i][j] = 0;
		}
		// Triangle 5 clears a left neighbour with code mod 8 equal to 3, the cell below (row j +
		// 1, as rows grow downward) with 5, and its own cell with a nonzero code of mod 8 equal to
		// 0.
		if (frame[i][j] == 5) {
			if (i > 0 && extraMotors[i - 1][j] % 8 == 3) {
				extraMotors[i - 1][j] = 0;
			}
			if (j < 10 && extraMotors[i][j + 1] % 8 == 5) {
				extraMotors[i][j + 1] = 0;
			}

			if (extraMotors[i][j] % 8 == 0 && extraMotors[i][j] != 0) {
				extraMotors[i][j] = 0;
			}

		} else if (frame[i][j] == 6) {
			// Triangle 6: right neighbour 7, cell below 5, own cell 2.
			if (i < 10 && extraMotors[i + 1][j] % 8 == 7) {
				extraMotors[i + 1][j] = 0;
			}
			if (j < 10 && extraMotors[i][j + 1] % 8 == 5) {
				extraMotors[i][j + 1] = 0;
			}
			if (extraMotors[i][j] % 8 == 2) {
				extraMotors[i][j] = 0;
			}
		} else if (frame[i][j] == 7) {

			// Triangle 7: right neighbour 7, cell above (row j - 1) 1, own cell 4.
			if (i < 10 && extraMotors[i + 1][j] % 8 == 7) {
				extraMotors[i + 1][j] = 0;
			}
			if (j > 0 && extraMotors[i][j - 1] % 8 == 1) {
				extraMotors[i][j - 1] = 0;
			}
			if (extraMotors[i][j] % 8 == 4) {
				extraMotors[i][j] = 0;
			}
		} else if (frame[i][j] == 8) {

			// Triangle 8: left neighbour 3, cell above 1, own cell 6.
			if (i > 0 && extraMotors[i - 1][j] % 8 == 3) {
				extraMotors[i - 1][j] = 0;
			}

			if (j < 10 && j > 0 && extraMotors[i][j - 1] % 8 == 1) {
				extraMotors[i][j - 1] = 0;
			}

			if (extraMotors[i][j] % 8 == 6) {
				extraMotors[i][j] = 0;
			}
		}
	}

	/**
	 * Clears the square's artillery and each neighbouring thruster whose code pushes toward it:
	 * mod 8 of 3 on the left, 7 on the right, 5 below and 1 above; e.g. code 11 on the left has 11
	 * mod 8 = 3 and impulse (+1, 0), toward the square.
	 */
	private void removeExtraArtillerySquare(int i, int j) {
		if (extraArtillery[i][j] >= 1 && extraArtillery[i][j] <= 40) {
			extraArtillery[i][j] = 0;
		}

		if (i > 0 && extraMotors[i - 1][j] % 8 == 3) {
			extraMotors[i - 1][j] = 0;
		}
		if (i < 10 && extraMotors[i + 1][j] % 8 == 7) {
			extraMotors[i + 1][j] = 0;
		}
		if (j < 10 && extraMotors[i][j + 1] % 8 == 5) {
			extraMotors[i][j + 1] = 0;
		}
		if (j > 0 && extraMotors[i][j - 1] % 8 == 1) {
			extraMotors[i][j - 1] = 0;
		}
	}

}

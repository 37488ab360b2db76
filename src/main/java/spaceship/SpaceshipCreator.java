/*
 * Builds a Box2D ship from an 11×11 grid of cell codes and keeps per-cell health, breaking cells
 * off as damage arrives. creat() rebuilds the live body in the game world and, through test(), a
 * twin body in a private zero-gravity world. test() pushes that twin with each motor to sort
 * motors into turn, forward and backward lists and to measure capped top speeds. Grid cell (i,j)
 * sits at local offset ((i-5)·0.2, (5-j)·0.2), and cell (5,5) is the core, which is never
 * detached. injure, kill and checkInAir share the frame, health and bodyFixtures grids: a
 * destroyed cell spawns a BrokenPart and strips motors and artillery attached to it, and a flood
 * fill from the core then detaches anything no longer connected.
 */
package spaceship;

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

public class SpaceshipCreator extends InputController {														//creating spaceship body and fixtures.
   
    /**
     * The twin built by test() in testWorld; applyForceTest and the turn and speed probes push it,
     * and creat() destroys it before rebuilding.
     */
    Body body;
    /**
     * Measured speeds, which test() halves and caps at 6 forward and 4 backward; the getters
     * return the max0 pair, while the setters change only maxSpeed and maxSpeedBack.
     */
    float max0Speed, max0SpeedBack, maxSpeed, maxSpeedBack;
    public Body spaceShipBody;																	//spaceship body;
    boolean started = false;
    protected boolean killed = false;
    /**
     * This class only adds fixtures of broken cells here and never destroys them itself, so they
     * stay on the body until the list is handled.
     */
    protected ArrayList<Fixture> brokenFixtures = new ArrayList<Fixture>();
    /**
     * One BrokenPart per detached cell, created in the game world at the cell's world position and
     * given the ship's current linear velocity.
     */
    public ArrayList<BrokenPart> brokenParts = new ArrayList<BrokenPart>();
    /**
     * Set to -1 by creat() and to the frame delta by the first kill() after it.
     */
    protected float stepDelta = 0;
    /**
     * Best probe readings; each probe resets its own to 0 first, so only a forward reading at or
     * above 0, or a backward reading at or below 0, is ever stored.
     */
    private float speedF = 0,	
    			  speedB = 0;
    GameCore game;
    /**
     * Live-body fixture per cell, null for empty or broken cells; injure(Fixture, ...) finds the
     * hit cell by comparing references here.
     */
    private Fixture[][] bodyFixtures;
    private Fixture[][] motorFixtures;
    /**
     * Cell shape codes indexed [column][row]: 1 and 2 are squares, 5 to 8 are right triangles and
     * 0 is empty; a higher row index lies lower in the ship's local frame.
     */
    public int[][] frame;
    /**
     * Motor code per cell, 1 to 32, or 0 for none; the code sets both impulse strength (bands of
     * 8) and direction ((code+1)·45 degrees).
     */
    int[][] extraMotors;
    /**
     * Used both as fixture density and to derive each cell's starting health.
     */
    int[][] materials;
    /**
     * Zero-gravity world holding only the probe twin; the probe methods step it by hand.
     */
    protected World testWorld;
    FlameAnimation[][] flameAnimations;
    int[][] extraArtillery;
    ShapeRenderer renderer;
    protected World world;																	//box2D world
    private BodyDef bodydef;
    /**
     * Each list holds motor cells as (i,j) vectors; test() fills the Test lists and then makes
     * them the live lists.
     */
    ArrayList<Vector2> motorsRight, motorsLeft, motorsForward, motorsBackward,
    					motorsRightTest, motorsLeftTest, motorsForwardTest, motorsBackwardTest;
    public int[][] frame2;
    /**
     * Current hit points per cell, lowered by injure; startHealth keeps the value that creat()
     * assigned.
     */
    public float[][] health;
    protected int[][] startHealth;

   
    /**
     * All grids are assumed to be 11×11; the arrays are stored by reference, so injure and kill
     * change the caller's frame, extraMotors and extraArtillery.
     */
    public SpaceshipCreator(GameCore game, final World world, int[][] frame, int[][] extraMotors, int[][] extraArtillery, int[][] materials) {
        this.game = game;
        bodyFixtures = new Fixture[11][11];
        motorFixtures = new Fixture[11][11];
        this.frame = frame;
        this.extraMotors = extraMotors;
        this.materials = materials;
        testWorld = new World(new Vector2(0, 0),true);
        flameAnimations = new FlameAnimation[11][11];
        this.extraArtillery = extraArtillery;
        renderer = new ShapeRenderer();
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
        frame2 = new int[11][11];
        health = new float[11][11];
        startHealth = new int[11][11];
    }

    /**
     * Cell (x,y) becomes a 0.2×0.2 box centred at ((x-5)·0.2, (5-y)·0.2), so neighbouring cells
     * tile without gaps; cell (7,3) is centred at (0.4, 0.4), and the core (5,5) sits at the body
     * origin.
     */
    private void attachSquare(float x, float y, float density, Body body) {				// attaching a square-fixture to the body.
        FixtureDef fixturedef = new FixtureDef();
        fixturedef.density = density;
        fixturedef.restitution = 0;
        fixturedef.friction = 1;
        fixturedef.filter.categoryBits = 1;
        PolygonShape shape = new PolygonShape();
        shape.setAsBox(0.1f, 0.1f, new Vector2((x - 5) * 2 / 10f, (-y + 5) * 2 / 10f), 0);
        fixturedef.shape = shape;
        body.createFixture(fixturedef);
        shape.dispose();

    }

    /**
     * Uses the same centring as attachSquare; alfa picks the corner that holds the right angle, in
     * body coordinates with y up: 5 lower-left, 6 lower-right, 7 upper-right, 8 upper-left. Only
     * these four values set vertices.
     */
    private void attachTriangle(float x, float y, int alfa, float density, Body body) {			// attaching a triangle-fixture to the body.
        FixtureDef fixturedef = new FixtureDef();
        fixturedef.density = density;
        fixturedef.restitution = 0;
        fixturedef.friction = 1;
        fixturedef.filter.categoryBits = 1;
        PolygonShape shape = new PolygonShape();
        x = (x - 5) * 2 / 10f;
        // Grid rows grow downward, so y is negated to make a smaller row index sit higher on the
        // body.
        y = (-y + 5) * 2 / 10f;
        if (alfa == 5) {
            shape.set(new float[]{x - 0.1f, y - 0.1f, x - 0.1f, y + 0.1f, x + 0.1f, y - 0.1f});
        }
        if (alfa == 6) {
            shape.set(new float[]{x - 0.1f, y - 0.1f, x + 0.1f, y - 0.1f, x + 0.1f, y + 0.1f});
        }
        if (alfa == 7) {
            shape.set(new float[]{x - 0.1f, y + 0.1f, x + 0.1f, y + 0.1f, x + 0.1f, y - 0.1f});
        }
        if (alfa == 8) {
            shape.set(new float[]{x - 0.1f, y - 0.1f, x - 0.1f, y + 0.1f, x + 0.1f, y + 0.1f});
        }
        fixturedef.shape = shape;
        body.createFixture(fixturedef);
        shape.dispose();
    }

    private void attachMotor(float x, float y, int alfa, Body body) {
           int i=(int)x,
                    j=(int)y;
    }

    public Body getBody() {
        return spaceShipBody;
    }

    /**
     * Rebuilds the probe twin from the current grids, then fills the Test motor lists and measures
     * speeds. testTurns runs first and leaves the twin at rest at (40000,0) before the speed
     * probes run.
     */
    public void test() {
        if (body!=null)
            testWorld.destroyBody(body);
        BodyDef bodydef = new BodyDef();
        bodydef.type = BodyDef.BodyType.DynamicBody;
        bodydef.position.set(new Vector2(0, 40000));
        body = testWorld.createBody(bodydef);
        // The twin is created at (0,40000) and then moved to (40000,0); testTurns and
        // testMaxSpeedBack reset it there, while testMaxSpeed resets it to the origin.
        body.setTransform(40000, 0, 0);
        for (int j = 0; j < 11; j++) {
            for (int i = 0; i < 11; i++) {
                if (frame[i][j] == 1) {
                    attachSquare(i, j,materials[i][j],body);
                }
                if (frame[i][j] == 2) {
                	attachSquare(i, j,2,body);
                }
                if (frame[i][j] >= 5 && frame[i][j] <= 8) {
                    attachTriangle(i, j, frame[i][j],materials[i][j],body);
                }
                if (extraMotors[i][j] >= 1 && extraMotors[i][j] <= 32)
                    attachMotor(i, j, extraMotors[i][j],body);
            }
        }
        // After an earlier test(), each live list is the same object as its Test list, so these
        // calls also empty the live lists until the refill below.
        motorsBackwardTest.clear();
        motorsForwardTest.clear();
        motorsLeftTest.clear();
        motorsRightTest.clear();
        testTurns();
        startTestingForward();
        startTestingBackward();
        testMaxSpeed();
        testMaxSpeedBack();
        // Assignment shares the list objects rather than copying them.
        motorsBackward = motorsBackwardTest;
        motorsForward = motorsForwardTest;
        motorsLeft = motorsLeftTest;
        motorsRight = motorsRightTest;
        // Forward readings are halved, and backward readings, which are negative, are divided by
        // -2 to make them positive. Example: a forward reading of 14 becomes 7 and is capped to 6;
        // a backward reading of -10 becomes 5 and is capped to 4, while -6 becomes 3 and is kept.
        maxSpeed = maxSpeed / 2;
        maxSpeedBack = maxSpeedBack / -2;
        max0Speed = max0Speed / 2;
        max0SpeedBack = max0SpeedBack / -2;
        if (maxSpeed > 6) {
        	maxSpeed = 6;
        	max0Speed = 6;
        }
        if (maxSpeedBack > 4f) {
        	maxSpeedBack = 4f;
        	max0SpeedBack = 4f;
        }
    }
    
    /**
     * Rebuilds both bodies from the grids: destroys the old ones, clears the death state, creates
     * the live body at (40000,0), runs test(), then attaches one fixture per occupied cell and
     * assigns its health.
     */
    public void creat() {
    	if (body!=null) {
            testWorld.destroyBody(body);
            body = null;
    	}
    	if (spaceShipBody!=null)
    		world.destroyBody(spaceShipBody);
    	// killed = false together with stepDelta = -1 marks a live ship until kill() runs.
    	stepDelta = -1;
    	killed = false;
        FixtureDef firstshape = new FixtureDef();
        bodydef.type = BodyDef.BodyType.DynamicBody;
        bodydef.position.set(new Vector2(0, 40000));
        firstshape.density = 2;
        PolygonShape shape = new PolygonShape();
        shape.setAsBox(0.1f, 0.1f);
        firstshape.shape = shape;
        spaceShipBody = world.createBody(bodydef);
        spaceShipBody.setTransform(40000, 0, 0);
        // Tags the live body with the string "spaceship" as its user data.
        spaceShipBody.setUserData("spaceship");
        shape.dispose();
        // test() reads only the grids and testWorld, so it can run before the live fixtures are
        // attached.
        test();
        for (int j = 0; j < 11; j++) {
            for (int i = 0; i < 11; i++) {
            	// Every cell is reset first, so empty cells end with health 0 and a null fixture.
            	health[i][j] = 0;
            	startHealth[i][j] = 0;
            	bodyFixtures[i][j] = null;
            	if (frame[i][j] == 1)
            		{
            			attachSquare(i, j, materials[i][j], spaceShipBody);
            			// Relies on createFixture appending the new fixture to the end of
            			// getFixtureList.
            			bodyFixtures[i][j] = spaceShipBody.getFixtureList().get(spaceShipBody.getFixtureList().size - 1);
            				// Square health: material 3 gives 80, material 4 gives 60, and any
            				// other nonzero material gives material·20 (material 2 gives 40,
            				// material 5 gives 100). Material 0 leaves health at 0, so that cell
            				// breaks on its first injure call, even with 0 damage.
            				if (materials[i][j] == 3) {
            					health[i][j] = 80;
            					startHealth[i][j] = 80;
            				} else
            					if (materials[i][j] == 4) {
            						health[i][j] = 60;
            						startHealth[i][j] = 60;
            					} else
            						if (materials[i][j] != 0) {
            							health[i][j] = materials[i][j]*20;
            							startHealth[i][j] = materials[i][j]*20;
            						}
            		}
            	// Code-2 squares always get 120 health and density 2, whatever their material.
            	if (frame[i][j] == 2) {
            			health[i][j] = 120;
            			startHealth[i][j] = 120;
            			attachSquare(i, j, 2, spaceShipBody);
            			bodyFixtures[i][j] = spaceShipBody.getFixtureList().get(spaceShipBody.getFixtureList().size - 1);
            			}
            	if (frame[i][j] >= 5 && frame[i][j] <= 8)
            		{
            			// Triangles get half the square values: 40, 30, or material·10.
            			if (materials[i][j] == 3) {
            				health[i][j] = 40;
            				startHealth[i][j] = 40;
            			} else
            					if (materials[i][j] == 4) {
            						health[i][j] = 30;
            						startHealth[i][j] = 30;
            					} else
            						if (materials[i][j] != 0) {
            							health[i][j] = materials[i][j]*10;
            							startHealth[i][j] = materials[i][j]*10;
            						}
            			attachTriangle(i, j, frame[i][j], materials[i][j], spaceShipBody);
            			bodyFixtures[i][j] = spaceShipBody.getFixtureList().get(spaceShipBody.getFixtureList().size - 1);
            		}
                if (extraMotors[i][j] >= 1 && extraMotors[i][j] <= 32)
                    {
                		attachMotor(i, j, extraMotors[i][j], spaceShipBody);
                		flameAnimations[i][j] = new FlameAnimation(extraMotors,i,j);
                    }
            }
        }
        // Both the live body and the twin start at rest.
        spaceShipBody.setLinearVelocity(0,0);
        body.setLinearVelocity(0,0);
    }
    /**
     * Selects motors whose code mod 8 is 4, 5 or 6; by applyForceTest's formula these push with a
     * positive y component. Code 5 gives 270° and an impulse of (0, +force); code 4 gives 225° and
     * (+0.71·force, +0.71·force).
     */
    private void startTestingForward() {
        int n = 11;
        n--;
        for (int i = 0; i <= n; i++) {
            for (int j = 0; j <= n; j++) {
                if ((extraMotors[i][j] >= 4 && extraMotors[i][j] <= 6) || (extraMotors[i][j] >= 12 && extraMotors[i][j] <= 14) || (extraMotors[i][j] >= 20 && extraMotors[i][j] <= 22) || (extraMotors[i][j] >= 28 && extraMotors[i][j] <= 30)) {
                    motorsForwardTest.add(new Vector2(i, j));
                }
            }
        }
    }

    /**
     * Measures how fast all forward motors together move the twin: reset it to rest at the origin,
     * settle for 1 s, apply each motor's impulse once, step 0.05 s, then read the y velocity.
     * Strength by band is 0.5 for codes 1–8, 1 for 9–16, 1.5 for 17–24 and 2 for 25–32. Example:
     * two code-13 motors (13 mod 8 = 5, straight up, strength 1) add 2 units of y momentum. If the
     * reading is below 0, maxSpeed and max0Speed keep their earlier values.
     */
    private void testMaxSpeed() {
        speedF = 0;
        body.setLinearVelocity(new Vector2(0,0));
        body.setAngularVelocity(0);
        body.setTransform(Vector2.Zero, 0);
        testWorld.step(1, 8, 3);                                                                            //turn on forward motors and get maximum speed that spaceship can do.
        for (Vector2 vec2 : motorsForwardTest) {
        	if (extraMotors[(int) vec2.x][(int) vec2.y]>=1 && extraMotors[(int) vec2.x][(int) vec2.y]<=8) {
        		applyForceTest(vec2.x, vec2.y, extraMotors[(int) vec2.x][(int) vec2.y], 0.5f);
        	}
        	if (extraMotors[(int) vec2.x][(int) vec2.y] >= 9 && extraMotors[(int) vec2.x][(int) vec2.y] <= 16) {
                applyForceTest(vec2.x, vec2.y, extraMotors[(int) vec2.x][(int) vec2.y], 1f);
            }
        	if (extraMotors[(int) vec2.x][(int) vec2.y] >= 17 && extraMotors[(int) vec2.x][(int) vec2.y] <= 24) {
                applyForceTest(vec2.x, vec2.y, extraMotors[(int) vec2.x][(int) vec2.y], 1.5f);
            }
        	if (extraMotors[(int) vec2.x][(int) vec2.y] >= 25 && extraMotors[(int) vec2.x][(int) vec2.y] <= 32) {
                applyForceTest(vec2.x, vec2.y, extraMotors[(int) vec2.x][(int) vec2.y], 2);
            }
        }
        testWorld.step(0.05f, 8, 3);
        if (body.getLinearVelocity().y >= speedF) {
            speedF = body.getLinearVelocity().y;
            maxSpeed = speedF;
            max0Speed = speedF;
        }
        // The final reset and 0.2 s step leave the twin at rest for the next probe.
        body.setLinearVelocity(new Vector2(0,0));
        body.setAngularVelocity(0);
        body.setTransform(new Vector2(0,0), 0);
        testWorld.step(0.2f, 8, 3);
    }

    /**
     * Mirrors testMaxSpeed for the backward list from (40000,0), keeping the y velocity only if it
     * is at or below 0; test() then turns that value positive.
     */
    private void testMaxSpeedBack() {
        speedB = 0;
        body.setLinearVelocity(new Vector2(0,0));
        body.setAngularVelocity(0);
        body.setTransform(new Vector2(40000,0), 0);
        testWorld.step(1, 8, 3);
        for (Vector2 vec2 : motorsBackwardTest) {
        	if (extraMotors[(int) vec2.x][(int) vec2.y]>=1 && extraMotors[(int) vec2.x][(int) vec2.y]<=8) {
        		applyForceTest(vec2.x, vec2.y, extraMotors[(int) vec2.x][(int) vec2.y], 0.5f);
        	}
        	if (extraMotors[(int) vec2.x][(int) vec2.y] >= 9 && extraMotors[(int) vec2.x][(int) vec2.y] <= 16) {
                applyForceTest(vec2.x, vec2.y, extraMotors[(int) vec2.x][(int) vec2.y], 1f);
            }
        	if (extraMotors[(int) vec2.x][(int) vec2.y] >= 17 && extraMotors[(int) vec2.x][(int) vec2.y] <= 24) {
                applyForceTest(vec2.x, vec2.y, extraMotors[(int) vec2.x][(int) vec2.y], 1.5f);
            }
        	if (extraMotors[(int) vec2.x][(int) vec2.y] >= 25 && extraMotors[(int) vec2.x][(int) vec2.y] <= 32) {
                applyForceTest(vec2.x, vec2.y, extraMotors[(int) vec2.x][(int) vec2.y], 2);
            }
        }
        testWorld.step(0.05f, 8, 3);
        if (body.getLinearVelocity().y <= speedB) {
            speedB = body.getLinearVelocity().y;
            maxSpeedBack = speedB;
            max0SpeedBack = speedB;
        }
        body.setLinearVelocity(new Vector2(0,0));
        body.setAngularVelocity(0);
        body.setTransform(new Vector2(40000,0), 0);
        testWorld.step(0.2f, 8, 3);
    }

    /**
     * Selects motors whose code mod 8 is 0, 1 or 2 (8, 16, 24 and 32 form the 0 class); these push
     * with negative y. Code 1 gives 90° and (0, -force); code 2 gives 135° and (+0.71·force,
     * -0.71·force).
     */
    private void startTestingBackward() {
        int n = 11;
        n--;
        for (int i = 0; i <= n; i++) {
            for (int j = 0; j <= n; j++) {
                if (extraMotors[i][j] == 1 || extraMotors[i][j] == 2 || extraMotors[i][j] == 8 ||
                    extraMotors[i][j] == 9 || extraMotors[i][j] == 10 ||
                    extraMotors[i][j] == 16 || extraMotors[i][j] == 17 || extraMotors[i][j] == 18 || 
                    extraMotors[i][j] == 24 || 
                    extraMotors[i][j] == 25 || extraMotors[i][j] == 26 || extraMotors[i][j] == 32) {
                    motorsBackwardTest.add(new Vector2(i, j));
                }
            }
        }
    }

    /**
     * Fires each motor alone at its band strength, steps 0.1 s and reads the twin's angle: below
     * -0.001 rad puts the motor in the right list, above 0.001 in the left list, and anything
     * between in neither. Turn lists are independent of the forward and backward lists, so one
     * motor can be in both kinds. After each motor, the reset and 0.5 s settle let the next
     * reading start from angle 0.
     */
    private void testTurns() {                                                                                //check if the motor is turning the spaceship right or left. And write its coordinate to array of turns.
        for (int j = 0; j < 11; j++) {
            for (int i = 0; i < 11; i++) {
                if (extraMotors[i][j] >= 1 && extraMotors[i][j] <= 32) {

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
                        applyForceTest(i, j, extraMotors[i][j], 2);
                    }
                    testWorld.step(0.1f, 8, 3);
                    if (body.getAngle() < -0.001f) {
                        motorsRightTest.add(new Vector2(i, j));
                    }
                    if (body.getAngle() > 0.001f) {
                        motorsLeftTest.add(new Vector2(i, j));
                    }
                    body.setLinearVelocity(new Vector2(0,0));
                    body.setAngularVelocity(0);
                    body.setTransform(new Vector2(40000,0), 0);
                    testWorld.step(0.5f, 8, 3);
                }
            }
        }
        body.setLinearVelocity(new Vector2(0,0));
        body.setAngularVelocity(0);
        body.setTransform(new Vector2(40000,0), 0);
        testWorld.step(0.5f, 8, 3);
    }

    /**
     * The impulse points opposite (angle+1)·45 degrees, giving (-force·cos, -force·sin). Code 3
     * gives 180° and (+force, 0); code 7 gives 360° and (-force, 0). The point is the body
     * position offset by ((x-5)·2, (5-y)·2) in world axes, and the body is woken.
     */
    public void applyForceTest(float x, float y, float angle, float force) {

        body.applyLinearImpulse(
        		(float) (-force*Math.cos(Math.toRadians((angle+1)*45))), 
        		(float) (-force*Math.sin(Math.toRadians((angle+1)*45))),
                body.getPosition().x + (x - 5) * 2, body.getPosition().y + (-y + 5) * 2, true);
    }

    /**
     * Same impulse and offset formula as applyForceTest, applied to the live body; spaceShipBody
     * stays null until creat() has run.
     */
    public void applyForce(float x, float y, float angle, float force) {
    	
        spaceShipBody.applyLinearImpulse(
                (float) (-force*Math.cos(Math.toRadians((angle+1)*45))), 
                (float) (-force*Math.sin(Math.toRadians((angle+1)*45))),
                spaceShipBody.getPosition().x + (x - 5) * 2, spaceShipBody.getPosition().y + (-y + 5) * 2, true);
        
    }
    /**
     * Euclidean distance; getLocPosition uses it for a cell's radius from the core.
     */
    protected float distance (float x1,float y1,float x2,float y2) {
        return (float) Math.sqrt((x1-x2)*(x1-x2)+(y1-y2)*(y1-y2));
    }

    /**
     * Finds the hit cell by reference comparison and subtracts damage; a null fixture matches no
     * cell, so nothing changes. The break leaves only the inner loop, and the outer loop finds no
     * other match because each cell holds its own fixture.
     */
    public void injure(Fixture partFixture, boolean checkAir, Vector2 hitPoint, float damage) {									//removes part from spaceship body and creating a part body instead.
    	for (int i=0;i<11;i++) {
    		for (int j=0;j<11;j++) {
    			if (bodyFixtures[i][j]!=null && bodyFixtures[i][j] ==  partFixture) {
    				health[i][j] -= damage;
    				// The core (5,5) is never detached; its health can go below zero.
    				if (health[i][j] <= 0 && partFixture != null && !(i == 5 && j == 5)) {								
		        		brokenFixtures.add(partFixture);
		        		// The offset (i-5, 5-j) is in cell units, and getLocPosition scales it to
		        		// a world point.
		        		Vector2 point = getLocPosition(i-5, -j+5,spaceShipBody);
			        	brokenParts.add(new BrokenPart(world,game,frame[i][j],point,materials[i][j],spaceShipBody.getLinearVelocity().x,spaceShipBody.getLinearVelocity().y));
			        	// The cell is cleared so checkInAir's flood fill treats it as gone. It is
			        	// then restored because removeExtraArtilleryTriangle reads frame[i][j] to
			        	// choose which neighbours to strip, and only afterwards cleared for good.
			        	int q = frame[i][j];
			        	frame[i][j]=0;
			        	if (checkAir) checkInAir();
			        	frame[i][j]=q;
			        	if (q==1 || q==2) removeExtraArtillerySquare(i,j);
			        	else
			        		if (q>=5 && q<=8) removeExtraArtilleryTriangle(i,j);
			        	frame[i][j]=0;
			        	bodyFixtures[i][j] = null;
			    		break;
		        	}
    			}
    		}
    	}
    	
    	
    	// After any checked call, even one that broke nothing, test() re-probes so the motor lists
    	// and speeds match the motors that remain.
    	if (checkAir) test();
    }
    
    /**
     * Breaks a cell the same way as the fixture overload, but addressed by cell and without the
     * final test() re-probe; i and j must lie in 0..10.
     */
    public void injure(int i, int j, boolean checkAir, float damage) {									//removes part from spaceship body and creating a part body instead.
    				if (bodyFixtures[i][j]!=null) {
    					Fixture partFixture = bodyFixtures[i][j];
    					health[i][j] -= damage;
    					if (health[i][j] <= 0 && partFixture != null && !(i == 5 && j == 5)) {								
    		        		brokenFixtures.add(partFixture);
    		        		Vector2 point = getLocPosition(i-5, -j+5,spaceShipBody);
    			        	brokenParts.add(new BrokenPart(world,game,frame[i][j],point,materials[i][j],spaceShipBody.getLinearVelocity().x,spaceShipBody.getLinearVelocity().y));
    			        	int q = frame[i][j];
    			        	frame[i][j]=0;
    			        	if (checkAir) checkInAir();
    			        	frame[i][j]=q;
    			        	if (q==1 || q==2) removeExtraArtillerySquare(i,j);
    			        	else
    			        		if (q>=5 && q<=8) removeExtraArtilleryTriangle(i,j);
    			        	frame[i][j]=0;
    			        	bodyFixtures[i][j] = null;
    		        	}
    				}
    }

    /**
     * Zeroes health in every cell and breaks every non-core cell that still has a fixture; the
     * core only loses its artillery and the motors aimed into it. checkInAir runs after each
     * break, and any cell it finds detached breaks at once through injure. stepDelta is captured
     * only on the first kill, while the death position is rewritten on every call.
     */
    public void kill() {
    	if (spaceShipBody!=null)
    		{
    			for (int i=0;i<11;i++) {
    		    	for (int j=0;j<11;j++) {
    		    		health[i][j] = 0;
    		    		if (health[i][j] <= 0 && !(i == 5 && j == 5) && bodyFixtures[i][j]!=null) {
    		    		        		brokenFixtures.add(bodyFixtures[i][j]);
    		    		        		Vector2 point = getLocPosition(i-5, -j+5,spaceShipBody);
    		    			        	brokenParts.add(new BrokenPart(world,game,frame[i][j],point,materials[i][j],spaceShipBody.getLinearVelocity().x,spaceShipBody.getLinearVelocity().y));
    		    			        	int q = frame[i][j];
    		    			        	frame[i][j]=0;
    		    			        	checkInAir();
    		    			        	frame[i][j]=q;
    		    			        	if (q==1 || q==2) removeExtraArtillerySquare(i,j);
    		    			        	else
    		    			        		if (q>=5 && q<=8) removeExtraArtilleryTriangle(i,j);
    		    			        	frame[i][j]=0;
    		    			        	bodyFixtures[i][j] = null;
    		    		    			
    		    		        	} else if (i==5 && j==5)
    		    		        		removeExtraArtillerySquare(i,j);
    		    	}
    		    }
    			if (!killed)
    				stepDelta = Gdx.graphics.getDeltaTime();
    			game.game_screen.deathX = spaceShipBody.getPosition().x;
    			game.game_screen.deathY = spaceShipBody.getPosition().y;
    			killed = true;
    		}
    			
    }

    public boolean isKilled()
    {
    	return killed;
    }
    
    public float getStepDelta() {
		return stepDelta;
	}
    
    protected void explode(final BrokenPart brokenPart) {															//pushes a broken part away from the spaceship and shakes the camera
        // Dividing the offset by its length through atan2 gives a unit push: a part at (+3, +4)
        // from the centre is pushed with (0.6, 0.8).
        float x = brokenPart.getX()-spaceShipBody.getPosition().x, 
        	  y = brokenPart.getY()-spaceShipBody.getPosition().y;
        float angle = (float) Math.atan2(y, x);
        brokenPart.applyForce((float) Math.cos(angle),  (float) Math.sin(angle));
        game.game_screen.shakeCamera(20, true);
    }
    /**
     * The copy flips rows so that the array's second index grows upward in body coordinates. The
     * flood fill from the core zeroes every reachable cell, and any cell still nonzero is
     * detached: its health is set to 0 and it breaks through injure with checkAir false, which
     * avoids recursion. Cells without a fixture are left unchanged by injure. If the core cell is
     * empty, nothing is cleared.
     */
    protected void checkInAir() {
        int[][] array = new int[11][11];
        for (int i=0;i<11;i++) {
                for (int j=0;j<11;j++) {
                    array[i][j]=frame[i][10-j];
                }
        }
        wave(array,5,5);
        for (int i=0;i<11;i++) {
        	for (int j=0;j<11;j++) {
        		if (array[i][j] != 0) {
        			health[i][10-j] = 0;
        			injure(bodyFixtures[i][10-j], false, Vector2.Zero, 0);
        		}
        	}
        }
    }
     
    /**
     * A recursive flood fill that zeroes visited cells. A square spreads to all four sides, and a
     * triangle spreads only along its two legs. A neighbour is entered only if its facing side is
     * solid: moving to x+1 accepts squares and triangles 5 and 8, whose left side is a leg.
     * Recursion depth is at most 121 cells.
     */
    private void wave (int[][] array,int x, int y) {
	     	int size = 11;
	        if (x>=0 && x<size && y>=0 && y<size) {
	            if (array[x][y]==1 || array[x][y]==2) {
	                array[x][y]=0;
                        if (x<10 && (array[x+1][y]==1 || array[x+1][y]==2 ||
                                     array[x+1][y]==5 || array[x+1][y]==8))
	                    wave(array,x+1,y);
                        if (x>0 && (array[x-1][y]==1 || array[x-1][y]==2 ||
                                    array[x-1][y]==6 || array[x-1][y]==7))
	                    wave(array,x-1,y);
                        if (y>0 && (array[x][y-1]==1 || array[x][y-1]==2 ||
                                    array[x][y-1]==7 || array[x][y-1]==8))
	                    wave(array,x,y-1);
                        if (y<10 && (array[x][y+1]==1 || array[x][y+1]==2 ||
                                     array[x][y+1]==5 || array[x][y+1]==6))
	                    wave(array,x,y+1);
                } else
	                if (array[x][y]>=5 && array[x][y]<=8) {
	                    // Triangle 5 (right angle lower-left) connects only to the left and below;
	                    // 6, 7 and 8 follow the same rule for their own corners.
	                    if (array[x][y]==5) {
	                        array[x][y]=0;
                                if (x>0 && (array[x-1][y]==1 || array[x-1][y]==2 ||
                                            array[x-1][y]==6 || array[x-1][y]==7))
	                            wave(array,x-1,y);
                                if (y>0 && (array[x][y-1]==1 || array[x][y-1]==2 ||
                                            array[x][y-1]==7 || array[x][y-1]==8))
	                            wave(array,x,y-1);
	                    }
	                    if (array[x][y]==6) {
	                        array[x][y]=0;
                                if (x<10 && (array[x+1][y]==1 || array[x+1][y]==2 ||
                                             array[x+1][y]==5 || array[x+1][y]==8))
	                            wave(array,x+1,y);
                                if (y>0 && (array[x][y-1]==1 || array[x][y-1]==2 ||
                                            array[x][y-1]==7 || array[x][y-1]==8))
	                            wave(array,x,y-1);
	                    }
	                    if (array[x][y]==7) {
	                        array[x][y]=0;
                                if (x<10 && (array[x+1][y]==1 || array[x+1][y]==2 ||
                                             array[x+1][y]==5 || array[x+1][y]==8))
	                            wave(array,x+1,y);
                                if (y<10 && (array[x][y+1]==1 || array[x][y+1]==2 ||
                                             array[x][y+1]==5 || array[x][y+1]==6))
	                            wave(array,x,y+1);
	                    }
	                    if (array[x][y]==8) {
	                        array[x][y]=0;
                                if (x>0 && (array[x-1][y]==1 || array[x-1][y]==2 ||
                                            array[x-1][y]==6 || array[x-1][y]==7))
	                            wave(array,x-1,y);
                                if (y<10 && (array[x][y+1]==1 || array[x][y+1]==2 ||
                                             array[x][y+1]==5 || array[x][y+1]==6))
	                            wave(array,x,y+1);
	                    }
	                }
	        }
	          
    }
       
    /**
     * Turns a grid offset from the core (x = i-5, y = 5-j) into a world point rotated by the body
     * angle. For example, offset (2,0) lies 0.4 from the ship position along the body heading. At
     * (0,0), atan(0/0) is NaN, but only the last branch runs and it returns the ship position.
     */
    public Vector2 getLocPosition(float x, float y, Body body) {                                // return Global position of Local Spaceship art position
    	float distance = distance(0.0f,0.0f,x*2/10,y*2/10);
    	Vector2 point = new Vector2();
    	// alfa lies in [0, π/2], and the branches move it into the right quadrant. Example (-1,
    	// 1): alfa = π/4, the second branch uses 135° plus the body angle, and the radius is about
    	// 0.283. Position comes from spaceShipBody, while the angle comes from the body argument.
    	float alfa = (float) Math.atan(Math.abs(y/x));
    	if (x > 0 && y >= 0) {
    		point.x = spaceShipBody.getPosition().x + (float) (distance * Math.cos(body.getAngle() + alfa));
    		point.y = spaceShipBody.getPosition().y + (float) (distance * Math.sin(body.getAngle() + alfa));
    	}
    	if (x <= 0 && y > 0) {
    		point.x = spaceShipBody.getPosition().x + (float) (distance * Math.cos(Math.toRadians(180f) - alfa + body.getAngle()));
    		point.y = spaceShipBody.getPosition().y + (float) (distance * Math.sin(Math.toRadians(180f) - alfa + body.getAngle()));
    	}
    	if (x < 0 && y <= 0) {
    		point.x = spaceShipBody.getPosition().x + (float) (distance * Math.cos(body.getAngle() + alfa + Math.toRadians(180f)));
    		point.y = spaceShipBody.getPosition().y + (float) (distance * Math.sin(body.getAngle() + alfa + Math.toRadians(180f)));
    	}
    	if (x >= 0 && y < 0) {
    		point.x = spaceShipBody.getPosition().x + (float) (distance * Math.cos(-alfa + body.getAngle()));
    		point.y = spaceShipBody.getPosition().y + (float) (distance * Math.sin(-alfa + body.getAngle()));
    	}
    	if (x == 0 && y == 0) {
    		point.x = spaceShipBody.getPosition().x;
    		point.y = spaceShipBody.getPosition().y;
    	}
    	return point;
    }

  /**
   * Clears artillery codes 1–40 on the cell. It also clears neighbour motors on the triangle's
   * legs whose impulse points into the cell: mod 3 on the left (pushes +x), mod 7 on the right,
   * mod 5 below, mod 1 above. The cell's own motor is cleared by code class: multiples of 8 for
   * triangle 5, mod 2 for 6, mod 4 for 7, mod 6 for 8.
   */
  private void removeExtraArtilleryTriangle(int i,int j) {
    	   if (extraArtillery[i][j] >=1 && extraArtillery[i][j] <=40)
    		   extraArtillery[i][j] = 0;
           if ( frame[i][j]==5) {
       		if (i>0 && extraMotors[i-1][j]%8==3)
    				extraMotors[i-1][j]=0;
       		if (j<10 && extraMotors[i][j+1]%8==5)
       			extraMotors[i][j+1]=0;
               if (extraMotors[i][j]%8==0 && extraMotors[i][j]!=0)
           		extraMotors[i][j]=0;
           }
           else
           	if ( frame[i][j]==6) {
           		if (i<10 && extraMotors[i+1][j]%8==7)
           			extraMotors[i+1][j]=0;
           		if (j<10 && extraMotors[i][j+1]%8==5)
       				extraMotors[i][j+1]=0;
           		if (extraMotors[i][j]%8==2)
           			extraMotors[i][j]=0;
           	} else if ( frame[i][j]==7) {
           		if (i<10 && extraMotors[i+1][j]%8==7)
           			extraMotors[i+1][j]=0;
           		if (j>0 && extraMotors[i][j-1]%8==1)
       				extraMotors[i][j-1]=0;
           		if (extraMotors[i][j]%8==4)
           			extraMotors[i][j]=0;
           	} else if ( frame[i][j]==8) {
           		if (i>0 && extraMotors[i-1][j]%8==3)
       				extraMotors[i-1][j]=0;
           		if (j>0 && extraMotors[i][j-1]%8==1)
           			extraMotors[i][j-1]=0;
           		if (extraMotors[i][j]%8==6)
           			extraMotors[i][j]=0;
           	} 
       }
    
    /**
     * Strips motors on all four sides that push into this cell. Example: code 11 on the left
     * neighbour has 11 mod 8 = 3, and (11+1)·45 = 540° ≡ 180°, giving an impulse of (+1, 0) toward
     * this cell, so it is removed.
     */
    private void removeExtraArtillerySquare(int i, int j) {
    		if (extraArtillery[i][j] >=1 && extraArtillery[i][j] <=40)
     		   extraArtillery[i][j] = 0;
    		
    		if (i>0 && extraMotors[i-1][j]%8==3)
    				extraMotors[i-1][j]=0;
       		if (i<10 && extraMotors[i+1][j]%8==7)
       			extraMotors[i+1][j]=0;
       		if (j<10 && extraMotors[i][j+1]%8==5)
       			extraMotors[i][j+1]=0;
       		if (j>0 && extraMotors[i][j-1]%8==1)
    				extraMotors[i][j-1]=0;
       		
    }


	/**
	 * Returns the live grid itself, so callers see later changes made by injure and kill.
	 */
	public Fixture[][] getFixtures() {
		return bodyFixtures;
	}


	/**
	 * Returns the halved and capped forward speed from the last test().
	 */
	public float getMaxSpeed() {
		return max0Speed;
	}
	
	public float getMaxSpeedBackward() {
		return max0SpeedBack;
	}
	
	/**
	 * Changes only maxSpeed, not what getMaxSpeed returns, and the next test() overwrites it.
	 */
	public void setMaxSpeed(float maxSpeed) {
		this.maxSpeed = maxSpeed;
	}
	
	public void setMaxSpeedBack(float maxSpeedBack) {
		this.maxSpeedBack = maxSpeedBack;
	}

}

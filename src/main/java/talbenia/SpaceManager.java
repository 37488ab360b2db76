/*
 * Builds the game's solar system and manages the short-lived objects around the player's ship, all
 * through static state shared with the game screen reached via game, so setGame must run first.
 * createSpace places the sun, eight planets, six satellites and eight stations on rings around the
 * origin. It tags every physics body with a space-separated string that the contact handlers match
 * token by token. updateSpaceObjects spawns and despawns enemies, meteorites and asteroids near
 * the ship and steps the docking state machines. beginContact and endContact react to collisions,
 * queuing doomed bodies in game_screen.removeBodies rather than destroying them.
 */
package talbenia;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.jalnodor.space.GameCore;

import enemies.FM;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;

import planets.Earth;
import planets.Jupiter;
import planets.Mars;
import planets.Mercury;
import planets.MercuryCanon;
import planets.Neptune;
import planets.Planet;
import planets.PlanetCanon;
import planets.Saturn;
import planets.Sun;
import planets.Uranus;
import planets.Venus;

import satellites.Satellite;

import spaceship.BrokenPart;
import spaceship.Spaceship;

public class SpaceManager {

	/**
	 * Created at the origin by createSpace and added first to planets, so it sits at index 0.
	 */
	static Sun sun;
	
	static Mercury mercury;
	static Venus venus;
	static Earth earth;
	static Mars mars;
	static Jupiter jupiter;
	static Saturn saturn;
	static Uranus uranus;
	static Neptune neptune;
	
	static Satellite moon;
	static Satellite callisto;
	static Satellite europa;
	static Satellite ganymede;
	static Satellite io;
	static Satellite titan;
	
	/**
	 * Filled by createSpace in the order sun, mercury, venus, earth, mars, jupiter, saturn,
	 * uranus, neptune. Other code depends on that order: index 1 is cast to Mercury, and the
	 * numeric second token of parking, bunker and fakeBunker tags indexes this list.
	 */
	public static ArrayList<Planet> planets = new ArrayList<Planet>();
	/**
	 * Holds moon, callisto, ganymede, io, europa and titan in that order; bullet contacts search
	 * it by body.
	 */
	public static ArrayList<Satellite> satellites = new ArrayList<Satellite>();
	/**
	 * meteoritCount mirrors the size of this list, so every add or remove must also adjust the
	 * count, as removeMeteorit and the despawn loop do.
	 */
	public static ArrayList<Meteorit> meteorits = new ArrayList<Meteorit>();
	public static ArrayList<MeteoritBurstAnim> meteoritBurst = new ArrayList<MeteoritBurstAnim>();
	public static ArrayList<Asteroid> asteroids = new ArrayList<Asteroid>();
	public static ArrayList<FM> fms = new ArrayList<FM>();
	
	/**
	 * A meteorite spawns on a circle of meteoritMaxDistance around the ship while the count is
	 * below the cap. It is dropped once it is farther than 1.2 times that radius, which is 18
	 * units here.
	 */
	private static int meteoritCount = 0;
	private static int maxMeteoritCount = 2;
	private static int meteoritMaxDistance = 15;
	
	/**
	 * Same scheme for asteroids; maxAsteroidCount is overwritten on every update, to 12 inside the
	 * asteroid belt and 3 outside.
	 */
	public static int asteroidCount = 0;
	public static int maxAsteroidCount = 3;
	public static int asteroidMaxDistance = 15;
	
	/**
	 * Enemies spawn 0.8 × fmMaxDistance (11.2 units) from the ship and are killed without reward
	 * beyond twice the distance (28 units).
	 */
	public static int fmCount = 0;
	public static int maxFmCount = 4;
	public static int fmMaxDistance = 14;
	
	
	/**
	 * Four of each are built by createSpace; the second token of each station's body tag selects
	 * its slot in fuelStationAct or partsStationAct.
	 */
	public static ArrayList<FuelStation> fuelStations = new ArrayList<FuelStation>();
	public static ArrayList<PartsStation> partsStations = new ArrayList<PartsStation>();
	
	/**
	 * Docking state per station: 0 is idle, 1 means the ship touches it (set by beginContact,
	 * cleared by endContact), and 2 means moveSpaceship has returned false and the doors are
	 * closing.
	 */
	public static int [] fuelStationAct = new int[10];
	public static int [] partsStationAct = new int[10];
	
	/**
	 * Cleared when the ship touches a station and set again when it leaves one, so only one
	 * station at a time can arm itself and show the enter button.
	 */
	private static boolean canFreeze = true;
	
	/**
	 * Read as the player's request to dock at the armed station; this class only clears it, after
	 * refuelling or once a parts station has closed.
	 */
	public static boolean enter = false;
	
	/**
	 * The screen, camera and removeBodies are reached through this, so setGame must run before
	 * createSpace or any update or draw call.
	 */
	private static GameCore game;
	
	/**
	 * Seconds accumulated while unpaused; at 10 the spawn caps are re-rolled and the timer
	 * restarts at 0.
	 */
	private static float maxNumUpdateTime = 0;
	
	public static void setGame(GameCore game) {
		SpaceManager.game = game;
	}
	
	/**
	 * Set near the end of updateSpaceObjects, so the re-roll at the top of the next call sees the
	 * previous call's value.
	 */
	private static boolean inAsteroidBelt = false;
	
	/**
	 * Removes the ship and in-flight Mercury cannon shots by queuing their bodies in removeBodies;
	 * planets, satellites, stations and the other lists are kept.
	 */
	public static void destroySpace() {
		if (game.game_screen.spaceship != null) {
			for (BrokenPart part: game.game_screen.spaceship.brokenParts) {
				game.game_screen.removeBodies.add(part.getBody());
			}
			for (Spaceship.Bullet bullet: game.game_screen.spaceship.bullets) {
				game.game_screen.removeBodies.add(bullet.body);
				bullet.burstEffect.dispose();
			}
			game.game_screen.spaceship.bullets.clear();
			game.game_screen.spaceship.brokenParts.clear();
			game.game_screen.removeBodies.add(game.game_screen.spaceship.getBody());
			game.game_screen.spaceship = null;
		}
		// The cast needs at least two entries; before createSpace fills planets there is no
		// Mercury at index 1.
		if (planets.size() > 1) {
			for (MercuryCanon canon: ((Mercury)planets.get(1)).mercuryCanons) {
				for (MercuryCanon.Bullet bullet : canon.bullets) {
					game.game_screen.removeBodies.add(bullet.body);
				}
				canon.bullets.clear();
			}
		}
		// The next ship's parking contacts are counted from zero.
		collPointCount = 0;
	}
	
	/**
	 * currentRadius is an int, so each compound += of a float truncates. 200/3f gives 66 for
	 * Mercury, then 90 for Venus, 105, 122 for Earth, 158 for Mars, 208 for the station ring, 283
	 * for Jupiter, 350 for Saturn, 385 for Uranus and 447 for Neptune.
	 */
	public static void createSpace(World world) {
		int currentRadius = 0;
		int spaceshipAppearDistanceX;
		int spaceshipAppearDistanceY;
		
		// sun
		sun = new Sun(world, 50/3f, 0,0, new Color(0.99f, 0.61f, 0.09f, 1), game);
		currentRadius += 200/3f;
		
		// mercury
		Vector2 v = getRandomXY(currentRadius);
		int x = (int)v.x;
		int y = (int)v.y;
		mercury = new Mercury(world, 5/3f, x, y, new Color(0.79f, 0.72f, 0.69f, 1), game);
		currentRadius += 73/3f;
		
		// venus
		v = getRandomXY(currentRadius);
		x = (int)v.x;
		y = (int)v.y;
		venus = new Venus(world, 7/3f, x, y, new Color(0.9f, 0.46f, 0.49f, 1), game);
		currentRadius += 45/3f;
		
		// earth
		v = getRandomXY(currentRadius);
		spaceshipAppearDistanceX = (int)v.x;
		spaceshipAppearDistanceY = (int)v.y;
		currentRadius += 52/3f;
		v = getRandomXY(currentRadius);
		x = (int)v.x;
		y = (int)v.y;
		earth = new Earth(world, 10/3f, x, y, new Color(0.3f, 0.55f, 0.73f, 1), game);
		// moon
		moon = new Satellite(world, 3f, x, y, earth, 5f, 1f, 1f, new Color(0.74f, 0.72f, 0.63f, 1),0);
		satellites.add(moon);
		
		// mars
		currentRadius += 110/3f;
		v = getRandomXY(currentRadius);
		x = (int)v.x;
		y = (int)v.y;
		mars = new Mars(world, 8/3f, x, y, new Color(0.67f, 0.23f, 0.12f, 1), game);
		currentRadius += 150/3f;
		// asteroid belt generate
		v = getRandomXY(currentRadius);
		x = (int)v.x; 
		y = (int)v.y;
		
		// fuels
		fuelStations.add(new FuelStation(world, (float)Math.cos(0) * currentRadius, (float)Math.sin(0) * currentRadius, 0, game));
		partsStations.add(new PartsStation(world, (float)Math.cos(Math.PI/4) * currentRadius, (float)Math.sin(Math.PI/4) * currentRadius, 0, game));
		fuelStations.add(new FuelStation(world, (float)Math.cos(Math.PI/2) * currentRadius, (float)Math.sin(Math.PI/2) * currentRadius, 1, game));
		partsStations.add(new PartsStation(world, (float)Math.cos(3 * Math.PI/4) * currentRadius, (float)Math.sin(3 * Math.PI/4) * currentRadius, 1, game));
		fuelStations.add(new FuelStation(world, (float)Math.cos(Math.PI) * currentRadius, (float)Math.sin(Math.PI) * currentRadius, 2, game));
		partsStations.add(new PartsStation(world, (float)Math.cos(5 * Math.PI/4) * currentRadius, (float)Math.sin(5 * Math.PI/4) * currentRadius, 2, game));
		fuelStations.add(new FuelStation(world, (float)Math.cos(3 * Math.PI/2) * currentRadius, (float)Math.sin(3 * Math.PI/2) * currentRadius, 3, game));
		partsStations.add(new PartsStation(world, (float)Math.cos(7 * Math.PI/4) * currentRadius, (float)Math.sin(7 * Math.PI/4) * currentRadius, 3, game));
		
		//---------------------------------
		//Jupiter
		currentRadius += 225/3f;
		v = getRandomXY(currentRadius);
		x = (int)v.x;
		y = (int)v.y;
		jupiter = new Jupiter(world, 12/3f, x, y, new Color(0.94f, 0.68f, 0.45f, 1), game);
		// moons
		ganymede = new Satellite(world, 4f, x, y, jupiter, 8f, 1f, 1f, new Color(0.37f, 0.43f, 0.5f, 1),1);
		callisto = new Satellite(world, 3.5f, x, y, jupiter, -4f, 0.8f, -0.8f, new Color(0.52f, 0.3f, 0.15f, 1),2);
		io = new Satellite(world, 4f, x, y, jupiter, -4f, 0.8f, 0.8f, new Color(0.67f, 0.64f, 0.17f, 1),3);
		europa = new Satellite(world, 3f, x, y, jupiter, 8f, -1f, -1f, new Color(0.87f, 0.79f, 0.74f, 1),4);
		satellites.add(callisto);
		satellites.add(ganymede);
		satellites.add(io);
		satellites.add(europa);
		currentRadius += 202.5f/3f;
		//--------------------------------
		// saturn
		v = getRandomXY(currentRadius);
		x = (int)v.x;
		y = (int)v.y;
		saturn = new Saturn(world, 12/3f, x, y, new Color(0.87f, 0.81f, 0.23f, 1), game);
		titan = new Satellite(world, 4f, x, y, saturn, 7f, 1f, 1f, new Color(0.74f, 0.72f, 0.63f, 1),5);
		satellites.add(titan);
		currentRadius += 107/3f;
		
		// uranus
		v = getRandomXY(currentRadius);
		x = (int)v.x;
		y = (int)v.y;
		uranus = new Uranus(world, 8/3f, x, y, new Color(0.52f, 0.58f, 0.72f, 1), game);
		currentRadius += 186/3f;
		
		// neptune
		v = getRandomXY(currentRadius);
		x = (int)v.x;
		y = (int)v.y;
		neptune = new Neptune(world, 5/3f, x, y, new Color(0.44f, 0.72f, 0.82f, 1), game);
		currentRadius += 105/3f;
		
		
		// tag data
		moon.satelliteBody.setUserData("satellite moon");
		titan.satelliteBody.setUserData("satellite titan");
		io.satelliteBody.setUserData("satellite io");
		ganymede.satelliteBody.setUserData("satellite ganymede");
		europa.satelliteBody.setUserData("satellite europa");
		callisto.satelliteBody.setUserData("satellite callisto");
		
		// Planet tags are padded with spaces; String.split(" ") drops trailing empty strings, so
		// "planet sun    " still yields just "planet" and "sun".
		planets.add(sun);
		sun.planetBody.setUserData("planet sun    ");
		
		planets.add(mercury);
		mercury.planetBody.setUserData("planet mercury");
		
		planets.add(venus);
		venus.planetBody.setUserData("planet venus  ");
		
		planets.add(earth);
		earth.planetBody.setUserData("planet earth  ");
		
		planets.add(mars);
		mars.planetBody.setUserData("planet mars   ");
		
		planets.add(jupiter);
		jupiter.planetBody.setUserData("planet jupiter");
		
		planets.add(saturn);
		saturn.planetBody.setUserData("planet saturn ");
		
		planets.add(uranus);
		uranus.planetBody.setUserData("planet uranus ");
		
		planets.add(neptune);
		neptune.planetBody.setUserData("planet neptune");
		
	}
	
	/**
	 * Moves the existing bodies instead of recreating them and leaves stations and the spawned
	 * objects alone. After Venus its steps differ from createSpace: +85/3 puts Earth at 118, then
	 * Mars at 154, Jupiter at 229, Saturn at 296, Uranus at 331 and Neptune at 393.
	 */
	public static void resetSpace() {
		Random rand = new Random();
		int currentRadius = 0;
		
		sun.setPosition(new Vector2(0,0));
		currentRadius += 200/3f;
		// mercury
		Vector2 v = getRandomXY(currentRadius);
		int x = (int)v.x;
		int y = (int)v.y;
		mercury.setPosition(new Vector2(x, y));
		currentRadius += 73/3f;
		
		// venus
		v = getRandomXY(currentRadius);
		x = (int)v.x;
		y = (int)v.y;
		venus.setPosition(new Vector2(x, y));
		currentRadius += 85/3f;
		
		// earth
		int randInt = rand.nextInt(currentRadius * 2) - currentRadius;
		
		v = getRandomXY(currentRadius);
		x = (int)v.x;
		y = (int)v.y;
		
		earth.setPosition(new Vector2(x, y));
		moon.setPosition(new Vector2(x, y));
		currentRadius += 110/3f;
		
		// mars
		v = getRandomXY(currentRadius);
		x = (int)v.x;
		y = (int)v.y;
		mars.setPosition(new Vector2(x, y));
		currentRadius += 225/3f;
		
		//---------------------------------
		//Jupiter
		v = getRandomXY(currentRadius);
		x = (int)v.x;
		y = (int)v.y;
		jupiter.setPosition(new Vector2(x, y));
		ganymede.setPosition(new Vector2(x, y));
		callisto.setPosition(new Vector2(x, y));
		io.setPosition(new Vector2(x, y));
		europa.setPosition(new Vector2(x, y));
		currentRadius += 202.5f/3f;
		//--------------------------------
		// saturn
		v = getRandomXY(currentRadius);
		x = (int)v.x;
		y = (int)v.y;
		saturn.setPosition(new Vector2(x, y));
		titan.setPosition(new Vector2(x, y));
		currentRadius += 107/3f;
		
		// uranus
		v = getRandomXY(currentRadius);
		x = (int)v.x;
		y = (int)v.y;
		uranus.setPosition(new Vector2(x, y));
		currentRadius += 186/3f;
		
		// neptune
		v = getRandomXY(currentRadius);
		x = (int)v.x;
		y = (int)v.y;
		neptune.setPosition(new Vector2(x, y));
		currentRadius += 105/3f;
	}
	
	static Random random = new Random();
	private static Random rand = new Random();
	
	/**
	 * Picks an integer x from −r to r−1 and sets y = ±sqrt(r² − x²) with a coin-flip sign, giving
	 * a point on the circle of radius r around the origin. For r = 66 and x = −30, y = ±58.79.
	 * Because x rather than the angle is uniform, points fall more often near the top and bottom.
	 * r must be positive, since nextInt(0) throws.
	 */
	private static Vector2 getRandomXY(int currentRadius) {
		Vector2 v = new Vector2();
		v.x = random.nextInt(currentRadius * 2) - currentRadius;
		if (random.nextBoolean()) {
			v.y = (float)Math.sqrt(currentRadius * currentRadius - v.x * v.x);
		}
		else {
			v.y = -(float)Math.sqrt(currentRadius * currentRadius - v.x * v.x);
		}
		return v;
	}
	
	/**
	 * Gives each planet its own fixed speed; the sun gets none. setVelocity recomputes the
	 * direction from the current position, so it must be called again as positions change for
	 * paths to curve.
	 */
	public static void movePlanets() {
		setVelocity(mercury, 3f);
		setVelocity(venus, 0.1f);
		setVelocity(earth, 5f);
		setVelocity(mars, 1.5f);
		setVelocity(jupiter, 0.5f);
		setVelocity(saturn, 0.8f);
		setVelocity(uranus, 0.9f);
		setVelocity(neptune, 1.2f);
	}
	
	public static void moveSatellites() {
		for (Satellite satellite: satellites) {
			satellite.setVelocity();
		}
	}
		
	/**
	 * Sets a velocity of magnitude velocityXY perpendicular to the radius from the origin, turning
	 * clockwise, after clamping each coordinate from above to planet.d by teleporting the body.
	 * For x < 0, atan points the opposite way, so both signs flip. At (0.1, 10) the angle is about
	 * π/2, giving about (v, 0), moving right across the top. At x = 0, y/x is ±infinity and atan
	 * gives ±π/2.
	 */
	private static void setVelocity(Planet planet, float velocityXY) {
		Body body = planet.planetBody;
		
		float x = body.getPosition().x;
		float y = body.getPosition().y;
		
		// block moving 
		if (x > planet.d) {
			x = planet.d;
			body.setTransform(x, y, body.getAngle());
			x = body.getPosition().x;
		}
		if (y > planet.d) {
			y = planet.d;
			body.setTransform(x, y, body.getAngle());
			y = body.getPosition().y;
		}
		
		float angle = (float)Math.atan(     y     /      x      );
		
		Vector2 velocity = new Vector2();
		
		if (x >= 0) {
			velocity.x =  (float)(Math.sin(angle) * velocityXY);
			velocity.y = -(float)(Math.cos(angle) * velocityXY);	
		}
		else {
			velocity.x = -(float)(Math.sin(angle) * velocityXY);
			velocity.y =  (float)(Math.cos(angle) * velocityXY);	
		}
		
		planet.setVelocity(velocity);
	}

	/**
	 * Culls each planet with a box built from its position and four radii against the camera
	 * frustum, all within one begin/end pair on batch.
	 */
	public static void drawPlanets(SpriteBatch batch, ShapeRenderer shapeRenderer, float delta) {
		batch.begin();
		for (Planet planet : planets) {
			if (game.game_screen.camera.frustum.boundsInFrustum(planet.getX() - 4 * planet.getRadius(), planet.getY() - 4 * planet.getRadius(), 0, planet.getRadius() * 8, planet.getRadius() * 8, 0)) 
				planet.draw(batch, delta);
		}
		batch.end();
	}

	public static void drawSatellites(SpriteBatch batch,ShapeRenderer shapeRenderer) {
		batch.begin();
		for (Satellite satellite : satellites) {
			if (game.game_screen.camera.frustum.boundsInFrustum(satellite.getX() - satellite.getRadius(), satellite.getY() - satellite.getRadius(), 0, satellite.getRadius() * 2, satellite.getRadius() * 2, 0))
				satellite.draw(batch);
		}
		batch.end();
	}
	
	/**
	 * Stations are culled with a fixed 2.4-unit offset and 4.8-unit extent; unlike drawPlanets,
	 * beginning and ending the batch is left to the caller.
	 */
	public static void renderSpaceObjects(SpriteBatch batch, float delta) {
		for (FuelStation fuelStation: fuelStations) {
			if (game.game_screen.camera.frustum.boundsInFrustum(fuelStation.getX() - 2.4f, fuelStation.getY() - 2.4f, 0, 4.8f, 4.8f, 0)) {
				fuelStation.render(batch, delta);
			}
		}
		for (PartsStation partsStation: partsStations) {
			if (game.game_screen.camera.frustum.boundsInFrustum(partsStation.getX() - 2.4f, partsStation.getY() - 2.4f, 0, 4.8f, 4.8f, 0)) {
				partsStation.render(batch, delta);
			}
		}
	}
	
	/**
	 * Second pass: the stations' render2 layer, then meteorites, asteroids, bursts and enemies.
	 */
	public static void renderSpaceObjects2(SpriteBatch batch, float delta) {
		for (FuelStation fuelStation: fuelStations) {
			if (game.game_screen.camera.frustum.boundsInFrustum(fuelStation.getX() - 2.4f, fuelStation.getY() - 2.4f, 0, 4.8f, 4.8f, 0)) {
				fuelStation.render2(batch, delta);
			}
		}
		for (PartsStation partsStation: partsStations) {
			if (game.game_screen.camera.frustum.boundsInFrustum(partsStation.getX() - 2.4f, partsStation.getY() - 2.4f, 0, 4.8f, 4.8f, 0)) {
				partsStation.render2(batch, delta);
			}
		}
		
		Meteorit meteorit;
		for (Iterator<Meteorit> iterator = meteorits.iterator(); iterator.hasNext(); ) {
			meteorit = iterator.next();
			if (game.game_screen.camera.frustum.boundsInFrustum(meteorit.getX() - 4f, meteorit.getY() - 4f, 0, 8f, 8f, 0)) {
				meteorit.draw(batch, delta);
			}
		}
		
		Asteroid asteroid;		
		for (Iterator<Asteroid> iterator = asteroids.iterator(); iterator.hasNext(); ) {
			asteroid = iterator.next();
			// A split asteroid skips the frustum test and is always drawn; killed enemies below do
			// the same.
			if (asteroid.splited || game.game_screen.camera.frustum.boundsInFrustum(asteroid.getX() - 1f, asteroid.getY() - 1f, 0, 2f, 2f, 0)) {
				asteroid.draw(batch, delta);
			}
		}
		
		MeteoritBurstAnim burst;
		for (Iterator<MeteoritBurstAnim> iterator = meteoritBurst.iterator(); iterator.hasNext(); ) {
			burst = iterator.next();
			if (game.game_screen.camera.frustum.boundsInFrustum(burst.getX() - 0.5f, burst.getY() - 0.5f, 0, 1, 1, 0)) {
				burst.draw(batch);
			}
			// update runs for every burst, visible or not, and gets the loop's iterator. Any
			// removal it makes must go through that iterator, since changing meteoritBurst
			// directly here would throw ConcurrentModificationException.
			burst.update(iterator);
		}
		
		FM fm;
		for (Iterator<FM> iterator = fms.iterator(); iterator.hasNext(); ) {
			fm = iterator.next();
			if (fm.isKilled() || game.game_screen.camera.frustum.boundsInFrustum(fm.getX() - 2.4f, fm.getY() - 2.4f, 0, 4.8f, 4.8f, 0)) {
				fm.draw(batch, game.game_screen.fontBatch, delta, iterator);
			}
			
		}
	}

	/**
	 * Returns at once while paused. Otherwise it re-rolls caps every 10 seconds and spawns at most
	 * one enemy, meteorite and asteroid per call. It then despawns distant objects, runs docking
	 * and wraps the ship back inside 480 units. spaceship's position is read without a null check.
	 */
	public static void updateSpaceObjects(World world, Spaceship spaceship, ArrayList<Body> removeBodies, float delta) {
		if (game.game_screen.paused) return;
		maxNumUpdateTime += delta;
		// Outside the belt: enemies 2–3, asteroids 1–5, meteorites 1–3; inside: enemies 2–5,
		// asteroids 6–10, meteorites 1–5 (nextInt(n) + k spans k to k+n−1).
		if (maxNumUpdateTime >= 10 && !inAsteroidBelt) {
			maxFmCount = random.nextInt(2) + 2;
			maxAsteroidCount = random.nextInt(5) + 1;
			maxMeteoritCount = random.nextInt(3) + 1;
			maxNumUpdateTime = 0;
		}
		else if (maxNumUpdateTime >= 10) {
			maxFmCount = random.nextInt(4) + 2;
			maxAsteroidCount = random.nextInt(5) + 6;
			maxMeteoritCount = random.nextInt(5) + 1;
			maxNumUpdateTime = 0;
		}
		// The meteorite spawn check below uses a cap of 1 on every call, and the rolled asteroid
		// cap is replaced by the belt test before asteroids spawn.
		maxMeteoritCount = 1;
		float x, y;
		float spaceshipX, spaceshipY;
		spaceshipX = spaceship.getX();
		spaceshipY = spaceship.getY();
		// dx stays under 11.2, so Math.abs never changes anything and the enemy lands on the
		// 11.2-unit circle around the ship: dx = 6.72 gives dy = ±8.96.
		if (fmCount < maxFmCount) {
			fmCount++;
			if (rand.nextBoolean()) {
				x = spaceshipX + rand.nextFloat() * fmMaxDistance * 0.8f;
			}
			else {
				x = spaceshipX - rand.nextFloat() * fmMaxDistance * 0.8f;
			}
			if (rand.nextBoolean())
				y = spaceshipY + (float)Math.sqrt(Math.abs(fmMaxDistance * fmMaxDistance * 0.8f * 0.8f - (spaceshipX - x) * (spaceshipX - x)));
			else
				y = spaceshipY - (float)Math.sqrt(Math.abs(fmMaxDistance * fmMaxDistance * 0.8f * 0.8f - (spaceshipX - x) * (spaceshipX - x)));
			
			fms.add(new FM(game, world, x, y, spaceship));
			
		}
		
		if (meteoritCount < maxMeteoritCount) {
			float modV;
			if (rand.nextBoolean()) {
				x = spaceshipX + rand.nextFloat() * meteoritMaxDistance;
			}
			else {
				x = spaceshipX - rand.nextFloat() * meteoritMaxDistance;
			}
			if (rand.nextBoolean())
				y = spaceshipY + (float)Math.sqrt(Math.abs(meteoritMaxDistance * meteoritMaxDistance - (spaceshipX - x) * (spaceshipX - x)));
			else
				y = spaceshipY - (float)Math.sqrt(Math.abs(meteoritMaxDistance * meteoritMaxDistance - (spaceshipX - x) * (spaceshipX - x)));
			
			Meteorit meteorit = new Meteorit(world, game, x, y);
			// angle is measured from the vertical through the spawn point toward the ship, then
			// jittered by up to ±45°. Spawning at ship + (9, 12) gives atan(0.75) ≈ 0.6435;
			// without jitter the first branch yields (−3.6, −4.8), straight at the ship at speed
			// 6.
			float angle =(float) Math.atan(Math.abs(x - spaceshipX) / Math.abs(y - spaceshipY));
			if (rand.nextBoolean()) {
				angle += rand.nextFloat() * (float)Math.PI/4;
			}
			else {
				angle -= rand.nextFloat() * (float)Math.PI/4;
			}
			modV = 6f;
			Vector2 velocity = new Vector2();
			// Each branch matches the quadrant the spawn point lies in relative to the ship, so
			// the unjittered heading points back at the ship; on a tie the first matching branch
			// wins.
			if (spaceshipX <= x && spaceshipY <= y) {
				// III
				velocity.x = -modV * (float)Math.sin(angle);
				velocity.y = -modV * (float)Math.cos(angle);
			}
			else if (spaceshipX >= x && spaceshipY <= y) {
				// IV
				velocity.x = (float)Math.sin(angle) * modV;
				velocity.y = -modV * (float)Math.cos(angle);
			}
			else if (spaceshipX >= x && spaceshipY >= y) {
				// I
				velocity.x = (float)Math.sin(angle) * modV;
				velocity.y = (float)Math.cos(angle) * modV;
			}
			else if(spaceshipX <= x && spaceshipY >= y) {
				// II
				velocity.x = -modV * (float)Math.sin(angle);
				velocity.y = (float)Math.cos(angle) * modV;
			}
			meteorit.setLinearVelocity(velocity.x, velocity.y);
			meteorits.add(meteorit);
			meteoritCount++;
		}
		
		Meteorit meteorit; 
		// iterator.remove is required because the loop walks the same list it shrinks.
		for (Iterator<Meteorit> iterator = meteorits.iterator(); iterator.hasNext();) {
			meteorit = iterator.next();
			
			// The tag check leaves alone any body whose tag beginContact cleared after a ship hit.
			if (distance(meteorit.getX(), spaceship.getX(), meteorit.getY(), spaceship.getY()) > 1.2f * meteoritMaxDistance
					&& meteorit.getBody().getUserData() != null) {
				removeBodies.add(meteorit.getBody());
				iterator.remove();
				meteoritCount--;
			}
		}
		Asteroid asteroid;
		for (Iterator<Asteroid> iterator = asteroids.iterator(); iterator.hasNext();) {
			asteroid = iterator.next();
			// Split asteroids never despawn by distance; an unsplit one beyond 18 units always
			// leaves the list, but its body is queued only while tagged.
			if (!asteroid.splited && distance(asteroid.getX(), spaceship.getX(), asteroid.getY(), spaceship.getY()) > 1.2f * asteroidMaxDistance) {
				if (asteroid.body.getUserData() != null)
					removeBodies.add(asteroid.body);
				iterator.remove();
				asteroidCount--;
			}
		}
		// asteroid belt
		if (distance(spaceshipX, 0, spaceshipY, 0) >= 170 && distance(spaceshipX, 0, spaceshipY, 0) <= 215) {
			// The band 170 to 215 units from the origin; inside it the label is written on every
			// call.
			game.game_screen.writeText("asteroid belt");
			inAsteroidBelt = true;
			maxAsteroidCount = 12;
		}
		else {
			inAsteroidBelt = false;
			maxAsteroidCount = 3;
		}
		
		// No asteroid spawns while the ship is in a planet's gravity; position and heading follow
		// the meteorite scheme at speed 0.5, with spin below 1.3.
		if (asteroidCount < maxAsteroidCount && !spaceship.inGravityPlanet) {
			float modV;
			if (rand.nextBoolean()) {
				x = spaceshipX + rand.nextFloat() * asteroidMaxDistance;
			}
			else {
				x = spaceshipX - rand.nextFloat() * asteroidMaxDistance;
			}
			if (rand.nextBoolean())
				y = spaceshipY + (float)Math.sqrt(Math.abs(asteroidMaxDistance * asteroidMaxDistance - (spaceshipX - x) * (spaceshipX - x)));
			else
				y = spaceshipY - (float)Math.sqrt(Math.abs(asteroidMaxDistance * asteroidMaxDistance - (spaceshipX - x) * (spaceshipX - x)));
			
			asteroid = new Asteroid(game, world, x, y);
			float angle =(float) Math.atan(Math.abs(x - spaceshipX) / Math.abs(y - spaceshipY));
			if (rand.nextBoolean()) {
				angle += rand.nextFloat() * (float)Math.PI/4;
			}
			else {
				angle -= rand.nextFloat() * (float)Math.PI/4;
			}
			modV = 0.5f;
			Vector2 velocity = new Vector2();
			if (spaceshipX <= x && spaceshipY <= y) {
				// III
				velocity.x = -modV * (float)Math.sin(angle);
				velocity.y = -modV * (float)Math.cos(angle);
			}
			else if (spaceshipX >= x && spaceshipY <= y) {
				// IV
				velocity.x = (float)Math.sin(angle) * modV;
				velocity.y = -modV * (float)Math.cos(angle);
			}
			else if (spaceshipX >= x && spaceshipY >= y) {
				// I
				velocity.x = (float)Math.sin(angle) * modV;
				velocity.y = (float)Math.cos(angle) * modV;
			}
			else if(spaceshipX <= x && spaceshipY >= y) {
				// II
				velocity.x = -modV * (float)Math.sin(angle);
				velocity.y = (float)Math.cos(angle) * modV;
			}
			asteroid.setLinearVelocity(velocity.x, velocity.y);
			asteroid.setAngularVelocity(new Random().nextFloat() * 1.3f);
			asteroids.add(asteroid);
			asteroidCount++;
		}
		
		
		// Each asteroid gets the iterator; removals during this loop must go through it.
		for (Iterator<Asteroid> iterator = asteroids.iterator(); iterator.hasNext();) {
			asteroid = iterator.next();
			asteroid.update(iterator, delta);
		}
		// An armed station (state 1) with enter set calls moveSpaceship on each call until it
		// returns false, which sets state 2 and closes the doors. While the doors are closed,
		// fillFuel is polled (only then, due to &&), and true reopens them and clears enter.
		for (int i = 0;i < fuelStations.size();i++) {
			if (fuelStationAct[i] == 1 && enter) {
				game.game_screen.enterButton.setVisible(false);
				if(!fuelStations.get(i).moveSpaceship(spaceship)) {
					fuelStationAct[i] = 2;
				}
				
				if (fuelStationAct[i] == 2) 
					fuelStations.get(i).closeDoors();
			}
			if (fuelStations.get(i).closed && spaceship.fillFuel()) {
				fuelStations.get(i).openDoors();
				enter = false;
			}
			if(fuelStationAct[i] == 2 && fuelStations.get(i).opened)
				spaceship.canControll = true;
		}
		
		// Whenever the parts-change panel is hidden the game resumes, undoing the pause set below
		// once the panel closes.
		if (!game.game_screen.changeGroup.isVisible()) {
			game.game_screen.resumeGame();
		}
		
		for (int i = 0;i < partsStations.size();i++) {
			if (partsStationAct[i] == 1 && enter) {
				game.game_screen.enterButton.setVisible(false);
				
				if(!partsStations.get(i).moveSpaceship(spaceship)) {
					partsStationAct[i] = 2;
				}
				
				if (partsStationAct[i] == 2) {
					partsStations.get(i).closeDoors();
					
				}
			}
			// A closed parts station with enter set pauses the game and shows the touchable panel.
			// The next block clears enter at once, so this fires on the first closed call only,
			// and the doors reopen only after the panel is hidden.
			if (partsStations.get(i).closed && !game.game_screen.changeGroup.getVisible() && enter) {
				game.game_screen.pauseGame();
				game.game_screen.changeGroup.setVisible(true);
				game.game_screen.changeGroup.setTouchable(Touchable.enabled);
			}
			if (partsStations.get(i).closed) {
				enter = false;
				if (!game.game_screen.changeGroup.getVisible()) {
					partsStations.get(i).openDoors();
					
				}
			}
			if(partsStationAct[i] == 2 && partsStations.get(i).opened) {
				spaceship.canControll = true;
			}
				
		}
		// These loops run after the grants above, so within one call any station that is not fully
		// open, or armed with enter set, leaves the ship without control.
		for (int i = 0;i < fuelStations.size();i++)
			if(!fuelStations.get(i).opened || (fuelStationAct[i] == 1 && enter))
				spaceship.canControll = false;
		for (int i = 0;i < partsStations.size();i++)
			if (!partsStations.get(i).opened || (partsStationAct[i] == 1 && enter))
				spaceship.canControll = false;
		
		// Enemies beyond 28 units die without a coin; those without a body are skipped.
		for (FM fm: fms) {
			if (fm.getBody() != null && distance(fm.getX(), spaceship.getX(), fm.getY(), spaceship.getY()) > 2 * fmMaxDistance) {
				fm.noGiveCoin();
				fm.kill();
			}
		}
		for (Iterator<FM> iterator = fms.iterator(); iterator.hasNext(); ) {
			FM fm = iterator.next();
			fm.update(delta, iterator);
		}
		// Leaving the 480-unit disc mirrors the ship through the origin at 99% distance: (482, 0)
		// becomes (−477.18, 0).
		if (distance(spaceship.getX(), 0, spaceship.getY(), 0) > 480) {
			spaceship.setX(spaceship.getX() * -0.99f);
			spaceship.setY(spaceship.getY() * -0.99f);
		}
	}	
	
	/**
	 * Argument order is both x values, then both y values.
	 */
	private static float distance(float x1, float x2, float y1, float y2) {
		return (float)Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
	}
	
	public static void removeMeteorit(float x, float y, int index) {
		meteorits.remove(index);
		meteoritCount--;
	}
	
	/**
	 * The break is required: after remove, the for-each would throw
	 * ConcurrentModificationException on its next step. An unknown body changes nothing, and the
	 * body is not queued here.
	 */
	public static void removeMeteorit(Body b) {
		for (Meteorit meteorit:meteorits) {
			if(meteorit.getBody().equals(b)) {
				meteorits.remove(meteorits.get(meteorits.indexOf(meteorit)));
				meteoritCount--;
				break;
			}
		}
	}
	
	/**
	 * Fixtures arrive in no fixed order, so each rule is written for both orientations. Rules are
	 * independent ifs, so one contact can trigger several of them. checkUserData matches the kind
	 * on token 0 and reads names, indices or numbers from later tokens.
	 */
	public static void beginContact(Contact contact, Spaceship spaceship) {
		
		Body bodyA = contact.getFixtureA().getBody();
		Body bodyB = contact.getFixtureB().getBody();
		
		// A planet tag whose second token is sun kills the ship; other planets kill only when they
		// have a bunker, further down.
		if (checkUserData(bodyA, "planet", 0) && 
				checkUserData(bodyB, "spaceship", 0) && checkUserData(bodyA, "sun", 1) && !spaceship.isKilled())
		{
			spaceship.kill();
		}
		
		if (checkUserData(bodyB, "planet", 0) && 
				checkUserData(bodyA, "spaceship", 0) && checkUserData(bodyB, "sun", 1) && spaceship != null && !spaceship.isKilled())
		{
			spaceship.kill();
		}
		// planet & asteroid
		
		
		if (checkUserData(bodyA, "planet", 0) && checkUserData(bodyB, "asteroid", 0)) {
			// Any asteroid striking a planet is flagged split and hit for 4000.
			for (Asteroid asteroid: asteroids) {
				if (asteroid.body.equals(bodyB)) {
					asteroid.split = true;
					asteroid.hit(4000);
					break;
				}
			}
		}
		
		if (checkUserData(bodyB, "planet", 0) && checkUserData(bodyA, "asteroid", 0)) {
			for (Asteroid asteroid: asteroids) {
				if (asteroid.body.equals(bodyA)) {
					asteroid.split = true;
					asteroid.hit(4000);
					break;
				}
			}
		}
		
		// A meteorite hitting a planet, another meteorite or the ship starts a burst at its
		// position, leaves the list and is queued. A ship hit also injures the ship for 100. The
		// meteorite-meteorite case exists only on this A side and takes out both.
		if (checkUserData(bodyA, "meteorit", 0)) {
			if (checkUserData(bodyB, "planet", 0))
			{
				meteoritBurst.add(new MeteoritBurstAnim(bodyA.getPosition().x, bodyA.getPosition().y));
				removeMeteorit(bodyA);
				game.game_screen.removeBodies.add(bodyA);
			}
			else if(checkUserData(bodyB, "meteorit", 0)) {
				meteoritBurst.add(new MeteoritBurstAnim(bodyA.getPosition().x, bodyA.getPosition().y));
				removeMeteorit(bodyA);
				game.game_screen.removeBodies.add(bodyA);
				
				meteoritBurst.add(new MeteoritBurstAnim(bodyB.getPosition().x, bodyB.getPosition().y));
				removeMeteorit(bodyB);
				game.game_screen.removeBodies.add(bodyB);
			}
			else if (checkUserData(bodyB, "spaceship", 0)) {
				meteoritBurst.add(new MeteoritBurstAnim(bodyA.getPosition().x, bodyA.getPosition().y));
				spaceship.injure(contact.getFixtureB(), true, new Vector2(bodyA.getPosition()), 100);
				removeMeteorit(bodyA);
				game.game_screen.removeBodies.add(bodyA);
				// Clearing the tag fails every later tag check on this body, so it cannot burst or
				// hurt the ship a second time.
				bodyA.setUserData(null);
			}
		}
		else if (checkUserData(bodyB, "meteorit", 0)) {
			if (checkUserData(bodyA, "planet", 0)) {
				meteoritBurst.add(new MeteoritBurstAnim(bodyB.getPosition().x, bodyB.getPosition().y));
				removeMeteorit(bodyB);
				game.game_screen.removeBodies.add(bodyB);
			}
			else if (checkUserData(bodyA, "spaceship", 0)) {
				meteoritBurst.add(new MeteoritBurstAnim(bodyB.getPosition().x, bodyB.getPosition().y));
				spaceship.injure(contact.getFixtureA(), true, new Vector2(bodyB.getPosition()), 100);
				removeMeteorit(bodyB);
				game.game_screen.removeBodies.add(bodyB);
				bodyB.setUserData(null);
			}
		}
		
		// A player bullet's integer second token is its damage, so a tag "bullet 25" hits an
		// asteroid for 25. Against stones, planets and satellites the bullet is only removed, and
		// a struck stone is flagged for removal.
		if (checkUserData(bodyA, "bullet", 0)) {
			if (checkUserData(bodyB, "asteroid", 0)) {
				for (Asteroid asteroid: asteroids) {
					if (asteroid.body.equals(bodyB)) {
						asteroid.split = true;
						asteroid.hit(Integer.parseInt(bodyA.getUserData().toString().split(" ")[1]));
						spaceship.removeBullet(bodyA);
						break;
					}
				}
			}
			if (checkUserData(bodyB, "stone", 0)) {
				for (Asteroid asteroid: asteroids) {
					for (Stone stone: asteroid.stones) {
						if (stone.body.equals(bodyB)) {
							spaceship.removeBullet(bodyA);
							stone.remove = true;
							break;
						}
					}
				}
			}
			if (checkUserData(bodyB, "planet", 0)) {
				for (Planet planet: planets) {
					if (planet.planetBody.equals(bodyB)) {
						spaceship.removeBullet(bodyA);
						break;
					}
				}
			}
			if (checkUserData(bodyB, "satellite", 0)) {
				for (Satellite satellite: satellites) {
					if (satellite.satelliteBody.equals(bodyB)) {
						spaceship.removeBullet(bodyA);
						break;
					}
				}
			}
		}
		if (checkUserData(bodyB, "bullet", 0)) {
			if (checkUserData(bodyA, "asteroid", 0)) {
				for (Asteroid asteroid: asteroids) {
					if (asteroid.body.equals(bodyA)) {
						asteroid.split = true;
						asteroid.hit(Integer.parseInt(bodyB.getUserData().toString().split(" ")[1]));
						spaceship.removeBullet(bodyB);
						break;
					}
				}
			}
			if (checkUserData(bodyA, "stone", 0)) {
				for (Asteroid asteroid: asteroids) {
					for (Stone stone: asteroid.stones) {
						if (stone.body.equals(bodyA)) {
							spaceship.removeBullet(bodyB);
							stone.remove = true;
							break;
						}
					}
				}
			}
			if (checkUserData(bodyA, "planet", 0)) {
				for (Planet planet: planets) {
					if (planet.planetBody.equals(bodyA)) {
						spaceship.removeBullet(bodyB);
						break;
					}
				}
			}
			if (checkUserData(bodyA, "satellite", 0)) {
				for (Satellite satellite: satellites) {
					if (satellite.satelliteBody.equals(bodyA)) {
						spaceship.removeBullet(bodyB);
						break;
					}
				}
			}
		}
		
		// A bunker body, or any planet whose hasBunker is set, kills the ship.
		if (checkUserData(bodyA, "spaceship", 0)) {
			if (checkUserData(bodyB, "bunker", 0) && !spaceship.isKilled()) {
				spaceship.kill();
			}
			if (checkUserData(bodyB, "planet", 0)) {
				for (Planet planet: planets) {
					if (planet.planetBody == bodyB) {
						if (planet.hasBunker && !spaceship.isKilled()) {
							spaceship.kill();
						}
						
					}
				}
			}
			if (checkUserData(bodyB, "Broken", 0)) {
				
				// The second token of a Broken tag names the material, and the matching counter
				// rises by one per contact.
				game.game_screen.addDisappearEffect(bodyB.getPosition().x, bodyB.getPosition().y);
				if (checkUserData(bodyB, "aluminum", 1)) {
					spaceship.aluminumKg++;
				}
				if (checkUserData(bodyB, "iron", 1)) {
					spaceship.ironKg++;
				}
				if (checkUserData(bodyB, "gold", 1)) {
					spaceship.goldKg++;
				}
				if (checkUserData(bodyB, "titan", 1)) {
					spaceship.titanKg++;
				}
				// Other parts of the ship touching it in the same step must not count it again.
				bodyB.setUserData(null);
				// Only a body that is some asteroid's brokenMaterial is queued, and that reference
				// is cleared.
				for (Asteroid asteroid: asteroids) {
					if (asteroid.brokenMaterial != null && asteroid.brokenMaterial.getBody().equals(bodyB)) {
						asteroid.brokenMaterial = null;
						game.game_screen.removeBodies.add(bodyB);
					}
				}
				
			}
			
			
		}
		else if (checkUserData(bodyB, "spaceship", 0)) {
			if (checkUserData(bodyA, "bunker", 0) ) {
				spaceship.kill();
			}
			if (checkUserData(bodyA, "planet", 0)) {
				for (Planet planet: planets) {
					if (planet.planetBody == bodyA) {
						if (planet.hasBunker && !spaceship.isKilled()) {
							spaceship.kill();
						}
					}
				}
			}
			if (checkUserData(bodyA, "Broken", 0)) {
				game.game_screen.addDisappearEffect(bodyA.getPosition().x, bodyA.getPosition().y);
				if (checkUserData(bodyA, "aluminum", 1)) {
					spaceship.aluminumKg++;
				}
				if (checkUserData(bodyA, "iron", 1)) {
					spaceship.ironKg++;
				}
				if (checkUserData(bodyA, "gold", 1)) {
					spaceship.goldKg++;
				}
				if (checkUserData(bodyA, "titan", 1)) {
					spaceship.titanKg++;
				}
				bodyA.setUserData(null);
				for (Asteroid asteroid: asteroids) {
					if (asteroid.brokenMaterial != null && asteroid.brokenMaterial.getBody().equals(bodyA)) {
						asteroid.brokenMaterial = null;
						game.game_screen.removeBodies.add(bodyA);
					}
				}
				
			}
			
		}
		
		// Arming sets the station's slot to 1 and shows enter; canFreeze, which fuel and parts
		// stations share, blocks arming another until endContact.
		if (checkUserData(bodyA, "spaceship", 0)) {
			if (checkUserData(bodyB, "fuelStation", 0) && canFreeze) {
				int index = Integer.parseInt(bodyB.getUserData().toString().split(" ")[1]);
				fuelStationAct[index] = 1;
				game.game_screen.enterButton.setVisible(true);
				canFreeze = false;
				
			}
		}
		else if (checkUserData(bodyB, "spaceship", 0)) {
			if (checkUserData(bodyA, "fuelStation", 0) && canFreeze) {
				int index = Integer.parseInt(bodyA.getUserData().toString().split(" ")[1]);
				fuelStationAct[index] = 1;
				game.game_screen.enterButton.setVisible(true);
				canFreeze = false;
			}
		}
		
		
		if (checkUserData(bodyA, "spaceship", 0)) {
			if (checkUserData(bodyB, "partsStation", 0) && canFreeze) {
				int index = Integer.parseInt(bodyB.getUserData().toString().split(" ")[1]);
				partsStationAct[index] = 1;
				game.game_screen.enterButton.setVisible(true);
				canFreeze = false;
				
			}
		}
		else if (checkUserData(bodyB, "spaceship", 0)) {
			if (checkUserData(bodyA, "partsStation", 0) && canFreeze) {
				int index = Integer.parseInt(bodyA.getUserData().toString().split(" ")[1]);
				partsStationAct[index] = 1;
				game.game_screen.enterButton.setVisible(true);
				canFreeze = false;
				
			}
		}
		
		// Only explodable asteroids react: each is split and hit for 400, and the ship takes 50 at
		// the asteroid's centre.
		if (checkUserData(bodyA, "spaceship", 0)) {
			if (checkUserData(bodyB, "asteroid", 0)) {
				for (Asteroid asteroid: asteroids) {
					if (asteroid.body.equals(bodyB)) {
						if (asteroid.explodable) {
							asteroid.split = true;
							asteroid.hit(400);
							spaceship.injure(contact.getFixtureA(), true, new Vector2(asteroid.getX(), asteroid.getY()), 50);
						}
						break;
					}
				}
			}
		}
		else if (checkUserData(bodyB, "spaceship", 0)) {
			if (checkUserData(bodyA, "asteroid", 0)) {
				for (Asteroid asteroid: asteroids) {
					if (asteroid.body.equals(bodyA)) {
						if (asteroid.explodable) {
							asteroid.split = true;
							asteroid.hit(400);
							spaceship.injure(contact.getFixtureB(), true, new Vector2(asteroid.getX(), asteroid.getY()), 50);
						}
						break;
					}
				}
			}
		}
		
		// The second token indexes planets. The if governs only setVisible, so parkingIndex and
		// the counter update even in jump mode.
		if (checkUserData(bodyA, "spaceship", 0) ) {
			if (checkUserData(bodyB, "parking", 0) && planets != null) {
				if (
					!planets.get(Integer.parseInt(bodyB.getUserData().toString().split(" ")[1])).
						parking.jump) 
					game.game_screen.upButton.setVisible(true);
				
					game.game_screen.parkingIndex = Integer.parseInt(bodyB.getUserData().toString().split(" ")[1]);
					collPointCount++;
				}
		}
		else 
			if (checkUserData(bodyB, "spaceship", 0)) {
				if (checkUserData(bodyA, "parking", 0) && planets != null) {
					if (
						!planets.get(Integer.parseInt(bodyA.getUserData().toString().split(" ")[1])).
							parking.jump)
						game.game_screen.upButton.setVisible(true);
					game.game_screen.parkingIndex = Integer.parseInt(bodyA.getUserData().toString().split(" ")[1]);
					collPointCount++;
				}
			}
		
		
		
		// The bullet is offered to every planet cannon and then the ship. Bunker tags carry the
		// planet index as token 1; fakeBunker tags add their list index as token 2. Hits count
		// only while that planet has a bunker.
		if (checkUserData(bodyA, "bullet", 0)) {
			if(checkUserData(bodyB, "fm", 0)) {
				for (FM fm: fms) {
					if(fm.getBody() == bodyB) {
						
						for (Planet planet: planets) {
							for (PlanetCanon canon: planet.canons) {
								canon.removeBullet(bodyA);
							}
						}
						
						float damage = Integer.parseInt(bodyA.getUserData().toString().split(" ")[1]);
						fm.injure(contact.getFixtureB(), true, damage);
						spaceship.removeBullet(bodyA);
					}
				}
			}
			else if (checkUserData(bodyB, "bunker", 0)) {
				if (planets.get(Integer.parseInt(bodyB.getUserData().toString().split(" ")[1])).hasBunker) {
					planets.get(Integer.parseInt(bodyB.getUserData().toString().split(" ")[1])).getBunker().hit(Integer.parseInt(bodyA.getUserData().toString().split(" ")[1]));
					
					spaceship.removeBullet(bodyA);
				}
			}
			else if (checkUserData(bodyB, "fakeBunker", 0)) {
				if (planets.get(Integer.parseInt(bodyB.getUserData().toString().split(" ")[1])).hasBunker) {
					planets.get(Integer.parseInt(bodyB.getUserData().toString().split(" ")[1])).
					fakeBunkers.get(Integer.parseInt(bodyB.getUserData().toString().split(" ")[2])).hit();
						
					spaceship.removeBullet(bodyA);
				}
			}
		}
		else if (checkUserData(bodyB, "bullet", 0)) {
			if (checkUserData(bodyA, "fm", 0)) {
				for (FM fm: fms) {
					if (fm.getBody() == bodyA) {
						
						for (Planet planet: planets) {
							for (PlanetCanon canon: planet.canons) {
								canon.removeBullet(bodyB);
							}
						}
						
						float damage = Integer.parseInt(bodyB.getUserData().toString().split(" ")[1]);
						fm.injure(contact.getFixtureA(), true, damage);
						
						spaceship.removeBullet(bodyB);
					}
				}
			}
			if (checkUserData(bodyA, "bunker", 0)) {
				if (planets.get(Integer.parseInt(bodyA.getUserData().toString().split(" ")[1])).hasBunker) {
					planets.get(Integer.parseInt(bodyA.getUserData().toString().split(" ")[1])).getBunker().hit(Integer.parseInt(bodyB.getUserData().toString().split(" ")[1]));
						System.out.println(planets.get(Integer.parseInt(bodyA.getUserData().toString().split(" ")[1])).bunker.life);
					spaceship.removeBullet(bodyB);
				}
			}
			else if (checkUserData(bodyA, "fakeBunker", 0)) {
				if (planets.get(Integer.parseInt(bodyA.getUserData().toString().split(" ")[1])).hasBunker) {
					planets.get(Integer.parseInt(bodyA.getUserData().toString().split(" ")[1])).
					fakeBunkers.get(Integer.parseInt(bodyA.getUserData().toString().split(" ")[2])).hit();
						
					spaceship.removeBullet(bodyB);
				}
			}
		}
		if (checkUserData(bodyA, "fm", 0)) {
			if (checkUserData(bodyB, "planet", 0)) {
				for (FM fm: fms) {
					if (fm.getBody() == bodyA) {
						fm.noGiveCoin();
						fm.kill();
					}
				}
			}
		}
		else if (checkUserData(bodyB, "fm", 0)) {
			if (checkUserData(bodyA, "planet", 0)) {
				for (FM fm: fms) {
					if (fm.getBody() == bodyB) {
						fm.noGiveCoin();
						fm.kill();
					}
				}
			}
		}
		
		// The enemy hitting an explodable asteroid splits it with 400 and takes 50 itself.
		if (checkUserData(bodyA, "fm", 0)) {
			if (checkUserData(bodyB, "asteroid", 0)) {
				for (Asteroid asteroid: asteroids) {
					if (asteroid.body.equals(bodyB)) {
						if (asteroid.explodable) {
							asteroid.split = true;
							asteroid.hit(400);
							for (FM fm: fms) {
								if (fm.getBody() == bodyA) {
									fm.injure(contact.getFixtureA(), true, 50);
								}
							}
						}
						break;
					}
				}
			}
		}
		else if (checkUserData(bodyB, "fm", 0)) {
			if (checkUserData(bodyA, "asteroid", 0)) {
				for (Asteroid asteroid: asteroids) {
					if (asteroid.body.equals(bodyA)) {
						if (asteroid.explodable) {
							asteroid.split = true;
							asteroid.hit(400);
							for (FM fm: fms) {
								if (fm.getBody() == bodyB) {
									fm.injure(contact.getFixtureB(), true, 50);
								}
							}
						}
						break;
					}
				}
			}
		}
		
		// The null check returns from the whole method, so it must stay after every other rule. vA
		// and vB are speed magnitudes: 9 against 1.5 gives 7.5, and the ship takes 2 at the first
		// contact point, while a head-on 9 against 3 gives 6 and no damage. Player bullets,
		// fmBullets and station bodies never ram.
		if (checkUserData(bodyA, "spaceship", 0)) {
			if (spaceship == null || spaceship.getBody() == null) {
				return;
			}
			float vA = (float)Math.sqrt((spaceship.getVelocityX() * spaceship.getVelocityX() + spaceship.getVelocityY() * spaceship.getVelocityY())); 
			float vB = (float)Math.sqrt((bodyB.getLinearVelocity().x * bodyB.getLinearVelocity().x + bodyB.getLinearVelocity().y * bodyB.getLinearVelocity().y)); 
			if ((vA - vB) >= 7 && 
				!checkUserData(bodyB, "bullet", 0) && !checkUserData(bodyB, "fmBullet", 0) &&
				!checkUserData(bodyB, "fuelStation", 0) && !checkUserData(bodyB, "partsStation", 0) &&
				!checkUserData(bodyB, "fuelStationShield", 0) && !checkUserData(bodyB, "partsStationShield", 0)
			) {
				spaceship.injure(contact.getFixtureA(), true, contact.getWorldManifold().getPoints()[0], 2);
			}
			else if (checkUserData(bodyB, "fmBullet", 0)) {
				// Tokens 1 and 2 are the impact point and token 3 the damage, all floats; every
				// enemy gets removeBullet.
				float bX = Float.parseFloat(bodyB.getUserData().toString().split(" ")[1]);
				float bY = Float.parseFloat(bodyB.getUserData().toString().split(" ")[2]);
				float damage = Float.parseFloat(bodyB.getUserData().toString().split(" ")[3]);
				spaceship.injure(contact.getFixtureA(), true, new Vector2(bX, bY), damage);
				for (FM fm: fms) {
					fm.removeBullet(bodyB);
				}
			}
			else if (checkUserData(bodyB, "cnnBullet", 0)) {
				float bX = Float.parseFloat(bodyB.getUserData().toString().split(" ")[1]);
				float bY = Float.parseFloat(bodyB.getUserData().toString().split(" ")[2]);
				float damage = Float.parseFloat(bodyB.getUserData().toString().split(" ")[3]);
				spaceship.injure(contact.getFixtureA(), true, new Vector2(bX, bY), damage);
				for (Planet planet: planets) {
					for (PlanetCanon canon: planet.canons) {
						canon.removeBullet(bodyB);
					}
					if (planet.volcano != null) {
						planet.volcano.removeBullet(bodyB);
					}
				}
			}
			else if (checkUserData(bodyB, "mercuryBullet", 0)) {
				float bX = Float.parseFloat(bodyB.getUserData().toString().split(" ")[1]);
				float bY = Float.parseFloat(bodyB.getUserData().toString().split(" ")[2]);
				float damage = Float.parseFloat(bodyB.getUserData().toString().split(" ")[3]);
				spaceship.injure(contact.getFixtureA(), true, new Vector2(bX, bY), damage);
				// Relies on planets index 1 being Mercury, as createSpace orders it.
				for (MercuryCanon canon: ((Mercury)planets.get(1)).mercuryCanons) {
					canon.removeBullet(bodyB);
				}
			}
		}
		else if (checkUserData(bodyB, "spaceship", 0)) {
			if (spaceship == null || spaceship.getBody() == null) {
				return;
			}
			float vA = (float)Math.sqrt((spaceship.getVelocityX() * spaceship.getVelocityX() + spaceship.getVelocityY() * spaceship.getVelocityY())); 
			float vB = (float)Math.sqrt((bodyA.getLinearVelocity().x * bodyA.getLinearVelocity().x + bodyA.getLinearVelocity().y * bodyA.getLinearVelocity().y)); 
			if ((vA - vB) >= 7 && !checkUserData(bodyA, "bullet", 0) && !checkUserData(bodyA, "fmBullet", 0) &&
				!checkUserData(bodyA, "fuelStation", 0) && !checkUserData(bodyA, "partsStation", 0) &&
				!checkUserData(bodyA, "fuelStationShield", 0) && !checkUserData(bodyA, "partsStationShield", 0)
				) {
				spaceship.injure(contact.getFixtureB(), true, contact.getWorldManifold().getPoints()[0], 2);
			}
			else if (checkUserData(bodyA, "fmBullet", 0)) {
				float bX = Float.parseFloat(bodyA.getUserData().toString().split(" ")[1]);
				float bY = Float.parseFloat(bodyA.getUserData().toString().split(" ")[2]);
				float damage = Float.parseFloat(bodyA.getUserData().toString().split(" ")[3]);
				spaceship.injure(contact.getFixtureB(), true, new Vector2(bX, bY), damage);
				for (FM fm: fms) {
					fm.removeBullet(bodyA);
				}
			}
			else if (checkUserData(bodyA, "cnnBullet", 0)) {
				float bX = Float.parseFloat(bodyA.getUserData().toString().split(" ")[1]);
				float bY = Float.parseFloat(bodyA.getUserData().toString().split(" ")[2]);
				float damage = Float.parseFloat(bodyA.getUserData().toString().split(" ")[3]);
				spaceship.injure(contact.getFixtureB(), true, new Vector2(bX, bY), damage);
				for (Planet planet: planets) {
					for (PlanetCanon canon: planet.canons) {
						canon.removeBullet(bodyA);
					}
					if (planet.volcano != null) {
						planet.volcano.removeBullet(bodyA);
					}
				}
			}
			else if (checkUserData(bodyA, "mercuryBullet", 0)) {
				float bX = Float.parseFloat(bodyA.getUserData().toString().split(" ")[1]);
				float bY = Float.parseFloat(bodyA.getUserData().toString().split(" ")[2]);
				float damage = Float.parseFloat(bodyA.getUserData().toString().split(" ")[3]);
				spaceship.injure(contact.getFixtureB(), true, new Vector2(bX, bY), damage);
				for (MercuryCanon canon: ((Mercury)planets.get(1)).mercuryCanons) {
					canon.removeBullet(bodyA);
				}
			}
		}
		
		
	}
	/**
	 * Counts current parking contacts, one per fixture pair, so the up button hides only when the
	 * last ends.
	 */
	private static int collPointCount = 0;
	
	/**
	 * Leaving parking lowers the counter and, at 0, hides the up button and sets parkingIndex to
	 * −1. Leaving a station frees canFreeze, hides enter and resets its slot to 0, even
	 * mid-docking.
	 */
	public static void endContact(Contact contact, Spaceship spaceship) {

		Body bodyA = contact.getFixtureA().getBody();
		Body bodyB = contact.getFixtureB().getBody();
		if (checkUserData(bodyA, "spaceship", 0)) {
			if (checkUserData(bodyB, "parking", 0)) {
				collPointCount--;
				if (collPointCount == 0) {
					game.game_screen.upButton.setVisible(false);
					game.game_screen.parkingIndex = -1;
				}
			}
		}
		else if (checkUserData(bodyB, "spaceship", 0)) {
			if (checkUserData(bodyA, "parking", 0)){
				collPointCount--;
				if (collPointCount == 0) {
					game.game_screen.upButton.setVisible(false);
					game.game_screen.parkingIndex = -1;
				}
			}
				
		}
		
		if (checkUserData(bodyA, "spaceship", 0)) {
			if (checkUserData(bodyB, "fuelStation", 0)) {
				canFreeze = true;
				game.game_screen.enterButton.setVisible(false);
				int index = Integer.parseInt(bodyB.getUserData().toString().split(" ")[1]);
				fuelStationAct[index] = 0;
			}
		}
		else if (checkUserData(bodyB, "spaceship", 0)) {
			if (checkUserData(bodyA, "fuelStation", 0)) {
				
				canFreeze = true;
				game.game_screen.enterButton.setVisible(false);
				int index = Integer.parseInt(bodyA.getUserData().toString().split(" ")[1]);
				fuelStationAct[index] = 0;
			}
		}
		
		if (checkUserData(bodyA, "spaceship", 0)) {
			if (checkUserData(bodyB, "partsStation", 0)) {
				canFreeze = true;
				game.game_screen.enterButton.setVisible(false);
				int index = Integer.parseInt(bodyB.getUserData().toString().split(" ")[1]);
				partsStationAct[index] = 0;
			}
		}
		else if (checkUserData(bodyB, "spaceship", 0)) {
			if (checkUserData(bodyA, "partsStation", 0)) {
				
				canFreeze = true;
				game.game_screen.enterButton.setVisible(false);
				int index = Integer.parseInt(bodyA.getUserData().toString().split(" ")[1]);
				partsStationAct[index] = 0;
			}
		}
		
	}
	
	
	/**
	 * True only for a String tag whose token at index, after splitting on single spaces, equals
	 * cmp. index must exist or ArrayIndexOutOfBoundsException follows; callers probe later tokens
	 * only after token 0 matched.
	 */
	private static  boolean checkUserData(Body b, String cmp, int index) {
		return 
				b != null && 
				b.getUserData() != null &&
				b.getUserData() instanceof String && 
				b.getUserData().toString().split(" ")[index].equals(cmp);
	}
}

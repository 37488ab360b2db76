/*
 * Drives a player ship built on a grid of cells. Each frame, update() turns joystick sectors or
 * W/A/S/D keys into four movement flags, pushes the Box2D body through moveShip at the matching
 * motor cells, burns or refills fuel, damps idle motion and advances live bullets. draw() renders
 * each cell's motor, frame material and gun sprites, plays a flame only for motors that moveShip
 * fired since the previous draw, and paints fading hit markers on a separate HUD batch. shoot()
 * launches pooled Bullet objects from artillery cells, gated by per-weapon clocks that draw()
 * advances and shoot() resets. The pools are filled by creat(), so it has to run before the first
 * shot, and injure() feeds HitDir so markers point toward each hit.
 */
package spaceship;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.jalnodor.space.Assets;
import com.jalnodor.space.GameCore;
import com.jalnodor.space.Joystick;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;

import materials.Material;

/**
 * Motor and gun codes come in families of eight (1-8, 9-16, ...): the family picks the kind and
 * (code - 1) * 45 degrees picks the facing, so codes 1 and 9 face the same way.
 */
public class Spaceship extends SpaceshipCreator{
	/**
	 * Set by moveShip to the current velocity scaled down to maximumSpeed while over the cap, and
	 * to null otherwise.
	 */
	private Vector2 desiredSpeed;
	/**
	 * When true, update refills fuel and skips idle damping, and moveShip skips the speed cap.
	 */
	public boolean inGravityPlanet;
	public int inGravityPlanetIndex;
	/**
	 * Marks motor cells fired since the last draw; moveShip sets a cell, draw renders its flame
	 * once and clears it, so a flame shows only while that motor keeps thrusting.
	 */
	private boolean[][] playFlameAnim = new boolean[13][13];
	/**
	 * Bullets in flight; each removes itself through the iterator that update passes to
	 * Bullet.update.
	 */
	public ArrayList<Bullet> bullets = new ArrayList<Bullet>();
	/**
	 * Ore stock, loaded from preferences in the constructor.
	 */
	public int aluminumKg = 0;
	public int goldKg = 0;
	public int titanKg = 0;
	public int ironKg = 0;
	/**
	 * At 0.2 per frame of input, a full tank of 1000 lasts 5000 input frames.
	 */
	private float max_fuel = 1000f;
	/**
	 * Gates thrust, fuel burn and shooting from input.
	 */
	public boolean canControll = true;
	/**
	 * Speed cap used by moveShip. update sets it to maxSpeed on forward input and to maxSpeedBack
	 * on backward input, with the later one winning when both are held. It keeps its last value
	 * between presses and starts at 0.
	 */
	private float maximumSpeed = 0f;
	/**
	 * Written from the joystick on each update and cleared when the stick is not touched, so
	 * goForward and goBackward calls last only until the next update.
	 */
	private boolean goForward = false;
	private boolean goBackward = false;
	private boolean turnRight = false;
	private boolean turnLeft = false;

    /**
     * Per-cell bullet pools indexed like the 11x11 grid; shoot takes the first bullet whose
     * created flag is false, so a pool's size caps how many of that cell's shots can be in flight.
     */
    private ArrayList<Bullet>[][] storedBullets = new ArrayList[12][12];

	float time = 0;
	/**
	 * Scratch vectors reused by draw; point is replaced by each getWorldPoint result.
	 */
	private Vector2 vec2= new Vector2((float)0,(float)0);
	private Vector2 point = new Vector2(0,0);
	private Vector2 point1 = new Vector2(0,0);
	Random random = new Random();
	/**
	 * One body and fixture definition shared by every Bullet.create call; the fixture is a sensor,
	 * so hits report contacts without bouncing.
	 */
	BodyDef bulletBodyDef;
	FixtureDef bulletFixDef;
	PolygonShape bulletShape;
	private HitDir hitDir;
	/**
	 * Cooldown clocks and intervals by weapon kind: index 0 serves codes 1-8, 1 serves 9-16, 2
	 * serves 17-24 and 4 serves 33-40. draw adds frame time, and shoot zeroes a clock once it
	 * passes its interval.
	 */
	private float[] shootTime;
	private float[] shootInterval;
	private GameCore game;
	public Vector2 inGravitySpeed;
	public Vector2 inGravitySpeedPrevious;
	private Joystick joystick;

	
	private SpaceshipSmokeParticle smokeParticle;

	/**
	 * Starts full at max_fuel and can be read or overwritten through getFuel and setFuel.
	 */
	private float current_fuel;
	
	public Spaceship(World world, int[][] coords, int[][] motors, int[][] artillery,int[][] materials, GameCore game, Joystick joystick)
    {
		super(game, world, coords, motors, artillery,materials);
		bullets = new ArrayList<Bullet>();
		this.game = game;
		this.inGravitySpeed = new Vector2(0,0);
		this.inGravitySpeedPrevious = new Vector2(0,0);
		this.joystick = joystick;
		smokeParticle = new SpaceshipSmokeParticle();
		current_fuel = max_fuel;

		this.bulletBodyDef = new BodyDef();
		this.bulletFixDef = new FixtureDef();
		this.bulletShape = new PolygonShape();
		 
		bulletFixDef.density = 2f;
		bulletFixDef.restitution = 0f;
		bulletFixDef.friction = 0.5f;
		bulletFixDef.isSensor = true;
		
		hitDir = new HitDir();
		// setAsBox takes half-extents, so each bullet fixture is 0.12 by 0.2 world units.
		bulletShape.setAsBox(0.06f, 0.1f);
		bulletFixDef.shape = bulletShape;
		
		shootTime = new float[5];
		shootInterval = new float[5];

		// Nonzero starting clocks shorten the first wait: index 4 starts at 0.8 of its 2-second
		// interval, so it is ready after a further 1.2 seconds of drawing.
		shootTime[0] = 0;
		shootTime[1] = 0.1f;
		shootTime[2] = 0.4f;
		shootTime[3] = 0;
		shootTime[4] = 0.8f;
		shootInterval[0] = 0.5f;
		shootInterval[1] = 0.5f;
		shootInterval[2] = 1.5f;
		shootInterval[3] = 0f;
		shootInterval[4] = 2f;
		
		// Each key defaults to 0 when nothing was saved.
		aluminumKg = game.prefs.getInteger("alumKg", 0);
		ironKg = game.prefs.getInteger("ironKg", 0);
		titanKg = game.prefs.getInteger("titanKg", 0);
		goldKg = game.prefs.getInteger("goldKg", 0);
		
	}
	
	/**
	 * Rebuilds the bullet pools after the base class builds the ship. Each cell with a gun code
	 * 1-40 gets a fresh list: three bullets for codes 1-24, two for codes 33-40, and an empty list
	 * for codes 25-32, with the Bullet index taken from the family. Bullets get only size and
	 * index here; their bodies are made on each shot.
	 */
	@Override
    public void creat()
    {
		super.creat();
        // Only indices 0-10 are visited, matching the 11x11 grid, although the arrays have 12
        // slots.
        for(int i=0;i<11;i++)
        {
            for(int j=0;j<11;j++)
            {
                // Clearing first empties any pool from an earlier build, so a cell whose code is
                // now 0 keeps an empty list.
                if(storedBullets[i][j] != null)
                {
                    storedBullets[i][j].clear();
                }
                if(extraArtillery[i][j] >= 1 && extraArtillery[i][j] <= 40)
                {
                    storedBullets[i][j] = new ArrayList<Bullet>();
                    if(extraArtillery[i][j] >= 1 && extraArtillery[i][j] <= 8) {
                        storedBullets[i][j].add( new Bullet(world, 0, 0, 0.2f, 0.45f, 0, 0, 0,0) );
                        storedBullets[i][j].add( new Bullet(world, 0, 0, 0.2f, 0.45f, 0, 0, 0,0) );
                        storedBullets[i][j].add( new Bullet(world, 0, 0, 0.2f, 0.45f, 0, 0, 0,0) );
                    }else if(extraArtillery[i][j] >= 9 && extraArtillery[i][j] <= 16) {
                        storedBullets[i][j].add( new Bullet(world, 0, 0, 0.2f, 0.45f, 0, 0, 0,1));
                        storedBullets[i][j].add( new Bullet(world, 0, 0, 0.2f, 0.45f, 0, 0, 0,1));
                        storedBullets[i][j].add( new Bullet(world, 0, 0, 0.2f, 0.45f, 0, 0, 0,1));
                    }else if(extraArtillery[i][j] >= 17 && extraArtillery[i][j] <= 24) {
                        storedBullets[i][j].add( new Bullet(world, 0, 0, 0.2f, 0.45f, 0, 0, 0, 2) );
                        storedBullets[i][j].add( new Bullet(world, 0, 0, 0.2f, 0.45f, 0, 0, 0, 2) );
                        storedBullets[i][j].add( new Bullet(world, 0, 0, 0.2f, 0.45f, 0, 0, 0, 2) );
                    }else if(extraArtillery[i][j] >= 33 && extraArtillery[i][j] <= 40) {
                        storedBullets[i][j].add( new Bullet(world, 0, 0, 0.2f, 0.45f, 0, 0, 0,4));
                        storedBullets[i][j].add( new Bullet(world, 0, 0, 0.2f, 0.45f, 0, 0, 0,4));
                    }
                }
            }
        }

    }

	/**
	 * Runs the frame's control step in order: broken parts, death, input, motor forces, fuel,
	 * damping, then bullets. The motor cells fired here are the ones the next draw shows with
	 * flames.
	 */
	public void update(SpriteBatch batch,float delta)
	{
		
		// The iterator is passed in so a broken part can remove itself during the loop.
		Iterator<BrokenPart> brokenPartIter = brokenParts.iterator();
		while(brokenPartIter.hasNext()) {
			BrokenPart brokenPart = brokenPartIter.next();
			brokenPart.update(delta, brokenPartIter);
		}

        // The centre cell (5,5) of the 11x11 grid decides death: once its health reaches 0, the
        // ship is killed.
        if(health[5][5] <= 0f) kill();
        
        if(isKilled())
        {
        	// After death, stepDelta falls by 0.000125 per frame and is clamped at 0; for example,
        	// 0.001 reaches 0 after 8 frames.
        	if(stepDelta - 0.000125f > 0)
        		stepDelta -= 0.000125f;
        	else
        		stepDelta = 0f;
        }
        
        boolean stopLinear = true;
        boolean stopAngular = true;
        
        // Fixtures queued as broken are destroyed here and taken off the queue, so each one is
        // destroyed once.
        Iterator<Fixture> fixIterator = brokenFixtures.iterator();
        while (fixIterator.hasNext()) {
        	this.getBody().destroyFixture(fixIterator.next());
        	fixIterator.remove();
        }
        
        // A broken part is created and exploded on the first update after it appears; isCreated
        // keeps this from repeating.
        for(BrokenPart brokenPart : brokenParts) {
			if(!brokenPart.isCreated()) {
				brokenPart.create();
				explode(brokenPart);
			}
		}
        
        {
        	if(joystick.touched()) {
        		float spaceshipAngle = getAngle();
        		float joystickAngle = joystick.getAngle();
        		
        		spaceshipAngle += Math.PI / 2;
        		while(spaceshipAngle < 0)
        			spaceshipAngle += 2 * Math.PI;
        		
        		spaceshipAngle %= 2 * Math.PI;
        		
        		// The joystick angle is converted to degrees to pick one of eight 45-degree
        		// sectors.
        		joystickAngle = (float)(joystickAngle * 180 / Math.PI);
        		
        		// map the joystick direction (in degrees) to sectors of movement and turning
        		if(joystickAngle >= 22.5f * 15 || joystickAngle < 22.5f){
        			goForward = false;
        			goBackward = false;
        			turnLeft = false;
        			turnRight = true;
        		}else if(joystickAngle >= 22.5f && joystickAngle < 22.5f * 3) {
        			goForward(true);
        			goBackward = false;
        			turnLeft = false;
        			turnRight = true;
        		}else if(joystickAngle >= 22.5f * 3 && joystickAngle < 22.5f * 5) {
        			goForward(true);
        			goBackward = false;
        			turnLeft = false;
        			turnRight = false;
        		}else if(joystickAngle >= 22.5f * 5 && joystickAngle < 22.5f * 7) {
        			turnLeft = true;
        			goBackward = false;
        			turnRight = false;
        			goForward = true;
        		}else if(joystickAngle >= 22.5f * 7 && joystickAngle < 22.5f * 9) {
        			turnLeft = true;
        			goBackward = false;
        			turnRight = false;
        			goForward = false;
        		}else if(joystickAngle >= 22.5f * 9 && joystickAngle < 22.5f * 11) {
        			goBackward = true;
        			turnLeft = true;
        			turnRight = false;
        			goForward = false;
        		}else if(joystickAngle >= 22.5f * 11 && joystickAngle < 22.5f * 13) {
        			turnLeft = false;
        			goBackward = true;
        			turnRight = false;
        			goForward = false;
        		}else if(joystickAngle >= 22.5f * 13 && joystickAngle < 22.5f * 15) {
        			turnLeft = false;
        			goBackward = true;
        			turnRight = true;
        			goForward = false;
        		}
        	}else {
        		// Without a touch all four flags clear, leaving only the keys to steer.
        		goBackward = false;
      			goForward = false;
      			turnLeft = false;
      			turnRight = false;
        	}
        }

		// Left and right can both fire in one frame; thrust from any direction stops once
		// current_fuel is at or below 0.
		if((Gdx.input.isKeyPressed(Input.Keys.A) || turnLeft) && canControll && current_fuel > 0) {
			stopAngular = false;
			for(Vector2 vec2 : motorsLeft)	moveShip(batch,vec2);
		}
		
		if((Gdx.input.isKeyPressed(Input.Keys.D) || turnRight) && canControll && current_fuel > 0) {
			stopAngular = false;
			for(Vector2 vec2 : motorsRight)
				moveShip(batch,vec2);
		}
		
		// maximumSpeed is set before the forward motors run, so moveShip caps against the forward
		// limit.
		if((Gdx.input.isKeyPressed(Input.Keys.W) || goForward) && canControll && current_fuel > 0) {
			stopLinear = false;
			maximumSpeed = maxSpeed;
			for(Vector2 vec2 : motorsForward)
				moveShip(batch,vec2);
		}
		
		// Because this block runs after the forward block, the backward limit wins when both are
		// held.
		if((Gdx.input.isKeyPressed(Input.Keys.S) || goBackward) && canControll && current_fuel > 0) {
			stopLinear = false;
			maximumSpeed = maxSpeedBack;
			for(Vector2 vec2 : motorsBackward)
				moveShip(batch,vec2);
		}
		
		if((Gdx.input.isKeyPressed(Input.Keys.A) || Gdx.input.isKeyPressed(Input.Keys.D) ||
				Gdx.input.isKeyPressed(Input.Keys.W) || Gdx.input.isKeyPressed(Input.Keys.S) ||
				turnLeft || turnRight || goForward || goBackward)
				&& canControll) {
			// Fuel burns at a flat 0.2 per frame of any movement input, however many motors fire.
			current_fuel -= 0.2f;
		}
		
		// Only the space key shoots; joystick input does not.
		if(Gdx.input.isKeyPressed(Input.Keys.SPACE) && canControll)						shoot();
		// Near a gravity planet fuel rises by 4 per frame. The last step can overshoot max_fuel by
		// less than 4 (998 becomes 1002) before the next frame clamps it to 1000. Damping is also
		// turned off there.
		if(inGravityPlanet)
		{
			stopLinear = false;
			stopAngular = false;
			if(current_fuel < max_fuel) current_fuel += 4f;
			else current_fuel = max_fuel;
		}

		// Without turn input, angular velocity loses 2% per frame (1.0, then 0.98, then 0.9604),
		// decaying toward zero.
		if(stopAngular) spaceShipBody.setAngularVelocity(spaceShipBody.getAngularVelocity() - (spaceShipBody.getAngularVelocity()) * .02f);
		// Without thrust input, each velocity component loses 2% per frame; x is written first,
		// then y is read back from the updated body.
		if(stopLinear)
		{
		  if(spaceShipBody.getLinearVelocity().x != 0)
			  spaceShipBody.setLinearVelocity(spaceShipBody.getLinearVelocity().x - spaceShipBody.getLinearVelocity().x * .02f, spaceShipBody.getLinearVelocity().y);
		  if(spaceShipBody.getLinearVelocity().y != 0)
			  spaceShipBody.setLinearVelocity(spaceShipBody.getLinearVelocity().x, spaceShipBody.getLinearVelocity().y - spaceShipBody.getLinearVelocity().y * .02f);
		  
		}
		
		// The iterator lets each bullet remove itself when its lifetime or burst ends.
		Iterator<Bullet> bulletIterator = bullets.iterator();
		while(bulletIterator.hasNext()) {
			Bullet bullet = bulletIterator.next();
			bullet.update(delta, bulletIterator);
			
		}
	}
	/**
	 * Expects batch to be begun on entry. It ends batch briefly to draw the HUD markers in
	 * hudBatch, then begins it again, so the caller's begin/end pairing still holds.
	 */
	public void draw(SpriteBatch batch, SpriteBatch hudBatch, float delta)
	{
		int i;
		// Weapon clocks advance here, not in update, so cooldowns run only while draw is called.
		for(i=0; i<5; i++){
			shootTime[i]+=delta;
		}
		time += delta;
		
		Iterator<BrokenPart> brokenPartIter = brokenParts.iterator();
		while(brokenPartIter.hasNext()) {
			BrokenPart brokenPart = brokenPartIter.next();
			brokenPart.draw(batch);
		}
		
		// These Assets sprites are shared by every cell, so each is sized to one 0.2 cell with a
		// centred origin, then repositioned and rotated before each draw.
		Assets.Rocket.setSize(0.2f,0.2f);
		Assets.Rocket.setOriginCenter();
		
		Assets.FutureJet.setSize(0.2f,0.2f);
		Assets.FutureJet.setOriginCenter();
		
		Assets.SpaceJet.setSize(0.2f,0.2f);
		Assets.SpaceJet.setOriginCenter();
		
		Assets.GoldJet.setSize(0.2f,0.2f);
		Assets.GoldJet.setOriginCenter();
		
		Assets.Gun.setSize(0.2f,0.2f);
		Assets.Gun.setOriginCenter();
		
		Assets.Machinegun.setSize(0.2f,0.2f);
		Assets.Machinegun.setOriginCenter();
		
		Assets.Shotgun.setSize(0.2f,0.2f);
		Assets.Shotgun.setOriginCenter();
		
		Assets.Lasergun.setSize(0.2f,0.2f);
		Assets.Lasergun.setOriginCenter();
		
		Assets.Rocketgun.setSize(0.2f,0.2f);
		Assets.Rocketgun.setOriginCenter();
		
		for(i=0;i<11;i++)
		{
			for(int j=0;j<11;j++)
			{
				vec2.x = i;
				vec2.y = j;
				
				// Cell (i, j) maps to body-local ((i-5)/5, (5-j)/5), cells 0.2 apart like the
				// sprite size, with j growing downward. For example, cell (7, 3) lands at (0.4,
				// 0.4) and (5, 5) at the body origin.
				point = spaceShipBody.getWorldPoint(new Vector2((i-5)/5f,((-j+5f)/5f)));
				point1.x=point.x;
				point1.y=point.y;
				// point1 is a copy, so the motor offset below does not move the frame and gun
				// sprites drawn at point.
				if(extraMotors[i][j]>=1 && extraMotors[i][j]<=32)
				{
					// Even codes are the diagonal facings ((code-1)*45 is an odd multiple of 45),
					// and their sprite is shifted 0.125 along (code+1)*45 degrees plus the body
					// angle; code 2 shifts toward 135 degrees.
					if(extraMotors[i][j]%2==0)
					{
						point1.x += (0.125f * Math.cos((Math.PI/4) + (extraMotors[i][j]* (Math.PI)/4) + this.getAngle()));
						point1.y += (0.125f * Math.sin((Math.PI/4) + (extraMotors[i][j]* (Math.PI)/4) + this.getAngle()));
					}

						if(extraMotors[i][j]>=1 && extraMotors[i][j]<=8){
							// Subtracting 0.1, half the sprite size, centres the sprite on the
							// point.
							Assets.Rocket.setRotation((extraMotors[i][j] - 1) * 45 + spaceShipBody.getAngle() * MathUtils.radiansToDegrees);
							Assets.Rocket.setPosition(point1.x - 0.1f, point1.y - 0.1f);
							Assets.Rocket.draw(batch);
						}
						if(extraMotors[i][j]>=9 && extraMotors[i][j]<=16){
							Assets.FutureJet.setRotation((extraMotors[i][j] - 1) * 45 + spaceShipBody.getAngle() * MathUtils.radiansToDegrees);
							Assets.FutureJet.setPosition(point1.x - 0.1f, point1.y - 0.1f);
							Assets.FutureJet.draw(batch);
						}
						if(extraMotors[i][j]>=17 && extraMotors[i][j]<=24){
							Assets.SpaceJet.setRotation((extraMotors[i][j] - 1) * 45 + spaceShipBody.getAngle() * MathUtils.radiansToDegrees);
							Assets.SpaceJet.setPosition(point1.x - 0.1f, point1.y - 0.1f);
							Assets.SpaceJet.draw(batch);
						}
						if(extraMotors[i][j]>=25 && extraMotors[i][j]<=32){
							Assets.GoldJet.setRotation((extraMotors[i][j] - 1) * 45 + spaceShipBody.getAngle() * MathUtils.radiansToDegrees);
							Assets.GoldJet.setPosition(point1.x - 0.1f, point1.y - 0.1f);
							Assets.GoldJet.draw(batch);
						}
					// A flame is drawn only for a motor fired since the last draw, and the mark is
					// then cleared, so a released motor stops showing it.
					if(flameAnimations[i][j] != null && playFlameAnim[i][j]){
						flameAnimations[i][j].render(batch, point1.x, point1.y, this.getAngle()*MathUtils.radiansToDegrees+(extraMotors[i][j] - 1)*45);
						playFlameAnim[i][j] = false;
					}
				}

				
				Material material;
				// Material codes 1-4 select aluminum, iron, gold and titan; any other code,
				// including 0, draws as aluminum.
				switch(materials[i][j]) {
				case 1:
					material = game.aluminum;
					break;
				case 2:
					material = game.iron;
					break;
				case 3:
					material = game.gold;
					break;
				case 4:
					material = game.titan;
					break;
				default:
					material = game.aluminum;
					break;
				}
				// Material sprites are shared across cells too, so they are resized and re-centred
				// each time.
				material.squareSprite.setSize(0.2f, 0.2f);
				material.squareSprite.setOriginCenter();
				material.triangleSprite.setSize(0.2f, 0.2f);
				material.triangleSprite.setOriginCenter();
				material.cabinSprite.setSize(0.2f, 0.2f);
				material.cabinSprite.setOriginCenter();
				// Frame code 1 draws a square, 2 a cabin, and 5-8 a triangle rotated (code-2)*90
				// degrees: 5 gives 270, 6 gives 360, 7 wraps to 90 and 8 to 180. Other codes draw
				// no frame sprite. Drawing frames after motors and before guns puts guns on top.
				if(frame[i][j]==1){
					material.squareSprite.setRotation(getBody().getAngle() * MathUtils.radiansToDegrees);
					material.squareSprite.setPosition(point.x - 0.1f, point.y - 0.1f);
					material.squareSprite.draw(batch);
				}
				if(frame[i][j]==2){
					material.cabinSprite.setRotation(getBody().getAngle() * MathUtils.radiansToDegrees);
					material.cabinSprite.setPosition(point.x - 0.1f, point.y - 0.1f);
					material.cabinSprite.draw(batch);
				}else if(frame[i][j]>=5&&frame[i][j]<=8){
					material.triangleSprite.setRotation((frame[i][j]-2) * 90 + spaceShipBody.getAngle() * MathUtils.radiansToDegrees);
					material.triangleSprite.setPosition(point.x - 0.1f, point.y - 0.1f);
					material.triangleSprite.draw(batch);
				}
				if(extraArtillery[i][j]>=1 && extraArtillery[i][j] <= 8)
				{
					Assets.Gun.setRotation((extraArtillery[i][j] - 1) * 45 + spaceShipBody.getAngle() * MathUtils.radiansToDegrees);
					Assets.Gun.setPosition(point.x - 0.1f, point.y - 0.1f);
					Assets.Gun.draw(batch);
				}
				if(extraArtillery[i][j]>=9 && extraArtillery[i][j] <= 16)
				{
					Assets.Machinegun.setRotation((extraArtillery[i][j] - 1) * 45 + spaceShipBody.getAngle() * MathUtils.radiansToDegrees);
					Assets.Machinegun.setPosition(point.x - 0.1f, point.y - 0.1f);
					Assets.Machinegun.draw(batch);
				}
				if(extraArtillery[i][j]>=17 && extraArtillery[i][j] <= 24)
				{
					Assets.Shotgun.setRotation((extraArtillery[i][j] - 1) * 45 + spaceShipBody.getAngle() * MathUtils.radiansToDegrees);
					Assets.Shotgun.setPosition(point.x - 0.1f, point.y - 0.1f);
					Assets.Shotgun.draw(batch);
				}
				if(extraArtillery[i][j]>=25 && extraArtillery[i][j] <= 32)
				{
					Assets.Lasergun.setRotation((extraArtillery[i][j] - 1) * 45 + spaceShipBody.getAngle() * MathUtils.radiansToDegrees);
					Assets.Lasergun.setPosition(point.x - 0.1f, point.y - 0.1f);
					Assets.Lasergun.draw(batch);
				}
				if(extraArtillery[i][j]>=33 && extraArtillery[i][j] <= 40)
				{
					Assets.Rocketgun.setRotation((extraArtillery[i][j] - 1) * 45 + spaceShipBody.getAngle() * MathUtils.radiansToDegrees);
					Assets.Rocketgun.setPosition(point.x - 0.1f, point.y - 0.1f);
					Assets.Rocketgun.draw(batch);
				}
			}
		}
		for(Bullet bullet  : bullets)
			bullet.draw(batch, delta);
		
		
		
		// The world batch is ended so the markers can go through hudBatch in HUD coordinates.
		batch.end();
		
		hudBatch.begin();
			// Drawing before updating means a marker added since the last frame shows once at full
			// 0.8 alpha before fading.
			hitDir.draw(hudBatch);
			hitDir.update(delta);
		hudBatch.end();
		
		batch.begin();
		
		
	}

	/**
	 * Applies one motor's thrust at its cell. The force points along (code+1)*45 degrees plus the
	 * body angle, negated: code 1 on an unrotated body gives (-cos 90, -sin 90) = (0, -1). The
	 * magnitude is 1, 2, 3 or 4 for families 1-8, 9-16, 17-24 and 25-32, and applying it at the
	 * cell's world point lets off-centre motors add torque.
	 */
	public void moveShip(SpriteBatch batch,Vector2 vec2)
	{
		Vector2 point = this.getPoint(vec2);
		
		if(extraMotors[(int)vec2.x][(int)vec2.y]!=0)
		{
			float forceX = (float)(-Math.cos(spaceShipBody.getAngle() + Math.toRadians((extraMotors[(int)vec2.x][(int)vec2.y]+1)*45)));
			float forceY = (float)(-Math.sin(spaceShipBody.getAngle() + Math.toRadians((extraMotors[(int)vec2.x][(int)vec2.y]+1)*45)));

			int i = (int)vec2.x;
			int j = (int)vec2.y;

			// Angular damping is set to 20 whenever any motor fires and is not lowered again here.
			spaceShipBody.setAngularDamping(20f);
			if(extraMotors[(int)vec2.x][(int)vec2.y] >= 1 & extraMotors[(int)vec2.x][(int)vec2.y] <= 8)
				this.spaceShipBody.applyForce(forceX, forceY, point.x, point.y, true);
			if(extraMotors[(int)vec2.x][(int)vec2.y] >= 9 & extraMotors[(int)vec2.x][(int)vec2.y] <= 16)
				this.spaceShipBody.applyForce(2*forceX, 2*forceY, point.x, point.y, true);
			if(extraMotors[(int)vec2.x][(int)vec2.y] >= 17 & extraMotors[(int)vec2.x][(int)vec2.y] <= 24)
				this.spaceShipBody.applyForce(3*forceX, 3*forceY, point.x, point.y, true);
			if(extraMotors[(int)vec2.x][(int)vec2.y] >= 25 & extraMotors[(int)vec2.x][(int)vec2.y] <= 32)
				this.spaceShipBody.applyForce(4*forceX, 4*forceY, point.x, point.y, true);
			
			// Cleared on each call, so it is non-null only while the cap is active.
			desiredSpeed = null;
			// Outside a planet's gravity, speed over maximumSpeed is eased down: each call moves
			// the velocity 1/25 of the way to the capped vector. With velocity (10, 0) and
			// maximumSpeed 5, the target is (5, 0) and the new x is 10 + (5 - 10)/25 = 9.8.
			// Because moveShip runs once per firing motor, several motors ease the speed several
			// times per frame.
			if(!inGravityPlanet)
			{
				float v = getVelocityX()*getVelocityX() + getVelocityY()*getVelocityY();
				v = (float)Math.sqrt(v);
				// While maximumSpeed is still 0 because no forward or backward input has come yet,
				// any motion counts as over the cap, so turning alone slows the ship.
				if(v > maximumSpeed)
				{
					this.desiredSpeed = new Vector2();
					this.desiredSpeed.x = getVelocityX() * maximumSpeed / v;
					this.desiredSpeed.y = getVelocityY() * maximumSpeed / v;
					
					Vector2 vec = new Vector2();
					
					// A component equals its target only when it is 0, since the target is the
					// component times a factor below 1, so the 0 left in vec matches it.
					if(getVelocityX() > desiredSpeed.x)
						vec.x = getVelocityX() + (desiredSpeed.x - getVelocityX()) / 25;
					else if(getVelocityX() < desiredSpeed.x)
						vec.x = getVelocityX() + (desiredSpeed.x - getVelocityX()) / 25;
					
					if(getVelocityY() > desiredSpeed.y)
						vec.y = getVelocityY() + (desiredSpeed.y - getVelocityY()) / 25;
					else if(getVelocityY() < desiredSpeed.y)
						vec.y = getVelocityY() + (desiredSpeed.y - getVelocityY()) / 25;
					
					this.spaceShipBody.setLinearVelocity(vec);
				}
			}
			// Marks the cell so the next draw renders its flame; this is reached only for nonzero
			// motor codes.
			playFlameAnim[i][j]=true;
		}
		
	}

	/**
	 * Fires every ready weapon. canShoot is true if any clock has passed its interval, and each
	 * cell then fires only if its own family's clock is ready. A shot takes the first pool bullet
	 * not already in flight; if all are flying, the cell skips that shot. A bullet's velocity is a
	 * fixed speed along (code+1)*45 degrees plus the body angle (the opposite of the motor force
	 * direction), plus the ship's velocity.
	 */
	public void shoot()
	{
		boolean canShoot = false;

        for(int i=0; i<=4; i++){
            if(shootTime[i]>shootInterval[i])  canShoot = true;
        }

        if(canShoot)
        {

            for(int i = 0; i < 11; i++)
            {
                for(int j = 0; j < 11; j++)
                {

                    if(extraArtillery[i][j] >= 1 &&  extraArtillery[i][j] <= 8) {
                        if(shootTime[0] > shootInterval[0]) {
                            // Gun: speed 6 with no spread. Code 1 on an unrotated ship fires at 90
                            // degrees, straight up at (0, 6) plus the ship's velocity.
                            float vX = (float) (6 * Math.cos(spaceShipBody.getAngle() + Math.toRadians((extraArtillery[i][j]+1) * 45)));
                            float vY = (float) (6 * Math.sin(spaceShipBody.getAngle() + Math.toRadians((extraArtillery[i][j]+1) * 45)));


                            vX += getVelocityX();
                            vY += getVelocityY();

                            // Sprite and body rotation use (code-1)*45 while the flight direction
                            // uses (code+1)*45, a constant 90-degree offset between them.
                            Vector2 point = this.getPoint(new Vector2(i,j));
                            for (Bullet bullet : storedBullets[i][j]) {
                                if (!bullet.created) {
                                    float angle = (float) (spaceShipBody.getAngle() + Math.toRadians((extraArtillery[i][j] - 1) * 45));
                                    bullet.create(point.x, point.y, vX, vY, angle);
                                    bullets.add(bullet);
                                    break;
                                }
                            }
                        }
                    }else if(extraArtillery[i][j] >= 9 &&  extraArtillery[i][j] <= 16) {
                        if(shootTime[1] > shootInterval[1]) {
                            // nextInt(7) gives 0-6, so the spread is one of -6, -4, -2, 0, 2, 4 or
                            // 6 degrees; the speed is 10.
                            int delt = (random.nextInt(7)-3)*2;
                            float vX = (float) (10 * Math.cos(spaceShipBody.getAngle() + Math.toRadians((extraArtillery[i][j]+1) * 45+delt)));
                            float vY = (float) (10 * Math.sin(spaceShipBody.getAngle() + Math.toRadians((extraArtillery[i][j]+1) * 45+delt)));


                            vX += getVelocityX();
                            vY += getVelocityY();

                            Vector2 point = this.getPoint(new Vector2(i,j));
                            for (Bullet bullet : storedBullets[i][j]) {
                                if (!bullet.created) {
                                    float angle = (float) (spaceShipBody.getAngle() + Math.toRadians((extraArtillery[i][j] - 1) * 45));
                                    bullet.create(point.x, point.y, vX, vY, angle);
                                    bullets.add(bullet);
                                    break;
                                }
                            }
                        }
                    }else if(extraArtillery[i][j] >= 17 &&  extraArtillery[i][j] <= 24) {
                        if(shootTime[2] > shootInterval[2]) {
                            // Shotgun: three bullets at speed 8, one straight and one 6 degrees to
                            // each side, all from the same point. Each direction takes the next
                            // free bullet, so a partly free pool sends only the first directions.
                            float vX = (float) (8 * Math.cos(spaceShipBody.getAngle() + Math.toRadians((extraArtillery[i][j]+1) * 45)));
                            float vY = (float) (8 * Math.sin(spaceShipBody.getAngle() + Math.toRadians((extraArtillery[i][j]+1) * 45)));


                            vX += getVelocityX();
                            vY += getVelocityY();

                            Vector2 point = this.getPoint(new Vector2(i,j));
                            for (Bullet bullet : storedBullets[i][j]) {
                                if (!bullet.created) {
                                    float angle = (float) (spaceShipBody.getAngle() + Math.toRadians((extraArtillery[i][j] - 1) * 45));
                                    bullet.create(point.x, point.y, vX, vY, angle);
                                    bullets.add(bullet);
                                    break;
                                }
                            }

                            vX = (float) (8 * Math.cos(spaceShipBody.getAngle() + Math.toRadians((extraArtillery[i][j]+1) * 45-6)));
                            vY = (float) (8 * Math.sin(spaceShipBody.getAngle() + Math.toRadians((extraArtillery[i][j]+1) * 45-6)));


                            vX += getVelocityX();
                            vY += getVelocityY();

                            for (Bullet bullet : storedBullets[i][j]) {
                                if (!bullet.created) {
                                    float angle = (float) (spaceShipBody.getAngle() + Math.toRadians((extraArtillery[i][j] - 1) * 45));
                                    bullet.create(point.x, point.y, vX, vY, angle);
                                    bullets.add(bullet);
                                    break;
                                }
                            }

                            vX = (float) (8 * Math.cos(spaceShipBody.getAngle() + Math.toRadians((extraArtillery[i][j]+1) * 45+6)));
                            vY = (float) (8 * Math.sin(spaceShipBody.getAngle() + Math.toRadians((extraArtillery[i][j]+1) * 45+6)));


                            vX += getVelocityX();
                            vY += getVelocityY();

                            for (Bullet bullet : storedBullets[i][j]) {
                                if (!bullet.created) {
                                    float angle = (float) (spaceShipBody.getAngle() + Math.toRadians((extraArtillery[i][j] - 1) * 45));
                                    bullet.create(point.x, point.y, vX, vY, angle);
                                    bullets.add(bullet);
                                    break;
                                }
                            }
                        }
                    }else if(extraArtillery[i][j] >= 33 &&  extraArtillery[i][j] <= 40) {
                        if(shootTime[4] > shootInterval[4]) {
                            // Rocket: speed 10, no spread, from a pool of two.
                            float vX = (float) (10 * Math.cos(spaceShipBody.getAngle() + Math.toRadians((extraArtillery[i][j]+1) * 45)));
                            float vY = (float) (10 * Math.sin(spaceShipBody.getAngle() + Math.toRadians((extraArtillery[i][j]+1) * 45)));

                            vX += getVelocityX();
                            vY += getVelocityY();

                            Vector2 point = this.getPoint(new Vector2(i,j));
                            for (Bullet bullet : storedBullets[i][j]) {
                                if (!bullet.created) {
                                    float angle = (float) (spaceShipBody.getAngle() + Math.toRadians((extraArtillery[i][j] - 1) * 45));
                                    bullet.create(point.x, point.y, vX, vY, angle);
                                    bullets.add(bullet);
                                    break;
                                }
                            }
                        }
                    }
				} 
			}
        }
        // Every clock past its interval is reset, including kinds with no cell or an exhausted
        // pool, so they restart their cooldown too.
        for(int j=0; j<=4; j++){
            if(shootTime[j]>shootInterval[j]) shootTime[j]=0;
        }
	}
	
	/**
	 * Adds 1 fuel per call and returns true only when the tank was already at or above max_fuel,
	 * so a caller filling each frame stops on the call after it fills. For example, 999.5 becomes
	 * 1000.5 and returns false, and the next call returns true.
	 */
	public boolean fillFuel() {
		boolean full = true;
		if(current_fuel < (max_fuel)) {
			current_fuel+=1f;
			full = false;
		}
		return full;
	}
	
	/**
	 * update overwrites this on its next run from the joystick state.
	 */
	public void goForward(boolean go) {
		this.goForward = go;
	}
	
	public void goBackward(boolean go) {
		this.goBackward = go;
	}
		
	// converts a grid cell (0..10) into a world point on the ship body
	private Vector2 getPoint(Vector2 vec2)
	{
		// Same mapping as in draw: (x/10 - 0.5)*2 equals (x - 5)/5, so cell (10, 0) lands at local
		// (1, 1) and cell (0, 10) at (-1, -1).
		float x = (vec2.x / 10 - 0.5f) * 2;
		float y = (0.5f - vec2.y / 10) * 2;
		Vector2 vec = new Vector2();
		vec = spaceShipBody.getWorldPoint(new Vector2(x, y));
		return vec;
	}

	public float getX() {
		return spaceShipBody.getPosition().x;
	}

	public float getY() {
		return spaceShipBody.getPosition().y;
	}

	/**
	 * Return 0 while spaceShipBody is null.
	 */
	public float getVelocityX() {
		return spaceShipBody != null ? spaceShipBody.getLinearVelocity().x : 0f;
	}

	public float getVelocityY() {
		return spaceShipBody != null ? spaceShipBody.getLinearVelocity().y : 0f;
	}

	public float getAngle() {
		return spaceShipBody != null ? spaceShipBody.getAngle() : 0f;
	}

	public float getMaxFuel() {
		return max_fuel;
	}

	public float getFuel() {
		return current_fuel;
	}

	public void setFuel(float fuel) {
		current_fuel = fuel;
	}

	/**
	 * Moves along one axis by passing the current other coordinate and angle back to setTransform.
	 */
	public void setX(float x) {
		if(spaceShipBody != null) {
			spaceShipBody.setTransform(x, getY(), getAngle());
		}
	}

	public void setY(float y) {
		if(spaceShipBody != null) {
			spaceShipBody.setTransform(getX(), y, getAngle());
		}
	}

	public void setVelocity(float x, float y) {
		if(spaceShipBody != null) {
			spaceShipBody.setLinearVelocity(x, y);
		}
	}

	public void setAngularVelocity(float omega) {
		if(spaceShipBody != null) {
			spaceShipBody.setAngularVelocity(omega);
		}
	}

	/**
	 * Marks only the first bullet owning the body; the actual removal waits until Bullet.update
	 * has played its burst.
	 */
	public void removeBullet(Body body) {
		for(Bullet bullet : bullets) {
			if(bullet.body.equals(body)) {
				bullet.remove = true;
				break;
			}
		}
	}

	public float getHealth(int i, int j) {
		return health[i][j];
	}

	public int getStartHealth(int i, int j) {
		return startHealth[i][j];
	}

	/**
	 * Base damage handling runs first, then a HUD marker pointing toward the hit point is queued.
	 */
	@Override
	public void injure(Fixture partFixture, boolean flag, Vector2 hitPoint, float damage) {
		super.injure(partFixture, flag, hitPoint, damage);
		hitDir.add(hitPoint);
	}

	/**
	 * A pooled projectile: built once per pool slot, given a new Box2D body on each create, and
	 * returned to the pool by setting created to false when it expires or its burst finishes.
	 */
	public class Bullet {
		
		public Body body;
		/**
		 * Seconds since the last create, compared with removeTime.
		 */
		private float time=0;
		/**
		 * Set by removeBullet on a hit; it starts the burst.
		 */
		public boolean remove = false;
		/**
		 * Lifetime in seconds by index: 0 gives 1, 1 gives 1.5, 2 gives 0.75 and 4 gives 1; index
		 * 3 leaves it at 0.
		 */
		float removeTime=0f;
        /**
         * True while in flight; shoot skips such slots.
         */
        boolean created = false;
        /**
         * True once the burst has started; from then on the sprite is not drawn and lifetime
         * expiry no longer applies.
         */
        boolean pStarted = false;
        private float width;
        private float height;
        int index;
        public ParticleEffect burstEffect;
        private Sprite bullet;

        /**
         * Only width, height and index are kept; the position, velocity and angle arguments are
         * not used, and no body exists until create.
         */
        public Bullet(World world, float x, float y, float width, float height,
                               float vX, float vY, float angle, int index){
            this.width = width;
            this.height = height;
            this.index = index;
            // Each bullet gets its own copy of the shared burst effect so bursts play
            // independently, while the sprite is shared by its kind.
            this.burstEffect = new ParticleEffect(Assets.burstEffect);
            switch(index) {
                case 0:
                    bullet = Assets.gunBullet;
                    this.removeTime = 1f;
                    break;
                case 1:
                    bullet = Assets.machinegunBullet;
                    this.removeTime = 1.5f;
                    break;
                case 2:
                    bullet = Assets.shotgunBullet;
                    this.removeTime = 0.75f;
                    break;
                case 3:
                    bullet = Assets.laserBullet;
                    break;
                case 4:
                    bullet = Assets.rocketgunBullet;
                    this.removeTime = 1f;
                    break;
            }
        }

        /**
         * Resets timers and flags, then makes a fresh dynamic body at (x, y) from the shared
         * definitions. maskBits 2 limits contacts to fixtures whose category bits include 2. The
         * user-data tag is "bullet 1" for indices 0 and 1, "bullet 2" for 2 and "bullet 3" for 4;
         * index 3 gets no fixture. setTransform sets the angle, since the body definition carries
         * only the position.
         */
        public void create(float x, float y, float vX, float vY, float angle){
            time = 0;
            pStarted = false;
            remove = false;
            burstEffect.reset();
            bulletBodyDef.position.set(x, y);
            bulletBodyDef.type = BodyDef.BodyType.DynamicBody;
            this.body = world.createBody(bulletBodyDef);
            bulletFixDef.filter.maskBits = 2;
            // Set again on each new fixture: libGDX 1.9.12 hands out reused fixtures that keep the
            // filter of their last use.
            switch(index) {
                case 0:
                    body.createFixture(bulletFixDef).setFilterData(bulletFixDef.filter);
                    body.setUserData("bullet 1");
                    break;
                case 1:
                    body.createFixture(bulletFixDef).setFilterData(bulletFixDef.filter);
                    body.setUserData("bullet 1");
                    break;
                case 2:
                    body.createFixture(bulletFixDef).setFilterData(bulletFixDef.filter);
                    body.setUserData("bullet 2");
                    break;
                case 4:
                    body.createFixture(bulletFixDef).setFilterData(bulletFixDef.filter);
                    body.setUserData("bullet 3");
                    break;
            }
            body.setAwake(true);
            body.setTransform(x, y, angle);
            body.setLinearVelocity(vX, vY);
            created = true;
        }

		/**
		 * A bullet leaves in one of two ways: its lifetime ends without a hit, or a hit stops the
		 * body, starts the burst and removes the bullet once the burst completes. Removal takes it
		 * out of bullets through the iterator, queues the body on the game screen's removeBodies,
		 * and frees the pool slot.
		 */
		public void update(float delta, Iterator<Bullet> iterator){
            time+=delta;
            if(time>=removeTime && !pStarted){
            	burstEffect.dispose();
                iterator.remove();
                game.game_screen.removeBodies.add(body);
                created = false;
            }
			if(remove && !pStarted) {
				body.setLinearVelocity(0, 0);
                pStarted = true;
                burstEffect.start();
			}
            if(remove && burstEffect.isComplete()) {
            	burstEffect.dispose();
                body.setLinearVelocity(0, 0);
                iterator.remove();
                game.game_screen.removeBodies.add(body);
                created = false;
            }
		}

		/**
		 * Flying bullets draw their sprite centred on the body. Bursting ones hold still and play
		 * the effect, which is drawn with delta 0 while the game screen is paused, so it freezes
		 * instead of advancing.
		 */
		public void draw(SpriteBatch batch, float delta){
            if(!pStarted) {
                bullet.setPosition(getPosition().x - bullet.getWidth() / 2f, getPosition().y - bullet.getHeight() / 2f);
                bullet.setRotation(getAngle() * MathUtils.radiansToDegrees);
                bullet.draw(batch);
            }else {
                this.body.setLinearVelocity(0, 0);
                this.burstEffect.setPosition(getPosition().x, getPosition().y);
                if(!game.game_screen.paused) {
                	this.burstEffect.draw(batch, delta);
                }else {
                	this.burstEffect.draw(batch, 0);
                }
            }
        }
		
		/**
		 * Reads the body, so these are usable only after create.
		 */
		public Vector2 getPosition(){ return this.body.getPosition();}
        public float getAngle(){ return this.body.getAngle();}

    }
	
	/**
	 * HUD markers pointing toward recent hits; angles and transparencies are parallel lists sharing
	 * indices.
	 */
	public class HitDir {
		/**
		 * Hit directions stored as sprite rotations in degrees.
		 */
		ArrayList<Float> angles = new ArrayList<Float>();
		/**
		 * Alpha of each marker, starting at 0.8.
		 */
		ArrayList<Float> transparencies = new ArrayList<Float>();
		
		private Sprite hitDir;
		/**
		 * Scale 0.3 and an origin 4.5 sprite heights below the sprite make the marker swing around
		 * that pivot. Because scaling is about the origin, the marker sits 4.5 * 0.3 = 1.35 sprite
		 * heights out.
		 */
		public HitDir() {
			hitDir = new Sprite(Assets.gameScreenAtlas.findRegion("hitDir"));
			hitDir.setScale(0.3f);
			hitDir.setPosition(246 - ((hitDir.getWidth() * 1.5f) / 4), 138 + 4.5f * hitDir.getHeight());
			hitDir.setOrigin(hitDir.getWidth() / 2, -4.5f * hitDir.getHeight());
		}
		
		public void draw(SpriteBatch batch) {
			// The loop variable holds the rotation, and the matching transparency is looked up by
			// its index.
			for(Float alpha : angles) {
				hitDir.setRotation(alpha);
				hitDir.setAlpha(transparencies.get(angles.indexOf(alpha)));
				hitDir.draw(batch);
			}	
		}
		
		public void add(Vector2 hitPoint) {
			// Places the pivot at the stage centre: x plus half the sprite width gives 246 +
			// (width - 492)/2 = width/2, and y plus the origin offset gives 138 + (height - 276)/2
			// = height/2.
			hitDir.setPosition(246 + ((game.game_screen.stage.getWidth() - 492) / 2) - hitDir.getWidth()/2,
					138 + ((game.game_screen.stage.getHeight() - 276) / 2) + 4.5f * hitDir.getHeight());
			// Offset of the hit from the ship's centre, in world units.
			float x = -getX() + hitPoint.x;
			float y = -getY() + hitPoint.y;
			// The marker sits above its pivot, so its rotation must be the hit direction minus 90
			// degrees; atan gives -90 to 90, and the quadrant offsets restore the full angle.
			// Example: a hit at (1, 1) gives atan 45, plus 270 is 315, a 45-degree clockwise turn
			// toward the upper right.
			float angle = ((float)Math.atan(y/x) * MathUtils.radiansToDegrees) % 360;
			if(x > 0 && y > 0)
				angle += 270;
			if(x <= 0 && y >= 0)
				angle += 90;
			if(x < 0 && y < 0)
				angle += 90;
			if(x > 0 && y < 0)
				angle += 270;
			angle = angle % 360;
			angles.add(angle);
			transparencies.add(0.8f);
		}
		
		/**
		 * Fades each marker by 0.02 per call, so one starting at 0.8 drops below 0 after about 41
		 * calls and is removed. set() does not change the list structure, so iterators made before
		 * it stay usable. Advancing both iterators together keeps the two lists aligned when
		 * entries are removed.
		 */
		public void update(float delta) {
			Iterator<Float> transparencyIter = transparencies.iterator();
			Iterator<Float> rotIter = angles.iterator();
			for(int i = 0; i < transparencies.size(); i++) {
				transparencies.set(i, transparencies.get(i) - 0.02f);
			}
			while(transparencyIter.hasNext()) {
				rotIter.next();
				if(transparencyIter.next() < 0f) {
					transparencyIter.remove();
					rotIter.remove();
				}
			}
		}
	}
	
}

/*
 * Builds a physics asteroid and later breaks it apart. The asteroid is a Box2D dynamic body made
 * of a loaded outline plus a dense circle that sets its centre of mass, and it is drawn as a
 * rotated sprite. `hit` lowers `life`; once the `split` flag is set, `update` either cancels the
 * request while life remains or calls `split()` once. `split()` replaces the body with stones, an
 * optional broken material and a burst particle, and `draw` switches to drawing those pieces. When
 * the pieces are finished, `update` removes the asteroid through the caller's iterator.
 */
package talbenia;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.MassData;
import com.badlogic.gdx.physics.box2d.World;
import com.jalnodor.space.Assets;
import com.jalnodor.space.BodyEditorLoader;
import com.jalnodor.space.GameCore;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;

import materials.Material;

import missions.Mission1;

/**
 * Class for creating and tracking asteroids
 */
public class Asteroid {
	
	// Variables
	boolean split = false;
	/**
	 * Set once `split()` has run; from then on only the pieces are updated and the asteroid waits
	 * for removal.
	 */
	boolean splited = false;
	public BodyEditorLoader loader;
	/**
	 * Largest random step on each axis between consecutive stones placed by `split()`.
	 */
	float maxD = 0.6f;
	Random rand;
	/**
	 * Stones created by `split()`; the asteroid can only be removed once this list is empty.
	 */
	ArrayList<Stone> stones = new ArrayList<Stone>();
	BodyDef bDef;
	World world;
	FixtureDef fDef;
	Body body;
	Sprite AsteroidSprite;
	/**
	 * Outline choice, 0 or 1; it is raised to 1 or 2 only while naming the loader shape.
	 */
	public int index;
	public Material.BrokenMaterial brokenMaterial = null;
	public boolean explodable = false;
	public boolean explode = false;
	/**
	 * Always the opposite of `explodable`: asteroids that explode drop no material.
	 */
	private boolean hasMaterial = false;
	/**
	 * Seconds since splitting, counted only for material asteroids; above 10 the asteroid may be
	 * removed.
	 */
	float materialLifetime = 0;
	private ParticleEffect asteroidBurstParticle = new ParticleEffect(Assets.asteroidBurstParticle);
	GameCore game;
	private float scale;
	private float life;
	
	/**
	 * Asteroid constructor
	 * @param game - game instance
	 * @param world -Box2D world
	 * @param x - x position
	 * @param y - y position
	 */
	public Asteroid(GameCore game, World world, float x, float y) {
		this.game = game;
		// Set scale of asteroid
		scale = (Assets.rand.nextInt(16) + 20) / 20.0f;
		life = scale * 25;
		loader = Assets.bodyEditorLoader;
		rand = Assets.rand;
		explodable = rand.nextBoolean();
		hasMaterial = !explodable;
		
		bDef = new BodyDef();
		bDef.type = BodyDef.BodyType.DynamicBody;
		bDef.position.set(new Vector2(0, 0));
		
		this.world = world;
		
		fDef = new FixtureDef();
		// Zero density lets the outline collide without adding mass; all mass comes from the
		// circle created later with density 10.
		fDef.density = 0;
		fDef.friction = 0.2f;
		fDef.restitution = 0.1f;
		fDef.filter.categoryBits = 2;
		
		CircleShape cShape;
    	
		index = rand.nextInt(2);
    	
		if(!explodable){
			AsteroidSprite = Assets.asteroids[index];
		} else{
			AsteroidSprite = Assets.asteroidsExplode[index];
		}
    	
    	Vector2 massCenter;
 
    	bDef.position.set(x, y);
		body = world.createBody(bDef);
		body.setUserData("asteroid");
		body.setLinearDamping(1);
		body.setAngularDamping(0.001f);
    	
		// The loader shape names are "asteroid1" and "asteroid2", one above the sprite index.
		index +=1;
		loader.attachFixture(body, "asteroid" + index, fDef, scale);
    	
		cShape = new CircleShape();
		// For example, scale 1.2 gives radius 0.2.
		cShape.setRadius(scale/6);
		// Restored so the switch below and the sprite arrays share the same 0-based index.
		index -=1;
		
		MassData massData = new MassData();
		massCenter = new Vector2();
		
		// Places the circle in body-local units proportional to scale; for example, index 0 at
		// scale 1.2 puts it at (0.6, 0.396).
		switch (index) {
		case 0:
			massCenter = new Vector2(scale*0.5f , scale*0.33f);
			cShape.setPosition(massCenter);
			break;
		
		case 1:
			massCenter = new Vector2(scale*0.5f , scale*0.6f);
			cShape.setPosition(massCenter);
			break;
		case 2:
			massCenter = new Vector2(scale*0.33f , scale*0.4f);
			cShape.setPosition(massCenter);
			break;
		case 3:
			massCenter = new Vector2(scale*0.4f , scale*0.35f);
			cShape.setPosition(massCenter);
			break;

		default:
			break;
		}

    	fDef.density = 10f;
    	fDef.shape = cShape;
    	body.createFixture(fDef);
    	
    	// Keeps the mass and rotational inertia Box2D computed from the fixtures and only moves the
    	// centre of mass onto the circle's position.
    	massData.mass = body.getMassData().mass;
    	massData.I = body.getMassData().I;
    	massData.center.set(massCenter);
    	
    	body.setMassData(massData);
    	
    	// Box2D copies the shape into the fixture, so the shape can be disposed here.
    	cShape.dispose();
	}
	
	/**
	 * This method must be executed on render methods
	 * @param batch SpriteBatch where asteroids will be drawed
	 */
	public void draw(SpriteBatch batch, float delta) {
		if(split){
			for(Stone stone : stones){
				stone.draw(batch, delta);
			}
			if(brokenMaterial != null)
				brokenMaterial.draw(batch);
			// While paused, the burst is drawn with delta 0 so it freezes instead of advancing.
			if(!game.game_screen.paused)
				asteroidBurstParticle.draw(batch, delta);
			else asteroidBurstParticle.draw(batch, 0);
		} else {
			AsteroidSprite.setRotation((float) Math.toDegrees(body.getAngle()));
		
			float ratio = AsteroidSprite.getHeight() / AsteroidSprite.getWidth();
			AsteroidSprite.setSize(scale, scale*ratio);
			// Origin (0,0) makes the sprite rotate about the body position, where the outline's
			// local origin lies.
			AsteroidSprite.setOrigin(0, 0);
			AsteroidSprite.setPosition(getX(), getY());
			AsteroidSprite.draw(batch);
		}
	}
	
	/**
	 * This method must be executed in update method
	 */
	public void update(Iterator<Asteroid> asteroidIterator, float delta){
		if(splited && hasMaterial) materialLifetime += delta;
		// Removal needs the split done and every stone gone. In addition, an explosive asteroid's
		// burst must be complete, a material asteroid's material must be null, or ten seconds must
		// have passed.
		if(splited && stones.size() == 0 && ((!hasMaterial && asteroidBurstParticle.isComplete())
									|| (brokenMaterial == null && hasMaterial)
									|| materialLifetime > 10)){			
			// The material body is queued rather than destroyed, so destruction can happen outside
			// this update.
			if(brokenMaterial != null && brokenMaterial.getBody() != null) game.game_screen.removeBodies.add(brokenMaterial.getBody());
			asteroidIterator.remove();
			SpaceManager.asteroidCount--;
		} else{
			Iterator<Stone> stoneIterator=stones.iterator();
			while(stoneIterator.hasNext()){
				stoneIterator.next().update(stoneIterator);
			}
			if(split && !splited){
			
				// A split request while life is still positive is simply cleared.
				if(life > 0){
					split = false;
					return;
				}else if(life > -50){
					game.game_screen.shakeCamera(10.0f, true);
					Gdx.input.vibrate(100);
				}
					
				split();
				splited = true;
				if(game.storyHandler.getCurrentMission() == 2) ((Mission1) game.storyHandler.missions.get(0)).asteroidBreak();
			}
		}
			
	}
	
	/**
	 * Return x position of asteroid
	 * @return float number that represent x position of asteroid
	 */
	public float getX(){
		return body.getPosition().x;
	}
	
	/**
	 * Return y position of asteroid
	 * @return float number that represent y position of asteroid
	 */
	public float getY(){
		return body.getPosition().y;
	}
	
	/**
	 * Method for set linear velocity of asteroid
	 * @param vX - x component of velocity
	 * @param vY - y component of velocity
	 */
	public void setLinearVelocity(float vX, float vY){
		body.setLinearVelocity(vX, vY);
	}
	
	/**
	 * Method for set angular velocity of asteroid
	 * @param omega - angular velocity
	 */
	public void setAngularVelocity(float omega){
		body.setAngularVelocity(omega);
	}
	
	
	public void split(){
		
		int quantity;
		if(!explodable){
			// For example, scale 1.0 gives (int)(0 or 1 + 1.67) + 2 = 3 or 4 stones, and scale
			// 1.75 gives 4 or 5.
			quantity = (int) (rand.nextInt(2) + scale / 0.6f) + 2;
		} else{
			quantity = 0;
		}
		
		// Stones start half a scale down-left of the world centre of mass and walk up-right by up
		// to `maxD` per stone.
		float x = body.getWorldPoint(body.getMassData().center).x - scale / 2;
		float y = body.getWorldPoint(body.getMassData().center).y - scale / 2;
		float X;
		float Y;
		
		for(int i=0;i<quantity;i++){
			X = rand.nextFloat() * maxD + x;
			Y = rand.nextFloat() * maxD + y;
			x = X;
			y = Y;
			stones.add(new Stone(game, world, X, Y));
		
		}
		
		x = body.getWorldPoint(body.getMassData().center).x;
		y = body.getWorldPoint(body.getMassData().center).y;
		int materialType;
		if(hasMaterial){
			// 0–7 gives aluminum (40%), 8–13 iron (30%), 14–17 titan (20%) and 18–19 gold (10%).
			materialType = rand.nextInt(20);
				
			if(materialType < 8){
				brokenMaterial = game.aluminum.createBrokenMaterial(world, x, y, "Broken aluminum");
			} else{
				if(materialType >= 8 && materialType <= 13){
					brokenMaterial = game.iron.createBrokenMaterial(world, x, y, "Broken iron");
				} else if(materialType > 13 && materialType <= 17){
					brokenMaterial = game.titan.createBrokenMaterial(world, x, y, "Broken titan");
				}else  if(materialType > 17){
					brokenMaterial = game.gold.createBrokenMaterial(world, x, y, "Broken gold");
				}
			}
		}
		
		asteroidBurstParticle.setPosition(x, y);
		// Larger asteroids get a proportionally larger burst.
		asteroidBurstParticle.scaleEffect(scale / 4);
		asteroidBurstParticle.start();
		// The asteroid's own body is queued for removal; after the split, `draw` and `update` no
		// longer touch it.
		game.game_screen.removeBodies.add(body);
	}

	public float getLife() {
		return life;
	}

	/**
	 * Life has no lower bound, so hard hits drive it below -50.
	 */
	public void hit(float strength) {
		this.life -= strength;
	}
}

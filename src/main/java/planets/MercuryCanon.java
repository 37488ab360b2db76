/*
 * Runs one Mercury surface cannon that pivots about the planet centre and, while a target is in
 * range, fires a growing fireball every 2.5 seconds along its facing. draw renders the cannon and
 * its bullets and, unless paused, calls update, which checks range through activate, calls shoot,
 * advances the timer and lets each Bullet update itself. A Bullet lives 0.9 seconds, then stops,
 * plays a burst effect and, when that completes, removes itself and queues its body in
 * removeBodies.
 */
package planets;

import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;
import com.jalnodor.space.Assets;
import com.jalnodor.space.GameCore;

import enemies.FM;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;

import talbenia.SpaceManager;

import spaceship.Spaceship;

public class MercuryCanon{
	float rotSpeed =-15;
	private GameCore game;

	public  boolean hasBunker=true;
	
	public float startAngle;
	float x,y,angle, radius;
	
	private World world;

	public  ArrayList<Bullet> bullets = new ArrayList<Bullet>();

    /**
     * shoot fires only once currTime reaches this many seconds, then resets currTime to 0.
     */
    float shootTime =2.5f;
    float currTime = 0;
	float rotation =0 ;

	
	private  Sprite sprite;
		
	public MercuryCanon(World world,float x,float y,float angle,float radius,GameCore game) {
		this.world = world;
		startAngle = angle;
		this.sprite = new Sprite(Assets.mercuryCanon);
		sprite.setSize(sprite.getWidth()/200.0f, sprite.getHeight()/200.0f);
		this.x = x;
		this.y = y;
		this.angle = angle;
		this.radius = radius;
		this.game = game;
		this.rotation = angle;
		sprite.setOrigin(sprite.getWidth()/2, -radius-0.1f);
		randAngle= new Random().nextInt(180);

	}

	public void draw(SpriteBatch batch,float delta) { 

		// Origin and position together put the pivot on (x, y): with radius 2 the sprite's bottom
		// sits at y+1.9 and the origin 1.9 below that, so the cannon stands on the surface and
		// turns about the planet centre.
		sprite.setOrigin(sprite.getWidth()/2, -radius+0.1f);
		sprite.setPosition(x-sprite.getWidth()/2, y+radius-0.1f);
		// rotation holds the value last given to setAngle and angle keeps the constructor's angle;
		// their sum sets both this facing and the firing direction in shoot.
		sprite.setRotation(rotation+angle);

		sprite.draw(batch);
		
		for(Bullet bullet:bullets){
			bullet.draw(batch, delta);
		}	


		// Skipping update while paused freezes the fire timer and the bullets' lifetimes.
		if(!game.game_screen.paused)
			update(delta);
	}
	
	private void update(float delta){
		if(activate()){
			// With a bunker, activate returns true only when a spaceship is present, so isKilled
			// here always has a ship.
			if(hasBunker && !game.game_screen.spaceship.isKilled())
				shoot("mercuryBullet");
			else{
				// A killed ship stops the shot here, so FM enemies are fired at only when there is
				// no bunker and the ship is absent or alive.
				if(game.game_screen.spaceship == null || !game.game_screen.spaceship.isKilled())
				{
					for(FM fm:SpaceManager.fms){
						if(fm.getBody() != null)
						if((fm.getX()-getX())*(fm.getX()-getX())+(fm.getY()-getY())*(fm.getY()-getY())<300)
							shoot("bullet 10");	
					}
				}
			}
		}
		currTime+=delta;
		// Each bullet gets the iterator so it can drop itself with remove() without breaking the
		// loop.
		Iterator<Bullet> iter = bullets.iterator();
		while (iter.hasNext()) {
			Bullet bullet = iter.next();
			bullet.update(delta,iter);
		}
	}

	/**
	 * Range is radius*4+10 from the pivot, e.g. 18 for radius 2. A present spaceship decides
	 * alone; with no spaceship, only a cannon without a bunker can wake, and only for an FM enemy
	 * in range.
	 */
	private boolean activate(){

		boolean ret = true;
		Spaceship spaceship = game.game_screen.spaceship;

		
			
		if(spaceship != null)
			if((float)Math.sqrt((spaceship.getX()-getX())*(spaceship.getX()-getX())+(spaceship.getY()-getY())*(spaceship.getY()-getY()))< radius*4+10){
				ret = true;
			}
			else
				ret = false;
		else{
		
			if(!hasBunker){
				ret = false;				
				for(FM fm:SpaceManager.fms){
			
					if((float)Math.sqrt((fm.getX()-getX())*(fm.getX()-getX())+(fm.getY()-getY())*(fm.getY()-getY()))< radius*4+10){
						ret = true;
					}		
				}
			}
			else
				ret = false;
		}
	
		return ret;
	}
	float randAngle;


	private void shoot(String data) {

		if (currTime>=shootTime) {
	
            // Adding 90 degrees makes a facing of 0 shoot straight up, matching the upright
            // sprite: velocity (0, 14) and spawn at (x, y+1.5*radius).
            float vX = (float) (14* Math.cos((rotation+angle)*MathUtils.degreesToRadians+ Math.toRadians(90)));
            float vY = (float) (14 * Math.sin((rotation + angle)*MathUtils.degreesToRadians + Math.toRadians(90)));
           
            bullets.add(new Bullet(world, x+(float) (Math.cos((rotation+angle+90) * MathUtils.degreesToRadians) * radius * 1.5),
            		y+(float) (Math.sin((rotation+angle+90) * MathUtils.degreesToRadians) * radius * 1.5), vX, vY, MathUtils.degreesToRadians*(rotation+angle) ));       
	               
	        	
	        	// Replaces the constructor's user data with the prefix, the spawn coordinates and
	        	// 6, separated by spaces.
	        	bullets.get(bullets.size()-1).setBulletData(data+" "+(x+(float) (Math.cos((rotation+angle+90) * MathUtils.degreesToRadians) * radius * 1.5))+
        			" "+(y+(float) (Math.sin((rotation+angle+90) * MathUtils.degreesToRadians) * radius * 1.5))+" 6");

          
            currTime = 0;
            
        }
	}
	

	

	public void setX(float x) {
		this.x = x;	
	}
	
	public void setY(float y) {
		this.y = y;	
	}
	
	public void setAngle(float angle) {
		this.rotation = angle;
	}

	   public float getX(){
   		return x;
   	}
   	
   	public float getY(){
   		return y;
   	}
   	
   	public float getAngle(){
   		return angle;
   	}
   	
	/**
	 * Only the first bullet with that body is flagged; its next update starts the burst.
	 */
	public void removeBullet(Body body) {	
		for(Bullet bullet:bullets){
			if(bullet.body.equals(body)){
				bullet.remove = true; 
				break;
			}		
		}

	}


	public class Bullet {

		public Body body;
		private float time =0;
		public boolean remove = false;
		boolean pStarted = false;
		float size=0.25f;
		public  ParticleEffect burstEffect = new ParticleEffect(Assets.mercuryBulletEffect);
	    

     	Sprite sprite;
     	
		public Bullet(World world, float x, float y, float vX, float vY, float angle) {

			burstEffect.scaleEffect(0.15f);
			
			sprite = new Sprite(Assets.fireBullet);
			sprite.setSize(sprite.getWidth()/140.0f, sprite.getHeight()/140.0f);
			sprite.setOrigin(sprite.getWidth()/2, sprite.getHeight()/2);
			
         	//set body 
			BodyDef bDef = new BodyDef();
			bDef.position.set(x, y);//NOTE!!! in box2d, positions -refers to the CENTER of an object
			bDef.type = BodyDef.BodyType.DynamicBody;
			body = world.createBody(bDef);

	        FixtureDef fDef = new FixtureDef();
	        fDef.density = 4.0f;
	        fDef.restitution=0.4f;
            fDef.friction = 0.5f;
			

            CircleShape cshape = new CircleShape();
            cshape.setRadius(0.25f);
            
            fDef.isSensor = true;
            fDef.shape = cshape;
            body.createFixture(fDef);
            
            cshape.dispose();
		
            body.setTransform(x, y, angle);
            
            body.setLinearVelocity(vX, vY);
           
            body.setUserData("mercuryBullet");
           
		}

		public void setBulletData(String data){
			body.setUserData(data);
		}

		public void update(float delta,Iterator<Bullet> bulletsIt) {	
			
			time+=delta;
			// The radius grows 0.001 per update, not per second, so at 60 updates a second it
			// reaches about 0.30 by 0.9 seconds; the fixture shape is resized in place and the
			// sprite kept at its diameter.
			if(!pStarted && !remove){
				size+=1/1000.0f;
				body.getFixtureList().get(0).getShape().setRadius(size);
				sprite.setSize(size*2, size*2);
			}
			if((time >=0.9f) && !pStarted){
				remove = true;
			}
			if(remove){
			// Runs once, since pStarted blocks repeats: the body stops and the burst starts.
			if(!pStarted){
				body.setLinearVelocity(Vector2.Zero);
				pStarted = true;
				burstEffect.setPosition(getX()+size, getY()+size);
				burstEffect.start();
			}
			}
			if(remove){
			// The body is not destroyed here but queued in removeBodies after the list entry is
			// dropped.
			if(burstEffect.isComplete()){
				bulletsIt.remove();
				burstEffect.dispose();
				game.game_screen.removeBodies.add(body);		
			}		
			}
		}
		
		public void draw(SpriteBatch batch,float deltaTime){
			if(!pStarted){
			sprite.setPosition(getPosition().x-sprite.getWidth()/2, getPosition().y-sprite.getHeight()/2);
	
			sprite.setOriginCenter();
			sprite.setRotation(getAngle()*MathUtils.radiansToDegrees);
			sprite.draw(batch);
			} else {
				burstEffect.setPosition(getX(), getY());
				// Passing 0 while paused draws the burst without advancing it.
				if(!game.game_screen.paused)
					burstEffect.draw(batch, deltaTime);
				else
					burstEffect.draw(batch,0);
			}
		}
		
		public Vector2 getPosition() {
	        return body.getPosition();
	    }

		public float getX(){
	    	return body.getPosition().x;
		}

		public float getY(){
			 return body.getPosition().y;
		}

		public float getAngle() {
			return body.getAngle();
		}	

	}
	/**
	 * draw sets position, origin and rotation again each frame, so only the new sprite and its
	 * scale matter here.
	 */
	public void updateTextures(){
		sprite = new Sprite(Assets.mercuryCanon);
		sprite.setSize(sprite.getWidth()/200.0f, sprite.getHeight()/200.0f);
		sprite.setOrigin(sprite.getWidth()/2, -radius-0.1f);
	}
}

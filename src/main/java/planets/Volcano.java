/*
 * A turret on a planet's surface that turns with the planet and fires volleys of homing fireballs.
 * draw places and rotates the sprite about the planet centre and draws every bullet. Unless the
 * game screen is paused, it then runs update, which picks a target, fires through the rate-limited
 * shoot and advances the bullets. With hasBunker set the target is the spaceship; otherwise it is
 * FM enemies from SpaceManager.fms. Each Bullet homes on its target, bursts once flagged for
 * removal, then removes itself from bullets and queues its body on game_screen.removeBodies.
 */
package planets;

import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.jalnodor.space.Assets;
import com.jalnodor.space.GameCore;

import enemies.FM;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;

import talbenia.SpaceManager;

import spaceship.Spaceship;

public class Volcano {
	float rotSpeed=-15;
	
	/**
	 * Bullets leave this list only through their own update, once their burst effect completes;
	 * removeBullet just flags them.
	 */
	public ArrayList<Bullet> bullets=new ArrayList<Bullet>();
	/**
	 * Rotation added to angle. draw multiplies it in place by radiansToDegrees, so it treats the
	 * value from setAngle as radians, and shoot sees degrees.
	 */
	float angle1=0;
	public boolean hasBunker=true;
	/**
	 * Seconds since the last volley. shoot fires only once this reaches shootTime, so volleys come
	 * at most every 2.5 s.
	 */
	float currTime=0;
	float shootTime=2.5f;
	boolean follow=false;
	private World world;
	private Sprite sprite;
	float x,y,angle,radius;
	private GameCore game;
	float randAngle;
	private Spaceship spaceship;
	public Volcano(World world,float x,float y, float angle, float radius, GameCore game){
		this.world=world;
		this.sprite=new Sprite(Assets.spaceObjectsAtlas.findRegion("volcano"));
		sprite.setSize(sprite.getWidth()/100,sprite.getHeight()/100);
		this.x=x;
		this.y=y;
		this.angle=angle;
		this.radius=radius;
		this.game=game;
		angle1=angle;
		sprite.setOrigin(sprite.getWidth()/2,-radius-0.1f);
		randAngle=new Random().nextInt(180);
	}
	public void draw(SpriteBatch batch, float delta) {
		
		// The sprite's bottom-left is (x - w/2, y + radius - 0.4) and its origin offset is (w/2,
		// -radius + 0.4), so the pivot lands on (x, y) and the sprite swings around the planet
		// centre.
		sprite.setOrigin(sprite.getWidth()/2,-radius+0.4f);
		angle1*=MathUtils.radiansToDegrees;
		sprite.setPosition(x-sprite.getWidth()/2,y+radius-0.4f);
		sprite.setRotation(angle1+angle);
		sprite.draw(batch);
		for(Bullet bullet:bullets){
			bullet.draw(batch,delta);
		}
		if(!game.game_screen.paused) update(delta);
	}
	
	private void update(float delta) {
		if(activate()){
			// activate returns true with a null spaceship only when hasBunker is false, so
			// spaceship is non-null here whenever it is dereferenced.
			if(hasBunker&&!spaceship.isKilled()){
				shoot("cnnBullet", spaceship.spaceShipBody);
			}else if(spaceship==null||!spaceship.isKilled()){
				for(FM fm:SpaceManager.fms){
					if(fm.getBody()!=null){
						// Squared distance under 300, about 17.3 units.
						if((fm.getX()-getX())*(fm.getX()-getX())+(fm.getY()-getY())*(fm.getY()-getY())<300){
							follow=true;
							// This check does not depend on the bullet. With no bullets it is
							// skipped and follow stays true.
							for(Bullet bullet:bullets){
								if(fm.getBody()!=null){
									if(!game.game_screen.checkUserData(fm.getBody(),"fm")){
										follow=false;
										break;
									}
								}
							}
							if(follow){
								shoot("bullet 10",fm.getBody());
							}
						}
					}
				}
			}
		}
		currTime+=delta;
		// Each bullet gets the live iterator so it can call iterator.remove without breaking the
		// loop.
		for(Iterator<Bullet> iter=bullets.iterator();iter.hasNext();){
			Bullet bullet=iter.next();
			bullet.update(delta,iter);
		}
	}
	
	private boolean activate() {
		if(spaceship!=null){
			// Active range is radius*3+10, so a radius of 2 gives 16 units.
			if((float)Math.sqrt((spaceship.getX()-getX())*(spaceship.getX()-getX())+(spaceship.getY()-getY())*(spaceship.getY()-getY()))<this.radius*3+10){
				return true;
			}
		}else if(hasBunker){
			// Without a spaceship the volcano stays idle while hasBunker is set; FMs count only
			// once it is false.
			return false;
		}else{
			for(FM fm:SpaceManager.fms){
				if((float)Math.sqrt((fm.getX()-getX())*(fm.getX()-getX())+(fm.getY()-getY())*(fm.getY()-getY()))<this.radius*3+10){
					return true;
				}
			}
		}
		return false;
	}
	// Fires a spread of three bullets at -25, 0 and +25 degrees from the volcano's direction
	private void shoot(String data,Body targetBullet){
		if(currTime>=shootTime){
			for(int i=-1;i<=1;i++){
				// The 90-degree offset makes heading 0 point along +y. With angle1+angle = 0 the
				// three velocities are about (5.07, 10.88), (0, 12) and (-5.07, 10.88).
				float vX=(float)(12*Math.cos((angle1+angle+i*25)*MathUtils.degreesToRadians+Math.toRadians(90)));
				float vY=(float)(12*Math.sin((angle1+angle+i*25)*MathUtils.degreesToRadians+Math.toRadians(90)));
				// Every bullet spawns 1.5 radii from the planet centre. The body angle leaves out
				// the 90 degrees, which follow adds back as PI/2.
				bullets.add(new Bullet(world,x+(float)(Math.cos((angle1+angle+90)*MathUtils.degreesToRadians)*radius*1.5),y+(float)(Math.sin((angle1+angle+90)*MathUtils.degreesToRadians)*radius*1.5),vX,vY,MathUtils.degreesToRadians*(angle1+angle+i*25)));
				// User data becomes the prefix, spawn x, spawn y and a trailing 1, separated by
				// spaces. This replaces the constructor's cnnBullet.
				bullets.get(bullets.size()-1).setBulletData(data+" "+(x+(float)(Math.cos((angle1+angle+90)*MathUtils.degreesToRadians)*radius*1.5))+" "+(y+(float)(Math.sin((angle1+angle+90)*MathUtils.degreesToRadians)*radius*1.5))+" 1");
				bullets.get(bullets.size()-1).setTarget(targetBullet);
				currTime=0;
			}
		}
	}
	public class Bullet{
		private Body target;
		private float time=0;
		public boolean remove=false;
		boolean pStarted=false;
		public ParticleEffect burstEffect=new ParticleEffect(Assets.burstEffect); 
		Sprite sprite=new Sprite(Assets.fireBullet);
		public Body body;
		public Bullet( World world, float x, float y, float vX, float vY, float angle) {
			sprite.setSize(sprite.getWidth()/170, sprite.getHeight()/170);
			sprite.setOrigin(sprite.getWidth()/2, sprite.getHeight()/2);
			BodyDef bDef=new BodyDef();
			bDef.position.set(x,y);
			bDef.type=BodyType.DynamicBody;
			body=world.createBody(bDef);
			FixtureDef fDef=new FixtureDef();
			fDef.density=4;
			fDef.restitution=0.4f;
			fDef.friction=0.5f;
			PolygonShape pshape=new PolygonShape();
			// A 0.2 by 0.4 sensor box that reports contacts but gets no collision response.
			pshape.setAsBox(0.1f, 0.2f);
			fDef.isSensor=true;
			fDef.shape=pshape;
			body.createFixture(fDef);
			pshape.dispose();
			body.setTransform(x, y, angle);
			body.setLinearVelocity(vX, vY);
			body.setUserData("cnnBullet");
		}
		
		public void setTarget(Body b){
			target=b;
		}
		
		public void setBulletData(String data){
			body.setUserData(data);
			
		}
		public void update(float dt, Iterator<Bullet> iterator) {
			time+=dt;
			// Homing starts after 0.5 s, and only while the target's user data matches fm or
			// spaceship.
			if(time>=0.5f&&!remove){
				if(target!=null){
					if(((game.game_screen.checkUserData(target, "fm"))||game.game_screen.checkUserData(target, "spaceship"))){
						float distance=(body.getPosition().x-target.getPosition().x)*(body.getPosition().x-target.getPosition().x)+(body.getPosition().y-target.getPosition().y)*(body.getPosition().y-target.getPosition().y);
						// A squared distance of 2 is about 1.41 units. Farther out, each call
						// closes 1/30 of the heading gap; nearer, it closes half.
						if(distance>2){
							follow(30f);
						}else follow(2f);
					}
				}
			}
			if(time>=10&&!pStarted){
				remove=true;
			}
			// Runs once: the bullet stops, the burst starts at its position, and pStarted switches
			// draw over to the effect.
			if(remove&&!pStarted){
				body.setLinearVelocity(Vector2.Zero);
				pStarted=true;
				burstEffect.setPosition(getX(),getY());
				burstEffect.start();
			}
			if(remove&&burstEffect.isComplete()){
				iterator.remove(); 
				burstEffect.dispose();
				game.game_screen.removeBodies.add(body);
			}
			
		}
		// Turns the bullet towards its target; a larger number turns it more slowly
		private void follow(float number){
			float dx=-body.getPosition().x+target.getPosition().x;
			float dy=-body.getPosition().y+target.getPosition().y;
			// atan gives -90..90 degrees, and the quadrant offsets turn this into a heading with 0
			// along +y. For dx = dy = 1: 45 + 270 = 315, and adding 90 gives 45 degrees, straight
			// at the target.
			float angle=((float)Math.atan(dy/dx)*MathUtils.radiansToDegrees)%360;
			float mAngle=getAngle();
			if(dx>0&&dy>0){
				angle+=270;
			}if(dx<=0&&dy>=0){
				angle+=90;
			}if(dx<0&&dy<0){
				angle+=90;
			}if(dx>0&&dy<0){
				angle+=270;
			}
			angle%=360;
			angle*=MathUtils.degreesToRadians;
			mAngle%=360*MathUtils.degreesToRadians;
			float pi=(float)Math.PI;
			// Gaps over pi are closed the other way across the wrap. With angle 0.5, mAngle 6.0
			// and number 30, mAngle grows by (2pi - 6.0 + 0.5)/30, about 0.026.
			if(Math.abs(angle-mAngle)>pi){
				if(angle-mAngle>0){
					mAngle-=(pi*2-angle+mAngle)/(number);
				}else if(angle-mAngle<0){
					mAngle+=(pi*2-mAngle+angle)/(number);
				}
			}else{
				if(angle<mAngle){
					mAngle-=Math.abs(mAngle-angle)/(number);
				}else{
					mAngle+=Math.abs(angle-mAngle)/(number);
				}
			}
			body.setTransform(body.getPosition().x, body.getPosition().y, mAngle);
			// Speed is fixed at 8 along the heading plus 90 degrees, the same offset shoot uses.
			float vx=8*(float)Math.cos(getAngle()+(float)Math.PI/2);
			float vy=8*(float)Math.sin(getAngle()+(float)Math.PI/2);
			body.setLinearVelocity(vx, vy);
		}
		
		public void draw(SpriteBatch batch, float delta){
			if(!pStarted){
				sprite.setPosition(getPosition().x-sprite.getWidth()/2,getPosition().y-sprite.getHeight()/2);
				sprite.setRotation(getAngle()*MathUtils.radiansToDegrees);
				sprite.draw(batch);
			}else{
				burstEffect.setPosition(getX(),getY());
				burstEffect.draw(batch, delta);
			}
		}
		public Body getTarget() {
			return target;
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
	public void setX(float x2) {
		this.x=x2;
	}
	public void setY(float y2) {
		this.y=y2;
	}
	public void setAngle(float angle1) {
		this.angle1=angle1;
	}
	public float getX() {
		return x;
	}
	public float getY() {
		return y;
	}
	public float getAngle() {
		return angle;
	}
	/**
	 * Flags only the first bullet with a matching body; that bullet disappears after its burst on
	 * a later update.
	 */
	public void removeBullet(Body body) {
		for(Bullet b:bullets){
			if(b.body.equals(body)){
				b.remove=true;
				break;
			}
		}
	}
	public void setSpaceship(Spaceship spaceship) {
		this.spaceship=spaceship;
	}
	
	/**
	 * The origin set here is replaced by draw on the next frame.
	 */
	public void updateTextures() {
		this.sprite=new Sprite(Assets.spaceObjectsAtlas.findRegion("volcano"));
		sprite.setSize(sprite.getWidth()/100,sprite.getHeight()/100);
		sprite.setOrigin(sprite.getWidth()/2,-radius-0.1f);
		
	}

}

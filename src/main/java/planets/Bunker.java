/*
 * Keeps a destructible bunker on a planet's surface: a kinematic Box2D circle that draw moves and
 * rotates every frame from the planet's rotation plus a random drift, then draws its sprite. When
 * life falls to zero it shakes back and forth while its orbit radius shrinks. Once the radius has
 * dropped by one unit it destroys its body, clears the planet's bunker reference and reports the
 * planet's state as false to the game. Damage comes in through hit, and draw must be called each
 * frame for both movement and destruction to progress.
 */
package planets;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;
import com.jalnodor.space.Assets;
import com.jalnodor.space.GameCore;

public class Bunker {

	TextureAtlas.AtlasRegion region;
	
	private float rotSpeed = 10;
	
	float angle = 0f;
	
	/**
	 * Time within one 0.2-second shake cycle; reset to 0 once it passes 0.2.
	 */
	float quakeTime = 0;
	
	float quakeAngle = 0;
	
	/**
	 * Accumulated random drift, in degrees, added to the planet's rotation to place the bunker.
	 */
	float angle2 = 0;
	
	float randDelta = 0;
	
	private boolean fixed;

	GameCore game;
	
	public float life;
	public float maxLife;
	
	World world;
	private float radius;
	private float startRadius;
	private Planet planet;
	private Body body;
	private Sprite bunkerSprite;
	
	/**
	 * Drift rate in (-1, 1), scaled by 50 to give degrees per second; fixed bunkers keep 0 and
	 * never drift.
	 */
	float omega;
	
	public Bunker(GameCore game, TextureAtlas.AtlasRegion region, World w, float x, float y, Planet p, int planetIndex, float life, boolean fixed){
		
		this.fixed = fixed;
		
		this.game = game;
		
		this.life = life;
		this.maxLife = life;
		
		world = w;
		// Sits 0.3 units above the planet surface; startRadius keeps this value so draw can tell
		// when the sinking has gone one unit deep.
		radius = p.getRadius() + 0.3f;
		startRadius = radius;
		planet = p;
		
		BodyDef bDef = new BodyDef();
		bDef.type = BodyDef.BodyType.KinematicBody;
		bDef.position.set(x, y);
		
		FixtureDef fDef = new FixtureDef();
		fDef.friction = 1f;
		fDef.restitution = 0.1f;
		fDef.density = 5f;
		fDef.filter.categoryBits = 2;
		
		CircleShape cShape = new CircleShape();
		cShape.setRadius(0.8f);
		
		fDef.shape = cShape;
		
		body = w.createBody(bDef);
		body.createFixture(fDef);
		body.setUserData("bunker " + planetIndex);
		cShape.dispose();
		
		bunkerSprite = new Sprite(region);
		// The sprite is two world units wide, with its height scaled to keep the region's aspect
		// ratio.
		bunkerSprite.setSize(2, bunkerSprite.getHeight() / bunkerSprite.getWidth() * 2);
		bunkerSprite.setOriginCenter();
		
		if(!fixed){
			omega = Assets.rand.nextFloat();
			if(Assets.rand.nextBoolean())
				omega *= -1;
		} else omega = 0;
		
	}

	public void updateTextures(TextureAtlas.AtlasRegion region){
		bunkerSprite = new Sprite(region);
		bunkerSprite.setSize(2, bunkerSprite.getHeight() / bunkerSprite.getWidth() * 2);
		bunkerSprite.setOriginCenter();
	}
	
	public void draw(SpriteBatch batch, float delta){
		
		update(delta);
		
		bunkerSprite.setPosition(body.getPosition().x - bunkerSprite.getWidth() / 2, body.getPosition().y - bunkerSprite.getHeight() / 2);
		bunkerSprite.setRotation(getAngle() * MathUtils.radiansToDegrees);
		
		bunkerSprite.draw(batch);
		
		if(!game.game_screen.paused){
			// Sinking runs at 0.15 units per second, so after life reaches 0 it takes about 1/0.15
			// ≈ 6.7 seconds of unpaused time before the body is destroyed. The planet name passed
			// to setPlanetState is the second space-separated word of the planet body's user data.
			if(life <= 0 && radius <= startRadius - 1){
				world.destroyBody(body);
				planet.bunker = null;
				this.game.setPlanetState(planet.planetBody.getUserData().toString().split(" ")[1], false);
			}
			else if(life <= 0){
				radius -= 0.15f * delta;
				quakeTime += delta;
				
				// Shake: quakeAngle rises 0.5 degrees per frame for the first 0.1 s, falls 0.5 per
				// frame for the next 0.1 s, then the cycle restarts.
				if(quakeTime < 0.1f){
					quakeAngle += 0.5f;
				}else if(quakeTime < 0.2f){
					quakeAngle -= 0.5f;
				}else quakeTime = 0;
			}
		}
		
	}
	
	private void update(float delta){
		
		if(!game.game_screen.paused){
			randDelta += delta;
			
			// Every 0.8 s of unpaused time, a non-fixed bunker picks a new random speed and
			// direction.
			if(randDelta > 0.8f && !fixed){
				randDelta = 0;
				omega = Assets.rand.nextFloat();
				if(Assets.rand.nextBoolean())
					omega *= -1;
			}
		}
		
		// The -0.4 and +0.4 cancel; this step uses the angle field from the previous frame,
		// because that field is only recomputed after the move.
		float currX = getX() - 0.4f + (float) (Math.cos((angle + 90) * MathUtils.degreesToRadians) * radius) + 0.4f;
		float currY = getY() - 0.4f + (float) (Math.sin((angle + 90) * MathUtils.degreesToRadians) * radius) + 0.4f;
		
		this.setX(currX);
		this.setY(currY);
		
		this.angle = planet.planetBody.getAngle() * MathUtils.radiansToDegrees + quakeAngle + angle2;
		
		float x1 = getX() - planet.getX();
		float y1 = getY() - planet.getY();
		// atan only returns -90 to 90 degrees, so the branches below fix the quadrant and subtract
		// 90 from the polar angle, turning the sprite's top away from the planet centre; e.g.
		// x1=1, y1=1 gives 45+270=315, and x1=-1, y1=1 gives -45+90=45.
		float angle = (float) Math.atan(y1 / x1) * MathUtils.radiansToDegrees;
		
		angle = angle % 360;
		
		if(x1 > 0 && y1 > 0)
			angle += 270;
		if(x1 <= 0 && y1 >= 0)
			angle += 90;
		if(x1 < 0 && y1 < 0)
			angle += 90;
		if(x1 > 0 && y1 < 0)
			angle += 270;
		
		angle = angle % 360 * MathUtils.degreesToRadians;
		
		// angle2 advances after the position update, so a drift change shows up on the next frame.
		if(!game.game_screen.paused)
			angle2 += omega * 50f * delta;
		
		this.setAngle(angle);
		
	}
	
	public void hit(float damage){
		// Life is not clamped and can go below zero; draw treats any value at or below 0 as
		// destroyed.
		life -= damage;
	}
	
	public void resetLife(){
		life = maxLife;
	}
	
	public float getX(){
		return body != null ? body.getPosition().x : 0;
	}
	
	public float getY(){
		return body != null ? body.getPosition().y : 0;
	}
	
	public float getAngle(){
		return body != null ? body.getAngle() : 0;
	}
	
	public void setX(float x){
		// Each setter calls setTransform with the other two values read back from the body, so
		// setting x, then y, then angle makes three separate transform calls.
		if(body != null) body.setTransform(x, this.getY(), this.getAngle());
	}
	
	public void setY(float y){
		if(body != null) body.setTransform(this.getX(), y, this.getAngle());
	}
	
	public void setAngle(float a){
		if(body != null) body.setTransform(this.getX(), this.getY(), a);
	}
	
	public Body getBody(){
		return body;
	}
	
}

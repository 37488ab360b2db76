/*
 * A planet-surface turret. Five stacked sprites pivot on the planet centre, telescope open while a
 * target is within 3*radius+10 units, fire homing Box2D sensor bullets, then fold back. draw()
 * renders the segments and bullets, then calls update() unless the game screen is paused. update()
 * picks a target, moves the offsets r1..r4 through the opening or closing animation, calls shoot()
 * and steps every Bullet. A shot needs opened to be true and currTime to have reached shootTime,
 * and shoot() clears both, so each shot is followed by a reload and a re-extension.
 */
package planets;

import box2dLight.ConeLight;

import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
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

public class PlanetCanon {

	// bullet fired by the canon, backed by a physical sensor body
	public class Bullet {

		/**
		 * Dynamic sensor body: it overlaps other fixtures without bouncing off them, and the
		 * sprite reads its position and angle from it each frame.
		 */
		public Body body;

		Sprite sprite;
		/**
		 * Seconds since firing; steering starts at 1 and the bullet times out at 10.
		 */
		private float time = 0;

		public Bullet(World world, float x, float y, float velocityX,
				float velocityY, float angle) {
			sprite = new Sprite(Assets.rocketgunBullet);
			// The sprite is doubled and its origin centred, so the rotation in draw() turns it
			// around the body position.
			sprite.setSize(2 * sprite.getWidth(), 2 * sprite.getHeight());
			sprite.setOrigin(sprite.getWidth() / 2, sprite.getHeight() / 2);

			// create the bullet body
			BodyDef bDef = new BodyDef();
			bDef.position.set(x, y);
			bDef.type = BodyDef.BodyType.DynamicBody;
			body = world.createBody(bDef);
			FixtureDef fDef = new FixtureDef();
			fDef.density = 4.0f;
			fDef.restitution = 0.4f;
			fDef.friction = 0.5f;
			PolygonShape pshape = new PolygonShape();
			// These are half-extents, so the fixture is a 0.2 by 0.4 box.
			pshape.setAsBox(0.1f, 0.2f);
			fDef.isSensor = true;
			fDef.shape = pshape;
			body.createFixture(fDef);
			// The fixture keeps its own copy of the shape, so the shape can be disposed right
			// away.
			pshape.dispose();
			body.setTransform(x, y, angle);
			body.setLinearVelocity(velocityX, velocityY);
			// Default tag; shoot() replaces it straight after construction with the tag plus the
			// spawn coordinates.
			body.setUserData("cnnBullet");
			
		}

		public void setTarget(Body target) {
			this.target = target;
		}
		
		public void setBulletData(String data){
			body.setUserData(data);
		}

		/**
		 * Must be called with the iterator that has just returned this bullet, because once the
		 * burst finishes the bullet removes itself with iterator.remove().
		 */
		public void update(float delta, Iterator<Bullet> iterator) {

			// steer towards the target and remove the bullet after a timeout
			time += delta;
			if ((time >= 1) && (!remove)){
				if (target != null){
					// Steers only while the target still carries the "fm" or "spaceship" user
					// data. Otherwise the bullet keeps its last velocity and flies on in a
					// straight line.
					if (game.game_screen.checkUserData(target, "fm")|| game.game_screen.checkUserData(target, "spaceship")){
							// A squared distance above 2 (about 1.41 units) turns 1/30 of the
							// heading gap per call. Closer than that it turns half the gap, so the
							// bullet snaps onto a near target.
							if (((body.getPosition().x-target.getPosition().x)*(body.getPosition().x-target.getPosition().x) +
								(body.getPosition().y-target.getPosition().y)*(body.getPosition().y-target.getPosition().y)) > 2)
								follow(30);
							else follow(2);
						}
					}
				}
			// The timeout applies only before the burst, so a bullet that is already exploding is
			// not flagged again.
			if ((time >= 10) && (!pStarted))
				remove = true;
			// Runs on the first update after remove is set, by timeout or by removeBullet(): it
			// stops the body and starts the burst at its position. pStarted makes this run only
			// once.
			if ((remove) && (!pStarted)){
				body.setLinearVelocity(Vector2.Zero);
				pStarted = true;
				burstEffect.setPosition(getX(), getY());
				burstEffect.start();}
			// The bullet stays in the list until the burst completes, so draw() keeps rendering
			// the effect until then.
			if ((remove)&&(burstEffect.isComplete())){
				iterator.remove();
				burstEffect.dispose();
				// The body is handed to the game screen's removal list rather than destroyed here.
				game.game_screen.removeBodies.add(body);
			}

		}

		// makes the bullet follow the target
		private void follow(float k){
			// Body angle 0 points along +y, because velocity is set at angle + 90 degrees, so the
			// target bearing is moved into that frame by quadrant.
			float dx = -body.getPosition().x + target.getPosition().x;
			float dy = -body.getPosition().y + target.getPosition().y;
			// atan only covers -90..90 degrees, and the quadrant shifts below recover the full
			// bearing. Example: dx = 1, dy = 1 gives 45, plus 270 is 315 degrees; the heading 315
			// + 90 = 45 degrees points straight at the target.
			float angle = (float) Math.atan(dy/dx) * MathUtils.radiansToDegrees % 360;
			float mAngle = getAngle();
			if ((dx > 0) && (dy > 0)) angle = angle + 270;
			if ((dx <= 0) && (dy >= 0)) angle = angle + 90;
			if ((dx < 0) && (dy < 0)) angle = angle + 90;
			if ((dx > 0) && (dy < 0)) angle = angle + 270;
			angle = (angle % 360) * MathUtils.degreesToRadians;
			// Reduces the current heading to one turn so it can be compared with the bearing in
			// radians.
			mAngle = mAngle % 6.2831855f;
			float PI = 3.1415927f;
			// When the raw gap exceeds pi, the turn goes the short way across 0/2pi. Example:
			// bearing 0.2, heading 6.0, k = 2 gives a gap of -5.8, so heading += ((2pi - 6.0) +
			// 0.2) / 2 ≈ 0.24. The new heading is ≈ 6.24, closing on 2pi, which is the bearing's
			// direction.
			if (Math.abs(angle-mAngle) > PI){
				if (angle-mAngle > 0) mAngle -= ((2*PI-angle)+mAngle)/k;
				else if (angle-mAngle < 0) mAngle += ((2*PI-mAngle)+angle)/k;
			}else {
				// Otherwise the heading moves 1/k of the direct gap toward the bearing.
				if (angle < mAngle)mAngle -= (Math.abs(mAngle - angle))/k;
				else mAngle += (Math.abs(mAngle - angle))/k;
			}
			body.setTransform(body.getPosition().x, body.getPosition().y, mAngle);
			// Fixed speed of 8 along the new heading plus 90 degrees, the same frame used for the
			// bearing.
			float vx = 8 * (float) Math.cos(getAngle() + 1.5707964f);
			float vy = 8 * (float) Math.sin(getAngle() + 1.5707964f);
			body.setLinearVelocity(vx, vy);
		}

		public void draw(SpriteBatch batch, float delta) {
			// Before the burst, the sprite is drawn centred on the body and rotated with it.
			// Afterwards only the effect is drawn, and drawing with delta is what advances it
			// until isComplete() turns true.
			if (!pStarted){
				sprite.setPosition(getPosition().x - sprite.getWidth()/2, getPosition().y
						- sprite.getHeight()/2);
				sprite.setRotation(getAngle() * MathUtils.radiansToDegrees);
				sprite.draw(batch);
			} else{
				burstEffect.setPosition(getX(), getY());
				burstEffect.draw(batch,delta);
			}

		}

		public Body getTarget(){
			return target;
		}

		private Body target;
		
		// burst particle effect
		public ParticleEffect burstEffect = new ParticleEffect(Assets.burstEffect);


		public Vector2 getPosition() {
			return body.getPosition();
		}

		public float getX() {
			return body.getPosition().x;
		}

		public float getY() {
			return body.getPosition().y;
		}

		public float getAngle() {
			return body.getAngle();
		}

		// set once the burst effect has started
		boolean pStarted = false;
		/**
		 * Set by the timeout or by removeBullet(); the burst starts on the next update.
		 */
		public boolean remove = false;

	}

	float rotSpeed = -15;

	// bullets array
	public ArrayList<Bullet> bullets = new ArrayList<Bullet>();
	/**
	 * Planet centre, and the canon's placement angle in degrees around it, as passed in by the
	 * planet.
	 */
	float x, y, angle;
	float radius;
	/**
	 * Extra rotation added to angle both when drawing and when aiming; setAngle() writes it.
	 */
	float angle1 = 0;
	private Sprite bottom;
	private Sprite midle1;
	private Sprite midle2;
	private Sprite midle3;
	private Sprite top;
	private World world;

	// if we have switched bunker on this planet to our side
	public boolean hasBunker = true;

	/**
	 * Extension offsets of the four upper segments. -0.5 is fully retracted, and each offset grows
	 * up to a limit built from the heights of the segments below it.
	 */
	float r1, r2,r3, r4;

	private GameCore game;

	// is the canon opened(if not then starts the animation to open the canon)
	boolean opened = false;

	// time of one canon from his last shoot
	float currTime = 0;

	// after shootTime seconds canon can again shoot
	float shootTime = 2.5f;

	// used for fm following
	boolean follow = false;

	// random angle chosen at creation
	float randAngle;

	// reference to the ship the canon shoots at
	private Spaceship spaceship;

	private ConeLight coneLight;

	/**
	 * Starts retracted, with every offset at -0.5 and angle1 equal to angle.
	 */
	public PlanetCanon(World world, float x, float y, float angle, float radius,
			GameCore game) {
		this.world = world;
		bottom = new Sprite(Assets.canon_bottom);
		midle1 = new Sprite(Assets.canon_midle);
		midle2 = new Sprite(Assets.canon_midle);
		midle3 = new Sprite(Assets.canon_midle);
		top = new Sprite(Assets.canon_top);
		// Each texture size is divided by a growing factor, so the segments shrink toward the top.
		bottom.setSize(bottom.getWidth()/100, bottom.getHeight()/100);
		midle1.setSize(midle1.getWidth()/150, midle1.getHeight()/150);
		midle2.setSize(midle2.getWidth()/190, midle2.getHeight()/190);
		midle3.setSize(midle3.getWidth()/220, midle3.getHeight()/220);
		top.setSize(top.getWidth()/250, top.getHeight()/250);
		
		this.x = x;
		this.y = y;
		this.angle = angle;
		r1 = -0.5f;
		r2 = -0.5f;
		r3 = -0.5f;
		r4 = -0.5f;
		this.radius = radius;
		this.game = game;

		angle1 = angle;
		bottom.setOrigin(bottom.getWidth() / 2, -radius-0.1f);
		midle1.setOrigin(midle1.getWidth() / 2, -radius-r1);
		midle2.setOrigin(midle2.getWidth() / 2, -radius-r2);
		midle3.setOrigin(midle3.getWidth() / 2, -radius-r3);
		top.setOrigin(top.getWidth() / 2, -radius-r4);
		
		// A whole number from 0 to 179.
		randAngle = (new Random()).nextInt(180);
	}

	/**
	 * Origins are reset every frame because r1..r4 change. Each segment sits at y + radius +
	 * offset (the bottom at -0.1), and an origin of -(radius + offset) keeps the pivot on the
	 * planet centre (x, y).
	 */
	public void draw(SpriteBatch batch, float delta) {
		bottom.setOrigin(bottom.getWidth() / 2, -radius+0.1f);
		midle1.setOrigin(midle1.getWidth() / 2, -radius-r1);
		midle2.setOrigin(midle2.getWidth() / 2, -radius-r2);
		midle3.setOrigin(midle3.getWidth() / 2, -radius-r3);
		top.setOrigin(top.getWidth() / 2, -radius-r4);		
		top.setPosition(x-top.getWidth()/2, y + r4 + radius);
		angle1 = angle1 * MathUtils.radiansToDegrees;
		top.setRotation(angle1+angle);
		// The top is drawn first and the bottom last, so lower segments cover the ones above them.
		top.draw(batch);
		
		midle3.setPosition(x-midle3.getWidth()/2, y + r3 + radius);
		midle3.setRotation(angle1+angle);
		midle3.draw(batch);
		
		midle2.setPosition(x-midle2.getWidth()/2, y + r2 + radius);
		midle2.setRotation(angle1+angle);
		midle2.draw(batch);
		
		midle1.setPosition(x-midle1.getWidth()/2, y + r1 + radius);
		midle1.setRotation(angle1+angle);
		midle1.draw(batch);
		
		bottom.setPosition(x-bottom.getWidth()/2, y + radius-0.1f);
		bottom.setRotation(angle1+angle);
		bottom.draw(batch);
		
		//draw and update bullets of this canon
		Iterator<Bullet> bulletIterator = bullets.iterator();
		// Bullets are drawn every frame, even while paused, but they only move when update() runs.
		while (bulletIterator.hasNext()) {
			Bullet currB = bulletIterator.next();
			currB.draw(batch, delta);}
		
		if (! game.game_screen.paused)
			update(delta);

	}

	private void update(float delta) {

			if ((activate())&&(! game.game_screen.paused))
			{
				// either shoot a ship or a random fm
				boolean shoot = true;
				// Without the bunker the ship is not shot at. The canon instead targets entries of
				// SpaceManager.fms whose body exists and lies within a squared distance of 300
				// (about 17.3 units).
				if (!hasBunker){
					// is shooting fm?
					shoot = false;
				if (!spaceship.isKilled())	
					for (FM fm : SpaceManager.fms)
						// shoot a fm only if he is close enough
						if (fm.getBody() != null)
							if (((fm.getX() - getX())*(fm.getX() - getX()) +
									(fm.getY() - getY())*(fm.getY() - getY()) < 300))
						{
							follow = true;
							Iterator<Bullet> bulletIterator = bullets.iterator();
							// This check does not depend on the bullet. It runs once per existing
							// bullet and clears follow if the target body has lost the "fm" tag;
							// with an empty bullet list, follow stays true.
							while (bulletIterator.hasNext())
							{
								Bullet currB = bulletIterator.next();
								// dont shoot if the fm is no longer a valid target
								if (fm.getBody() != null)
									if (!game.game_screen.checkUserData(fm.getBody(), "fm"))
									{	follow = false;
										break;}
							}
							// shoot() is gated by opened and currTime, so at most one of these
							// calls per reload actually fires.
							if (follow) shoot("bullet 10", fm.getBody());
						}
				}
				// otherwise we shoot 
				if (shoot)
					if (!spaceship.isKilled())
						shoot("cnnBullet", spaceship.spaceShipBody);
				// return cannon in open state
				// first row opens first
				if (r1 < bottom.getHeight()-0.15f){
					// All four offsets grow together at 0.8 units per second, each stopping at its
					// own limit, lower segments first. At 60 frames per second that is about 0.013
					// per frame.
					r1 += delta * 0.8f;
				}
				//second
				if (r2 < bottom.getHeight()+midle1.getHeight()-0.19f){
					r2 += delta * 0.8f;
				}
				//third
				if (r3 < bottom.getHeight()+midle1.getHeight()+midle2.getHeight()-0.215f){
					r3 += delta * 0.8f;
				}
				//forth
				if (r4 < bottom.getHeight()+midle1.getHeight()+midle2.getHeight()+midle3.getHeight()-0.23f) {
					// opened turns true only once the top segment reaches its limit, so firing
					// waits for full extension.
					r4 += delta * 0.8f;
				} else opened = true; // then open the canon
			} // otherwise return canon in closed state
			else {
				if (! game.game_screen.paused){
				// Closing runs top-down: r4 retracts first, and each lower offset retracts only
				// after the one above has dropped to or below that lower segment's open limit.
				// Each stops once at or below -0.5 and may overshoot by one step.
				if (r4 > -0.5f) {
					r4 -= delta * 0.8f;
				} 
				if (r4 <= bottom.getHeight() + midle1.getHeight() + midle2.getHeight()-0.215f){
					if (r3 > -0.5f)
						{	r3 -= delta * 0.8f;
						}
				}
				if (r3 <= bottom.getHeight() + midle1.getHeight()-0.19f){
					if (r2 > -0.5f)
					{	r2 -= delta * 0.8f;
					}
				}
				if (r2 <= bottom.getHeight()-0.15f){
					if (r1 > -0.5)
					{	r1 -= delta * 0.8f;
					}
				}}
			}

		// update time after shoot
		currTime += delta;

		// update all the bullets
		Iterator<Bullet> bulletIterator = bullets.iterator();
		// currTime above keeps counting even while the canon is inactive, so an idle canon can
		// fire as soon as it is open again. Bullets are stepped with this iterator so they can
		// remove themselves.
		while (bulletIterator.hasNext()) {
			Bullet currB = bulletIterator.next();
			currB.update(delta, bulletIterator);
		}

	}

	/**
	 * When spaceship is set, only its distance counts: the result is true if it is closer than
	 * 3*radius + 10, which is 22 units for radius 4. Entries of SpaceManager.fms are checked only
	 * when spaceship is null and hasBunker is false.
	 */
	private boolean activate() {
		if (spaceship != null)
			if ((float)Math.sqrt((spaceship.getX() - getX()) * (spaceship.getX() - getX())
							+ (spaceship.getY() - getY()) * (spaceship.getY() - getY())) < 3*radius+10)
				return true;
			else return false;
		// without a spaceship, any fm can also activate the cannon if the bunker is not ours
		
		if (!hasBunker){
			for (FM fm : SpaceManager.fms){
				if ((float)Math.sqrt((fm.getX() - getX())*(fm.getX() - getX())+
								(fm.getY() - getY())*(fm.getY() - getY())) < 3*radius+10)
					return true;
			}
		}
		
		return false;
		}
	
	/**
	 * Fires along heading h = angle1 + angle degrees, turned by 90 so that h = 0 shoots along +y.
	 */
	private void shoot(String data, Body Target) { // fire a bullet in the canon direction
		// can only shoot if cannon is opened and time from his last shoot is more than
		// shootTime
		if ((opened) && (currTime >= shootTime)) {
			// Speed is 12. Example: h = 0 gives a velocity of (0, 12) and a spawn point of (x, y +
			// 1.5*radius).
			float vX = (float) (12 * Math.cos(MathUtils.degreesToRadians*(angle1+angle) + Math.toRadians(90)));
			// The bullet body gets angle h in radians, so its own heading frame (angle + 90
			// degrees) matches the launch direction.
			float vY = (float) (12 * Math.sin(MathUtils.degreesToRadians*(angle1+angle) + Math.toRadians(90)));
			// first we create new bullets in the array
			bullets.add(new Bullet(world, this.x + (float) (Math.cos(MathUtils.degreesToRadians*(angle1 + angle + 90))*radius*1.5), this.y +
					(float) (Math.sin(MathUtils.degreesToRadians*(angle1 + angle + 90))*radius*1.5), vX, vY, MathUtils.degreesToRadians*(angle1+angle)));
			// store in the bullet data where the bullet was fired from
			bullets.get(bullets.size()-1).setBulletData(data+" " + (this.x + (float) (Math.cos(MathUtils.degreesToRadians*(angle1 + angle + 90))*radius*1.5)) + " " + 
					(this.y + (float) (Math.sin(MathUtils.degreesToRadians*(angle1 + angle + 90))*radius*1.5)) + " 6");
			// The new bullet is the last element. Its user data is "<data> <spawnX> <spawnY> 6",
			// replacing "cnnBullet", and the given body is what it will steer toward.
			bullets.get(bullets.size()-1).setTarget(Target);
			// Recoil: each segment drops back, the higher ones by more. With opened cleared, the
			// canon must extend fully again before the next shot.
			r1 -= 0.25f;
			r2 -= 0.35f;
			r3 -= 0.45f;
			r4 -= 0.55f;
			opened = false;
			// Restarts the reload; the next shot needs shootTime (2.5 s) to pass.
			currTime = 0;
		}
	}

	public void setX(float x) {
		this.x = x;
	}

	public void setY(float y) {
		this.y = y;
	}

	/**
	 * Writes angle1, the extra rotation, while getAngle() returns the fixed placement angle.
	 */
	public void setAngle(float angle) {
		this.angle1 = angle;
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
	 * Only flags the first bullet whose body equals the given one; the burst and the removal
	 * follow in later updates. A body that matches no bullet is ignored.
	 */
	public void removeBullet(Body body) {

		Iterator<Bullet> bulletIterator = bullets.iterator();
		while (bulletIterator.hasNext())
		{
			Bullet currB = bulletIterator.next();
			if (currB.body.equals(body)) {
				currB.remove = true;
				break;}
		}

	}

	public void setSpaceship(Spaceship spaceship) {
		this.spaceship = spaceship;	
	}

	/**
	 * Rebuilds the sprites from the current Assets textures and returns the segments to the
	 * retracted pose. opened, currTime and bullets are left as they are.
	 */
	public void updateTextures(){
		bottom = new Sprite(Assets.canon_bottom);
		midle1 = new Sprite(Assets.canon_midle);
		midle2 = new Sprite(Assets.canon_midle);
		midle3 = new Sprite(Assets.canon_midle);
		top = new Sprite(Assets.canon_top);
		bottom.setSize(bottom.getWidth()/100, bottom.getHeight()/100);
		midle1.setSize(midle1.getWidth()/150, midle1.getHeight()/150);
		midle2.setSize(midle2.getWidth()/190, midle2.getHeight()/190);
		midle3.setSize(midle3.getWidth()/220, midle3.getHeight()/220);
		top.setSize(top.getWidth()/250, top.getHeight()/250);
		
		r1 = -0.5f;
		r2 = -0.5f;
		r3 = -0.5f;
		r4 = -0.5f;

		angle1 = angle;
		bottom.setOrigin(bottom.getWidth() / 2, -radius-0.1f);
		midle1.setOrigin(midle1.getWidth() / 2, -radius-r1);
		midle2.setOrigin(midle2.getWidth() / 2, -radius-r2);
		midle3.setOrigin(midle3.getWidth() / 2, -radius-r3);
		top.setOrigin(top.getWidth() / 2, -radius-r4);		
		
	}
}

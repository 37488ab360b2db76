/*
 * Builds a fuel station: a static square sensor body with a kinematic shield of four thin walls at
 * its edges. `render` draws a sprite that swaps images every 0.8 s and four spinning fans around
 * the station, and `render2` animates two door halves. `moveSpaceship` takes control from the
 * ship, makes the shield walls solid and pulls the ship to the centre. `openDoors` or `closeDoors`
 * restarts the door animation, and once the doors are fully open `render2` turns the walls back
 * into sensors. The station sprites live in `Assets` and are shared by every station.
 */
package talbenia;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.jalnodor.space.Assets;
import com.jalnodor.space.GameCore;

import spaceship.Spaceship;

public class FuelStation {
	
	
	/**
	 * Seconds since the last image swap; a swap happens once this exceeds 0.8.
	 */
	private float changeTime = 0;
	private boolean toggle = false;
	private Body body; 
	private Sprite[] fans;
	/**
	 * Distance from the station centre to each fan.
	 */
	private float dst = 2.62f;
	Texture door;
	protected boolean open = false;
	/**
	 * Starts true, so `render2` keeps the shield walls as sensors until the doors are first
	 * closed.
	 */
	protected boolean opened = true;
	protected boolean close = false;
	protected boolean closed = false;
	GameCore game;
	private Body shield;
	float time = 0;
	
	public FuelStation(World world, float x, float y, int index, GameCore game) {
		BodyDef bDef = new BodyDef();
		bDef.position.set(x, y);
		bDef.type = BodyDef.BodyType.StaticBody;
		
		this.game = game;
		
		body = world.createBody(bDef);
			
		FixtureDef fDef = new FixtureDef();
		fDef.density = 2f;
		fDef.restitution = 0;
		fDef.friction = 1;
			
		PolygonShape pShape = new PolygonShape();
		// Half extents of 2.4 give a 4.8 square, matching the sprite size set below.
		pShape.setAsBox(2.4f, 2.4f);
			
		// The same definition is reused for the shield walls, so they also start as sensors.
		fDef.isSensor = true;
		fDef.shape = pShape;
		body.createFixture(fDef);
			
		body.setUserData("fuelStation " + index);
			
		// These sprites are shared through `Assets`, so every station resizes the same objects.
		Assets.fuelSprite.setSize(4.8f, 4.8f);
		Assets.fuelSprite1.setSize(4.8f, 4.8f);
			
		Assets.fuelSprite.setOrigin(Assets.fuelSprite.getHeight() / 2, Assets.fuelSprite.getHeight() / 2);
		Assets.fuelSprite1.setOrigin(Assets.fuelSprite1.getHeight() / 2, Assets.fuelSprite1.getHeight() / 2);
			
		fans = new Sprite[4];
			
		for(int i=0;i<4;i++){
			fans[i] = new Sprite(Assets.fan);
			fans[i].setSize(0.6f, 0.6f);
			fans[i].setOrigin(fans[i].getWidth() / 2, fans[i].getHeight() / 2);
		}
			
		door = Assets.door;
		
		bDef.position.set(x, y);
		bDef.type = BodyDef.BodyType.KinematicBody;
		
		shield = world.createBody(bDef);
		shield.setUserData("fuelStationShield " + index);
		
		// Each wall is 0.4 thick and centred 2.6 from the middle: two vertical walls 5.6 long and
		// two horizontal walls 4.8 long. Indices 0–3 of the fixture list are toggled together.
		pShape.setAsBox(2.8f, 0.2f, new Vector2(2.6f, 0), (float)Math.toRadians(90));
		fDef.shape = pShape;
		shield.createFixture(fDef);
		
		pShape.setAsBox(2.8f, 0.2f, new Vector2(-2.6f, 0), (float)Math.toRadians(90));
		fDef.shape = pShape;
		shield.createFixture(fDef);
		
		pShape.setAsBox(2.4f, 0.2f, new Vector2(0, 2.6f), 0);
		fDef.shape = pShape;
		shield.createFixture(fDef);
		
		pShape.setAsBox(2.4f, 0.2f, new Vector2(0, -2.6f), 0);
		fDef.shape = pShape;
		shield.createFixture(fDef);
		
		pShape.dispose();
	}
	
	/**
	 * Door animation step from 0 to 128, counted in texture pixel columns.
	 */
	int p = 0;
	
	public void render(SpriteBatch batch, float delta){
		if(changeTime > 0.8f){
			toggle = !toggle;
			changeTime = 0;
		}
		
		if(!game.game_screen.paused) changeTime += delta;
		
		if(!toggle){
			Assets.fuelSprite.setPosition(getX() - Assets.fuelSprite.getWidth() / 2, getY() - Assets.fuelSprite.getHeight() / 2);
			Assets.fuelSprite.draw(batch);
		} else{
			Assets.fuelSprite1.setPosition(getX() - Assets.fuelSprite.getWidth() / 2, getY() - Assets.fuelSprite.getHeight() / 2);
			Assets.fuelSprite1.draw(batch);
		}
		
		float fanX;
		float fanY;
		
		// Fan1
		fanX = -(float) Math.cos(Math.toRadians(Math.toDegrees(getAngle()) + 45)) * dst;
		fanY = (float) Math.sin(Math.toRadians(Math.toDegrees(getAngle()) + 45)) * dst;
		fans[0].setPosition(getX()+fanX - fans[0].getWidth() / 2, getY()+fanY - fans[0].getHeight() / 2);
		// Each fan turns 10 degrees per rendered frame while the game is not paused.
		if(!game.game_screen.paused) fans[0].rotate(10);
		fans[0].draw(batch);
		
		// Fan2
		fanX = (float) Math.cos(Math.toRadians(Math.toDegrees(getAngle()) + 45)) * dst;
		fanY = (float) Math.sin(Math.toRadians(Math.toDegrees(getAngle()) + 45)) * dst;
		fans[1].setPosition(getX()+fanX - fans[0].getWidth() / 2, getY()+fanY - fans[0].getHeight() / 2);
		if(!game.game_screen.paused) fans[1].rotate(10);
		fans[1].draw(batch);
		
		// Fan3
		fanX = -(float) Math.cos(Math.toRadians(Math.toDegrees(getAngle()) + 45)) * dst;
		fanY = -(float) Math.sin(Math.toRadians(Math.toDegrees(getAngle()) + 45)) * dst;
		fans[2].setPosition(getX()+fanX - fans[0].getWidth() / 2, getY()+fanY - fans[0].getHeight() / 2);
		if(!game.game_screen.paused) fans[2].rotate(10);
		fans[2].draw(batch);
		
		// Fan4
		fanX = (float) Math.cos(Math.toRadians(Math.toDegrees(getAngle()) + 45)) * dst;
		fanY = -(float) Math.sin(Math.toRadians(Math.toDegrees(getAngle()) + 45)) * dst;
		fans[3].setPosition(getX()+fanX - fans[0].getWidth() / 2, getY()+fanY - fans[0].getHeight() / 2);
		if(!game.game_screen.paused) fans[3].rotate(10);
		fans[3].draw(batch);
	}
	
	public void render2(SpriteBatch batch, float delta){
		if(open){
			time += delta;
			// `p` advances at most once per call, so a full door movement takes 128 calls.
			if(time > 0.001f){
				if(p<128){
					time = 0;
					p++;
				}
			}
			if(p == 128)
				opened = true;
			
			// The texture is 128 px wide and scaled by 0.01. Skipping `p` columns shrinks each
			// half as the door opens; the second half is rotated 180 degrees at the mirrored
			// position.
			batch.draw(door, getX() - door.getWidth() * 0.01f, getY() - door.getHeight() / 200.0f,
					0, 0,
					128-p, 256,
					0.01f, 0.01f,
					0,

					p, 0, 128-p, 256, false, false);
			
			batch.draw(door, getX() + door.getWidth() * 0.01f, getY() + door.getHeight() / 200.0f,
					0, 0,
					128-p, 256,
					0.01f, 0.01f,
					180,

					p, 0, 128-p, 256, false, false);
		}
		if(close){
			time += delta;
			if(time > 0.001f){
				if(p<128){
					time = 0;
					p++;
				}
			}
			if(p == 128)
				closed = true;
			
			// Closing draws strips `p` columns wide that grow from the outer edges; the first
			// strip is flipped horizontally.
			batch.draw(door, getX() - door.getWidth() * 0.01f, getY() - door.getHeight() / 200.0f,
					0, 0,
					p, 256,
					0.01f, 0.01f,
					0,

					0, 0, p, 256, true, false);
			
			batch.draw(door, getX() + door.getWidth() * 0.01f - p * 0.01f, getY() - door.getHeight() / 200.0f,
					0, 0,
					p, 256,
					0.01f, 0.01f,
					0,

					128, 0, -p, 256, false, false);
		}
		
		// Fully open doors make the shield walls sensors again so the ship can leave.
		if(opened){
			for(int i = 0;i<4;i++){
				shield.getFixtureList().get(i).setSensor(true);
			}
		}
	}
	
	/**
	 * Resetting `p` restarts the animation from its first column.
	 */
	public void closeDoors() {
		close = true;
		open = false;
		opened = false;
		closed = false;
		p = 0;
	}
	
	public void openDoors() {
		open = true;
		close = false;
		opened = false;
		closed = false;
		p = 0;
	}

	public Body getBody(){
		return body;
	}
	
	public float getX(){
		return body.getPosition().x;
	}
	
	public float getY(){
		return body.getPosition().y;
	}
	
	public float getAngle(){
		return body.getAngle();
	}

	public boolean moveSpaceship(Spaceship spaceship) {
		
		boolean arrived = true;
		
		// Ship control is only disabled here; this method never restores it.
		spaceship.setVelocity(0, 0);
		spaceship.canControll = false;
		for(int i = 0;i<4;i++){
			shield.getFixtureList().get(i).setSensor(false);
		}
		
		if((float) Math.sqrt((spaceship.getX() - getX()) * (spaceship.getX() - getX()) + ((spaceship.getY() - getY()) * (spaceship.getY() - getY()))) > 0.4f){
			float sX = spaceship.getX() - getX();
			float sY = spaceship.getY() - getY();
			
			// Velocity equals the offset to the centre, so speed falls with distance; for example,
			// a ship 2 units to the right gets (-2, 0).
			spaceship.setVelocity(-sX,-sY);
			arrived = false;
		} else{
			spaceship.setVelocity(0, 0);
		}
		
		// True while the ship is still further than 0.4 from the centre, false once it has
		// arrived.
		return !arrived;
		
	}
	
	public Body getShield() {
		return shield;
	}
	
}

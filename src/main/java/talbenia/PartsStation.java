/*
 * Builds a station from a static sensor square and a kinematic body carrying four thin wall
 * fixtures around it. Each frame it draws a blinking station sprite, four spinning fans at its
 * corners and a sliding door animation. openDoors and closeDoors pick the door animation and
 * restart its progress p, which render2 advances up to 128 before setting opened or closed. While
 * opened is true the walls are kept as sensors. moveSpaceship makes them solid and pulls a
 * spaceship toward the centre until it is within 0.4 units.
 */
package talbenia;

import com.badlogic.gdx.graphics.Texture;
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

import spaceship.Spaceship;

public class PartsStation
{
    float fanX, fanY, timer = 0;
    boolean toggle = false;
    protected boolean open = false, opened = true, close = false, closed = false;
    /**
     * dst is the distance from the centre to each fan; p counts door texel columns from 0 to 128.
     */
    float dst = 2.65f, time = 0;
    int p = 0;
    Sprite stationSprite = Assets.partsStation;
    Sprite stationSprite2 = Assets.partsStation1;

    Sprite fans[];
    Texture door1, door2;
    
    BodyDef bDef;
    FixtureDef fDef; 
    Body body;
    Body shield; 
    
    GameCore game;
	  
    public PartsStation(World world, float x, float y, int index, GameCore game)
    {     
    	this.stationSprite.setSize(4 * 12f, 4 * 12f);
    	this.stationSprite2.setSize(4 * 12f, 4 * 12f);
    	this.stationSprite2.setOriginCenter();
    	this.stationSprite.setOriginCenter();
        
        this.game = game;
        this.fans = new Sprite[4];
        
        for (int i = 0; i < 4; i++)
        {
            fans[i] = new Sprite(Assets.fan);
            fans[i].setSize(0.6f, 0.6f);
            fans[i].setOrigin(fans[i].getWidth() / 2, fans[i].getHeight() / 2);
        }
        
        this.door1 = Assets.door;
        this.door2 = Assets.door;
        
        this.bDef = new BodyDef();
        this.fDef = new FixtureDef();
        bDef.type = BodyDef.BodyType.StaticBody;
        bDef.position.set(new Vector2(x, y));
        
        fDef.density = 2;
        fDef.friction = 1f;
        
        PolygonShape pShape = new PolygonShape();
        // Half-extents of 2.4 give a 4.8 by 4.8 square, the same size render draws the station
        // sprite at (4 * 1.2).
        pShape.setAsBox(4 * 0.6f, 4 * 0.6f);
        fDef.shape = pShape;
        // isSensor stays true on this reused FixtureDef, so the four wall fixtures below are also
        // created as sensors until moveSpaceship changes them.
        fDef.isSensor = true;
        
        this.body = world.createBody(bDef);
        this.body.createFixture(fDef);
        // The index is appended to the user data, so index 3 gives "partsStation 3" and each
        // station's bodies carry distinct labels.
        this.body.setUserData("partsStation " + index); 

        bDef.position.set(x, y);
        bDef.type = BodyDef.BodyType.KinematicBody;
        this.shield = world.createBody(bDef);
        this.shield.setUserData("partsStationShield " + index); 
        
        // A 5.6 by 0.4 box rotated 90 degrees and centred 2.6 units right of the centre forms the
        // right wall. The next call mirrors it on the left, and the last two lay 4.8-long walls
        // 2.6 units above and below. createFixture copies the shape, so one PolygonShape can be
        // reset for each wall and disposed once.
        pShape.setAsBox(4 * 0.7f, 0.2f, new Vector2(2.6f, 0), MathUtils.PI / 2);
        fDef.shape = pShape;
        shield.createFixture(fDef);
        
        pShape.setAsBox(4 * 0.7f, 0.2f, new Vector2(-2.6f, 0), MathUtils.PI / 2);
        fDef.shape = pShape;
        shield.createFixture(fDef);
        
        pShape.setAsBox(4 * 0.6f, 0.2f, new Vector2(0f, 2.6f), 0);
        fDef.shape = pShape;
        shield.createFixture(fDef);
        
        pShape.setAsBox(4 * 0.6f, 0.2f, new Vector2(0f, -2.6f), 0);
        fDef.shape = pShape;
        shield.createFixture(fDef);
        
        pShape.dispose();
    }

    public void render(SpriteBatch batch, float delta)
    {
        // The timer only advances while not paused. Every 0.5 seconds it flips toggle, so the two
        // station sprites alternate and make the station blink.
        if ( !game.game_screen.paused) timer += delta;
        if (timer >= 0.5f) { timer = 0; toggle = !toggle; }

        if (toggle)
        {
       	    this.stationSprite.setSize(4 * 1.2f, 4 * 1.2f);
       	    this.stationSprite.setOriginCenter();
       	    this.stationSprite.setRotation(body.getAngle() * MathUtils.radDeg);
            this.stationSprite.setPosition(getX() - (stationSprite.getWidth() / 2), getY() - (stationSprite.getHeight() / 2));
            this.stationSprite.draw(batch);
        }
        else
        {
       	    this.stationSprite2.setSize(4 * 1.2f, 4 * 1.2f);
       	    this.stationSprite2.setOriginCenter();
       	    this.stationSprite2.setRotation(body.getAngle() * MathUtils.radDeg);
       	    this.stationSprite2.setPosition(getX() - (stationSprite2.getWidth() / 2), getY() - (stationSprite2.getHeight() / 2));
       	    this.stationSprite2.draw(batch);
        }


        // Converting to degrees, adding 45 and converting back gives body angle plus 45 degrees.
        // At angle 0, cos and sin are about 0.707, so with dst 2.65 each fan sits about 1.87 units
        // from the centre on both axes, and the signs choose the corner.
        fanX = -(float) Math.cos(Math.toRadians(Math.toDegrees(getAngle()) + 45)) * dst;
        fanY = (float) Math.sin(Math.toRadians(Math.toDegrees(getAngle()) + 45)) * dst;
        fans[0].setPosition(getX() + fanX - fans[0].getWidth() / 2, getY() + fanY - fans[0].getHeight() / 2);
        // Fans spin 10 degrees per render call, so their speed depends on the frame rate.
        if ( !game.game_screen.paused) fans[0].rotate(10);
        fans[0].draw(batch);
        
        fanX = (float) Math.cos(Math.toRadians(Math.toDegrees(getAngle()) + 45)) * dst;
        fanY = (float) Math.sin(Math.toRadians(Math.toDegrees(getAngle()) + 45)) * dst;
        fans[1].setPosition(getX() + fanX - fans[0].getWidth() / 2, getY() + fanY - fans[0].getHeight() / 2);
        if ( !game.game_screen.paused) fans[1].rotate(10);
        fans[1].draw(batch);

        fanX = -(float) Math.cos(Math.toRadians(Math.toDegrees(getAngle()) + 45)) * dst;
        fanY = -(float) Math.sin(Math.toRadians(Math.toDegrees(getAngle()) + 45)) * dst;
        fans[2].setPosition(getX() + fanX - fans[0].getWidth() / 2, getY() + fanY - fans[0].getHeight() / 2);
        if ( !game.game_screen.paused) fans[2].rotate(10);
        fans[2].draw(batch);
        
        fanX = (float) Math.cos(Math.toRadians(Math.toDegrees(getAngle()) + 45)) * dst;
        fanY = -(float) Math.sin(Math.toRadians(Math.toDegrees(getAngle()) + 45)) * dst;
        fans[3].setPosition(getX() + fanX - fans[0].getWidth() / 2, getY() + fanY - fans[0].getHeight() / 2);
        if ( !game.game_screen.paused) fans[3].rotate(10);
        fans[3].draw(batch);

        this.render2(batch, delta);
    }

    public void render2(SpriteBatch batch, float delta)
    {
        if (open)
        {
            time += delta;
            // p advances at most once per call, so an animation takes at least 128 render2 calls.
            if (time > 0.001f && p < 128) { time = 0; p++; }
            if (p == 128) opened = true;

            // Each half draws 128 - p columns starting at source column p, shrinking from the full
            // width at p = 0 to nothing at p = 128. The second half is rotated 180 degrees about
            // its own lower-left point, so it mirrors the first. Offsets use the texture size
            // times 0.01, the same scale used for drawing.
            batch.draw(this.door1, getX() - this.door1.getWidth() * 0.01f, getY() - this.door1.getHeight() / 200f, 0, 0, 128f - p, 256, 0.01f, 0.01f, 0f, p, 0, 128 - p, 256, false, false);
            batch.draw(this.door1, getX() +    this.door1.getWidth() * 0.01f, getY() +  this.door1.getHeight() / 200f, 0, 0, 128f - p, 256, 0.01f, 0.01f, 180f, p, 0, 128 - p, 256, false, false);
        }
        if (close)
        {
            time += delta;
            if (time > 0.001f && p < 128) { time = 0; p++; }
            if (p == 128) closed = true;
            
            // Closing reverses this: each half's width grows with p from zero to 128 columns, and
            // the second half is shifted left by p * 0.01 as it widens.
            batch.draw(this.door1, getX() - this.door1.getWidth() * 0.01f,        getY() -  this.door1.getHeight() / 200f, 0, 0, p,          256, 0.01f, 0.01f,    0f, 0, 0, p, 256, true, false);
            batch.draw(this.door1, getX() + this.door1.getWidth() * 0.01f - p * 0.01f, getY() -  this.door1.getHeight() / 200f, 0, 0, p,          256, 0.01f, 0.01f,    0f, 128, 0, -p, 256, false, false);
        }
        
        if (opened)
        {
        	for (int i = 0; i < 4; i++)
        	{	  
        		// This runs on every call while opened is true, so walls made solid by
        		// moveSpaceship become sensors again at the next render.
        		shield.getFixtureList().get(i).setSensor(true);   
        	}
        }
    }

    public void closeDoors()
    {
        close = true;
        open = opened = closed = false;
        // Resetting p restarts the animation, so calling this mid-animation starts it over from
        // zero columns; openDoors behaves the same way.
        p = 0;
    }

    public void openDoors()
    {
        open = true;
        close = closed = opened = false;
        p = 0;
    }

    public float getX() { return this.body.getPosition().x; }
    public float getY() { return this.body.getPosition().y; }
    public float getAngle() { return this.body.getAngle(); }
	public Body getBody() { return this.body; }
    public boolean moveSpaceship(Spaceship spaceship)
    {
        float sX, sY;
        spaceship.setVelocity(0f, 0f);
        spaceship.canControll = false;
        boolean arrived = true;
        
    	 for (int i = 0; i < 4; i++)
    	 {
    		 shield.getFixtureList().get(i).setSensor(false);          		
    	 }
    	 
         // Velocity is the offset from ship to centre, so speed falls with distance: a ship 2
         // units to the right gets velocity (-2, 0). The method returns true while the ship is
         // farther than 0.4 units, and false once it is inside, with its velocity then set to
         // zero.
         if ((float) Math.sqrt((spaceship.getX() - getX()) * (spaceship.getX() - getX()) + (spaceship.getY() - getY()) * (spaceship.getY() - getY())) > 0.4f)
         {
             sX = spaceship.getX() - getX();
             sY = spaceship.getY() - getY();
             
    		 spaceship.setVelocity(-sX, -sY); 
             
    		 arrived = false;
         }
         else 
         {
             spaceship.setVelocity(0f, 0f); 
         }   
         return !arrived;
    }
    
    public Body getShield()
    {
    	return this.shield;
    }
}

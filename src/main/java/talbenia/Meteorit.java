/*
 * Creates a dynamic circular Box2D body with a random radius and spin. Each draw call renders a
 * smoke trail and places the rotating sprite on the body's position. The smoke spawn rate follows
 * the body's speed, and no smoke is added while the game screen is paused.
 */
package talbenia;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;
import com.jalnodor.space.Assets;
import com.jalnodor.space.GameCore;

import java.util.Random;

public class Meteorit
{
    private GameCore game;

    private float radius = 5; 
    private Body meteoritBody;
    private Sprite meteoritSprite;
    private SmokeParticle smokeParticle;
    
    public Meteorit(World world, GameCore game, float x, float y)
    {
    	this.game = game;
        // nextInt(3) yields 0 to 2, so radius becomes 2, 3 or 4, and after the float division
        // below it becomes 0.2, 0.3 or 0.4 world units.
        radius = new Random().nextInt(3) + 2;
        radius = radius / 10;
        
        BodyDef bDef = new BodyDef();
        bDef.position.set(x,y);
        bDef.type = BodyDef.BodyType.DynamicBody;
        
        FixtureDef fDef = new FixtureDef();
        fDef.density = 2;
        fDef.friction = 1f;
        fDef.restitution = 0.3f;

        CircleShape cShape = new CircleShape();
        cShape.setRadius(radius);
        fDef.shape = cShape;
        this.meteoritBody = world.createBody(bDef);
        this.meteoritBody.createFixture(fDef);
        cShape.dispose();   
        this.meteoritBody.setUserData("meteorit");
        // Starting spin is a random rate from 0 up to, but not including, 2 radians per second.
        this.meteoritBody.setAngularVelocity(new Random().nextFloat() * 2);

        this.meteoritSprite = Assets.meteoritSprite;
        this.meteoritSprite.setSize(radius * 2, radius * 2);
        this.meteoritSprite.setOriginCenter();
        
        this.smokeParticle = new SmokeParticle();
    }

    public Body getBody()
    {
    	return this.meteoritBody;
    }
    
    public float getWidth()
    {
    	return radius * 2;
    }
    
    public float getHeight()
    {
    	return radius * 2;
    }
    
    public void draw(SpriteBatch batch, float delta)
    {
    	// Smoke is drawn first, so the meteor sprite ends up on top of it.
    	smokeParticle.render(batch, delta);
    	
    	if (meteoritBody != null)
    	{
    		float velocity = (float) Math.sqrt(meteoritBody.getLinearVelocity().x * meteoritBody.getLinearVelocity().x + meteoritBody.getLinearVelocity().y * meteoritBody.getLinearVelocity().y);
    		
            // The interval passed to add is 1/speed, so a faster body spawns smoke more often: at
            // speed 4 a particle is added once more than 0.25 seconds have accumulated. The zero
            // check keeps the division defined.
            if ( !game.game_screen.paused && velocity != 0)
            	smokeParticle.add(0, 0, meteoritBody.getPosition().x - radius, meteoritBody.getPosition().y - radius, 0, radius * 2, 1 / velocity);
            
            // The sprite object is the one read from Assets, so its size and origin are set again
            // here before each draw rather than relying on the constructor.
            meteoritSprite.setSize(radius * 2, radius * 2);
        	meteoritSprite.setOriginCenter();
    		// The body position is the circle's centre; subtracting radius gives the lower-left
    		// corner of the 2r square.
    		meteoritSprite.setPosition(meteoritBody.getPosition().x - radius, meteoritBody.getPosition().y - radius);
    		meteoritSprite.setRotation(meteoritBody.getAngle() * MathUtils.radDeg);
            meteoritSprite.draw(batch);
    	}
    } 
    
    public float getX()
    {
    	return this.meteoritBody.getPosition().x;
    }
    
    public float getY()
    {
    	return this.meteoritBody.getPosition().y;
    }
    
    public void setLinearVelocity(float vX, float vY)
    {
    	meteoritBody.setLinearVelocity(vX, vY);
    }
    
}

/*
 * A small dynamic stone: a circular body 0.4 across in collision category 2, drawn with an
 * asteroid sprite from Assets. draw adds elapsed time, and update starts shrinking the stone once
 * 20 seconds of draw time pass or remove is set. When size is no longer positive, the stone leaves
 * the caller's collection and its body is queued on game_screen.removeBodies.
 */
package talbenia;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;
import com.jalnodor.space.Assets;
import com.jalnodor.space.BodyEditorLoader;
import com.jalnodor.space.GameCore;

import java.util.Iterator;
import java.util.Random;

public class Stone 
{
    private float time; 
    public boolean remove = false;
    private float size = 0.4f;
    private boolean startRemoveAnimation = false;
    GameCore game;
    Random rand;
	BodyDef bDef; 
    BodyEditorLoader loader;
    World world;
    FixtureDef fDef;
    Sprite StoneSprite;
    Body body; 
	  
    public Stone(GameCore game, World world, float x, float y)
    {
    	this.game = game;
    	this.rand = new Random();
    	      
        this.bDef = new BodyDef();
        this.bDef.type = BodyDef.BodyType.DynamicBody;
        this.bDef.position.set(new Vector2(0, 0));

    	this.world = world;
    	
        this.fDef = new FixtureDef();
        this.fDef.density = 2;
        this.fDef.friction = 0.2f;
        this.fDef.restitution = 0.1f;
        // Category bits 2 replace Box2D's default category of 1, so other fixtures' mask bits
        // decide whether they collide with stones.
        this.fDef.filter.categoryBits = 2; 
        
        this.StoneSprite = new Sprite();
    	int index = 2;
    	StoneSprite = Assets.asteroids[index];
    	StoneSprite.setSize(size, size);
    	StoneSprite.setOrigin(0, 0);
         
        bDef.position.set(new Vector2(x, y));
        this.body = world.createBody(bDef);
        this.body.setUserData("stone"); 
    	    	
    	index++;
        CircleShape cShape = new CircleShape();
        cShape.setRadius(size / 2);
        fDef.shape = cShape;
 
        this.body.createFixture(fDef);
        cShape.dispose();
    }

    public void draw(SpriteBatch batch, float delta)
    { 
        StoneSprite.setRotation((float) Math.toDegrees(this.body.getAngle())); 
        StoneSprite.setOriginCenter();
        // The body position is the circle's centre; subtracting half the size gives the sprite's
        // lower-left corner.
        StoneSprite.setPosition(getX() - size/2, getY() - size/2);
  	    StoneSprite.setSize(size, size);
        StoneSprite.draw(batch);       
        time += delta;
    }
    
    public void update(Iterator<Stone> iterator)
    {  
       if (time >= 20 || remove) { startRemoveAnimation = true; }
       if (startRemoveAnimation)
       {
	        // Shrinking steps size from 0.4 to 0.1 to -0.2, so the body is queued on the third
	        // update after removal starts.
	        if (size > 0)
	        { 
	        	size -= 0.3f;
	        }
	        else
	        {
	        	// iterator must be the one that just returned this stone, since remove acts on the
	        	// element last returned by next.
	        	iterator.remove();
	        	game.game_screen.removeBodies.add(body);
	        }
       }
    }

    public float getX() { return this.body.getPosition().x; }
    public float getY() { return this.body.getPosition().y; }
}

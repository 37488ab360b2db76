/*
 * Plays a fading burst animation centred on a fixed point. draw shows the current frame of
 * Assets.meteoritBurst with alpha clamped at 0, and update advances frames and removes the
 * animation through the caller's iterator.
 */
package talbenia;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.jalnodor.space.Assets;

import java.util.Iterator;

public class MeteoritBurstAnim
{
	
	private float x, y;
	private float width, height;
	
    private int currTime = 0;
    private float alpha = 1;
    private int currFrame = 1;
    private int addTime = 0;
	
	public MeteoritBurstAnim(float x, float y)
	{
		currTime = 0;
		addTime = 3;
		
		this.x = x;
		this.y = y;
	}
	
	public float getX()
	{
		return x;
	}
	
	public float getY()
	{
		return y;
	}
	
	public void draw(SpriteBatch batch)
    {
    	width = Assets.meteoritBurst[currFrame].getWidth();
    	height = Assets.meteoritBurst[currFrame].getHeight();
    	
    	Assets.meteoritBurst[currFrame].setOriginCenter();
    	
    	if (alpha > 0)
    		Assets.meteoritBurst[currFrame].setAlpha(alpha);
    	else
    		Assets.meteoritBurst[currFrame].setAlpha(0);
    	
        Assets.meteoritBurst[currFrame].setPosition(x - (width / 2), y - (height / 2));
        Assets.meteoritBurst[currFrame].draw(batch);
    }
    
    public void update(Iterator<MeteoritBurstAnim> iterator)
    { 
		// advance one frame every addTime updates
		if (currTime == addTime && currFrame < 10)
		{
			currFrame++;
			currTime = 0;
		}
		currTime++;
		
    	// After the first advance at update 4, the frame steps every 3 updates and reaches 10 at
    	// update 28. currTime then climbs without reset and hits 11 at update 38, when the
    	// caller's iterator removes this object.
    	if (currTime == 11)
    	{
    		iterator.remove();
    	}
    	else
    	{
    		alpha -=  0.007;
    	}    
    }    
    
}

/*
 * Keeps a list of smoke particles that all draw with one sprite. add spawns a particle only once
 * the time accumulated by render exceeds the given interval. render draws every particle, which
 * moves, shrinks, brightens and fades as it is drawn, then drops the fully faded ones.
 */
package talbenia;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.jalnodor.space.Assets;

import java.util.ArrayList;
import java.util.Iterator;

public class SmokeParticle
{

	private ArrayList<Particle> particles = new ArrayList<Particle>();
	private float time = 0f;
	private Sprite smokeSprite;
	
	public SmokeParticle()
	{	
		smokeSprite = Assets.meteoritSmokeSprite;
	}

	public void  add(float velocityX, float velocityY, float x, float y, float angle, float size, float delta)
	{	    
		// time is reset only when a particle is added, so the last argument acts as a minimum gap
		// between spawns, not as a frame delta.
		if (time > delta)
		{
			particles.add(new Particle(velocityX, velocityY, x, y, angle, size));
			time = 0f;
		}
	}

	public void render (SpriteBatch batch, float delta)
	{
		time += delta;
		
		for (Particle particle : particles)
		{
			particle.draw(batch, delta);
		}

		// A second pass with an explicit iterator does the removal, because removing inside the
		// for-each above would throw ConcurrentModificationException.
		for (Iterator<Particle> it = particles.iterator(); it.hasNext(); ) 
		{
			Particle particle = it.next();
			if (particle.getAlpha() <= 0) it.remove();
		}
	}

	private class Particle
	{

		float alpha = 1f, size = 2, vX, vY, r = 255, g = 120, b = 0, x, y;

		public Particle(float velocityX, float velocityY, float x, float y, float angle, float size)
		{
			this.x = x;
			this.y = y;
			this.vX = velocityX;
			this.vY = velocityY;
			this.size = size;
			
			if (smokeSprite != null) 
			{
		       smokeSprite.setSize(size, size);
		       smokeSprite.setOriginCenter();  
			}
		}

		private void update(float delta)
		{
			this.x += vX * delta;
			this.y += vY * delta;

			if (size >= 0.005f) size -= 0.005f;
		}

		public void draw(SpriteBatch batch, float delta)
		{
			update(delta);

			if (smokeSprite != null) 
			{
				smokeSprite.setColor(r / 255, g / 255, b / 255, alpha);
				if (g < 253) g += 2;
				if (b < 251) b += 4;
				
		        smokeSprite.setSize(size, size);
		        smokeSprite.setPosition(x, y);
		        smokeSprite.setAlpha(alpha);
		        smokeSprite.draw(batch);
			}
			
	        // Alpha drops 0.02 per draw and is clamped at 0, so a particle lasts about 50 draws.
	        // Over that span g rises by 2 and b by 4 per draw, starting from 120 and 0.
	        if ((alpha) >= 0.02)  alpha -= 0.02;
	        else alpha = 0;
		}
		
		public float getAlpha()
		{
			return alpha;
		}
	}
}

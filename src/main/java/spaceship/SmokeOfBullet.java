/*
 * Emits a short trail of small yellow particles behind a bullet, keeping at most 10 and recycling
 * the oldest. add() spawns or recycles a particle at a given point and velocity. render() moves,
 * grows, fades and draws every particle, then drops those whose alpha has reached zero. All
 * particles share one sprite, so each draw sets size, position and color just before drawing.
 */
package spaceship;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;

public class SmokeOfBullet {
	private Sprite sprite1, sprite2;
	private ArrayList<Particle> particles = new ArrayList<Particle>();
	private float currTime;
	private float createTime = 0.5f;

	private Random rand = new Random();

	public SmokeOfBullet() {
		sprite1 = new Sprite(new Texture(Gdx.files.internal("particle/bullet_particle.png")));
	}

	public void add( float vX , float vY , float x, float y, float angle) {
		// Counts calls, not time: from 0 one call makes currTime 1, which exceeds createTime 0.5,
		// so every call spawns or recycles a particle and resets the counter.
		currTime++;
		if ( createTime < currTime ) {
			currTime = 0;
			// At most 10 particles. After that the first one is reset and moved to the end.
			if ( particles.size() < 10 ) {

				particles.add(new Particle(sprite1, vX, vY, x, y, angle));
			} else {
				particles.get(0).reset(vX, vY, x, y, angle);
				// Moving the reused particle to the end keeps index 0 the oldest, so the next
				// recycle takes it.
				particles.add(particles.remove(0));
			}
		}
	}

	public void render(SpriteBatch batch, float delta) {
		// Drawing comes before the removal pass, so a particle is still drawn on the call where
		// its alpha drops to zero or below.
		for (Particle particle : particles) {
			particle.draw(batch,delta);
		}
		Iterator<Particle> particlesIterator = particles.iterator();
		while (particlesIterator.hasNext()) {
			Particle particle = particlesIterator.next();
			if (particle.getAlpha() <= 0) {
				particlesIterator.remove();
			}
		}
	}

	private class Particle {
		float alpha = 1;
		float x, y, vX, vY;
		float size = 0.05f;
		float angle = 1;
		Sprite smokeSprite;
		float multiply = 1.3f;

		public Particle(Sprite sprite, float vX, float vY, float x, float y,
				float angle) {
			this.x = x;
			this.y = y;
			this.angle = angle;
			this.vX = vX;
			this.vY = vY;
			this.smokeSprite = sprite;
			smokeSprite.setColor(1, 0.8f, 0.1f, 1);
			smokeSprite.setSize(size, size);
			smokeSprite.setOriginCenter();
		}

		/**
		 * Movement is scaled by delta, while growth is a fixed 0.005 per draw.
		 */
		private void update(float delta) {
			x += vX * delta;
			y += vY * delta;
			size += 0.005f;
		}

		public void draw(SpriteBatch batch, float delta) {
			update(delta);
			smokeSprite.setSize(size, size);


			smokeSprite.setPosition(x - size / 2, y - size / 2);
			// Green stays at 0.8 in this class, so this branch runs on every draw and changes only
			// alpha.
			if (smokeSprite.getColor().g - 0.02f >= 0) {
				smokeSprite.setColor(smokeSprite.getColor().r,
						smokeSprite.getColor().g, smokeSprite.getColor().b,
						alpha);
			}
			smokeSprite.draw(batch);
			// Fading by 0.1 per draw gives a particle about ten render calls of life.
			alpha -= 0.1f;
		}

		public float getAlpha() {
			return alpha;
		}

		public void reset(float vX, float vY, float x, float y, float angle) {
			this.x = x;
			this.y = y;
			this.angle = angle;
			this.vX = vX;
			this.vY = vY;
			alpha = 1;
			smokeSprite.setColor(1, 0.8f, 0.1f, 1);
			smokeSprite.setSize(size, size);
			smokeSprite.setOriginCenter();
		}
	}

}

/*
 * Emits grey smoke puffs from ship cells, with a separate spawn timer for each cell of a 12 by 12
 * grid. add() spawns a new randomly rotated particle once that cell's accumulated delta reaches
 * 0.01. render() moves, grows, darkens, fades and draws all particles, then removes those with
 * alpha at or below zero. Unlike the bullet trail, the list has no cap and each particle owns a
 * copy of the sprite.
 */
package spaceship;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;

public class SpaceshipSmokeParticle {
	private Sprite sprite1;
	private ArrayList<Particle> particles = new ArrayList<Particle>();
	/**
	 * Indexed by the i and j passed to add(), which must lie in 0 to 11.
	 */
	private float[][] currTime;
	private float createTime = 0.01f;

	Random rand;

	public SpaceshipSmokeParticle() {
		currTime = new float[12][12];
		sprite1 = new Sprite(new Texture(Gdx.files.internal("particle/s_particle1.png")));
		sprite1.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		rand = new Random();
	}

	public void add(float delta, float vX, float vY, float x, float y, int i, int j, float angle) {

		currTime[i][j] += delta;
		// Spawns when the timer is at or above createTime; a delta of 0.0167 already exceeds 0.01,
		// so at that rate each call spawns one puff.
		if (!(createTime > currTime[i][j])) {
			currTime[i][j] = 0;

			// Whole degrees from 0 to 359, used as the sprite's rotation.
			float randomAngle = rand.nextInt(360);
			particles.add(new Particle(sprite1, vX, vY, x, y, randomAngle));

		}
	}

	public void render(SpriteBatch batch, float delta) {
		for (Particle particle : particles) {
			particle.draw(batch, delta);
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
		float size = 0.15f;
		float angle = 1;
		Sprite smokeSprite;
		float multiply = 1.3f;

		public Particle(Sprite sprite, float vX, float vY, float x, float y, float angle) {
			this.x = x;
			this.y = y;
			this.angle = angle;
			this.vX = vX;
			this.vY = vY;
			// A copy, so color, rotation and size changes stay with this particle.
			this.smokeSprite = new Sprite(sprite);
			smokeSprite.setColor(0.8f, 0.8f, 0.8f, 1);
			smokeSprite.setRotation(angle);
			smokeSprite.setSize(size, size);
			smokeSprite.setOriginCenter();
		}

		private void update(float delta) {
			x += vX * delta;
			y += vY * delta;
			size += 0.007f;
		}

		public void draw(SpriteBatch batch, float delta) {
			update(delta);
			smokeSprite.setSize(size, size);
			
			// The position is the sprite's lower-left corner, so the puff grows up and to the
			// right of x, y as size rises by 0.007 per draw.
			smokeSprite.setPosition(x, y);
			// Each pass darkens red and blue by 0.005 and green by 0.01; green falls from 0.8 only
			// to about 0.3 before the particle fades out, so this branch runs on every draw.
			if (smokeSprite.getColor().g - 0.02f >= 0) {
				smokeSprite.setColor(smokeSprite.getColor().r - 0.005f,
						smokeSprite.getColor().g - 0.01f, smokeSprite.getColor().b - 0.005f,
						alpha);
			}
			smokeSprite.setAlpha(alpha);

			smokeSprite.draw(batch);
			// 0.02 per draw gives about 50 render calls of life.
			alpha -= 0.02f;
		}

		public float getAlpha() {
			return alpha;
		}
	}

}

/*
 * Leaves a fading dotted trail of recent positions. update() appends the current point with full
 * alpha whenever more than 0.0005 of delta has passed and lowers the stored alpha values. draw()
 * renders each point at its alpha and drops those below zero. The positions and alpha lists are
 * parallel and must stay the same length, so both are appended and removed together.
 */
package spaceship;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.jalnodor.space.Assets;

import java.util.ArrayList;
import java.util.Iterator;

public class Trajectory {
	private Sprite trajectorySprite;
	private float currentTime = 0;
	private float addTime = 0.0005f;

	private ArrayList<Vector2> positions;
	private ArrayList<Float> alpha;

	public Trajectory() {
		trajectorySprite = new Sprite(Assets.particleSprite);
		trajectorySprite.setSize(0.1f, 0.1f);

		positions = new ArrayList<>();
		alpha = new ArrayList<>();
	}

	public void draw(SpriteBatch batch, float delta) {
		Iterator<Vector2> pos = positions.iterator();
		Iterator<Float> alphas = alpha.iterator();
		while (pos.hasNext()) {
			Vector2 currPos = pos.next();
			Float currAlpha = alphas.next();

			trajectorySprite.setPosition(currPos.x, currPos.y);
			trajectorySprite.setAlpha(currAlpha);

			// Checked after setAlpha but before drawing, so a point below zero is removed without
			// being drawn.
			if (currAlpha < 0) {
				alphas.remove();
				pos.remove();
			} else {
				trajectorySprite.draw(batch);
			}
		}
	}

	public void update(float delta, float x, float y) {
		currentTime += delta;
		if (currentTime > addTime) {
			positions.add(new Vector2(x, y));
			alpha.add(1f);
			currentTime = 0;
		}
		// Each value's entry is located with indexOf, which returns the first equal element, and
		// that entry is lowered by 0.05; a lone point starting at 1 goes below zero after about 21
		// updates.
		for (Float f : alpha) {
			alpha.set(alpha.indexOf(f), alpha.get(alpha.indexOf(f)) - 0.05f);
		}

	}

}

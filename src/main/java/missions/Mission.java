/*
 * Per-frame drawing, part advancing and completion query that a mission provides.
 */
package missions;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public interface Mission {
	public void render(SpriteBatch batch, float delta);
	public void checkState();
	public boolean isCompleted();
}

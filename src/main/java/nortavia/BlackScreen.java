package nortavia;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.jalnodor.space.GameCore;

/**
 * Black pause between the ship's death and its respawn. It takes input away from the game screen
 * and, after a second of black, hands back to the game screen, whose show() respawns the ship.
 */
public class BlackScreen implements Screen {

	private static final float DURATION = 1f;

	GameCore game;
	private float time;

	public BlackScreen(GameCore game) {
		this.game = game;
	}

	@Override
	public void show() {
		time = 0;
		Gdx.input.setInputProcessor(null);
	}

	@Override
	public void render(float delta) {
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		time += delta;
		if (time >= DURATION) {
			game.setScreen(game.game_screen);
		}
	}

	@Override
	public void resize(int width, int height) {
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void hide() {
	}

	@Override
	public void dispose() {
	}
}

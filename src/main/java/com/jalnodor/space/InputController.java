package com.jalnodor.space;

import com.badlogic.gdx.InputProcessor;

/**
 * Input processor whose methods all return false, so every event goes on to the next processor.
 * Subclasses override only what they need; mouse-wheel scrolling arrives as scrolled(int).
 */
public class InputController implements InputProcessor {

	@Override
	public boolean keyDown(int keycode) {
		return false;
	}

	@Override
	public boolean keyUp(int keycode) {
		return false;
	}

	@Override
	public boolean keyTyped(char character) {
		return false;
	}

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		return false;
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		return false;
	}

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		return false;
	}

	@Override
	public boolean mouseMoved(int screenX, int screenY) {
		return false;
	}

	@Override
	public boolean scrolled(float amountX, float amountY) {
		return scrolled((int) Math.signum(amountY));
	}

	public boolean scrolled(int amount) {
		return false;
	}
}

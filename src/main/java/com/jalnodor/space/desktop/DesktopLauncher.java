/*
 * Desktop entry point that opens an 854 by 480 window, caps foreground rendering at 60 frames a
 * second and runs GameCore.
 */
package com.jalnodor.space.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.jalnodor.space.GameCore;

public class DesktopLauncher {
	public static void main(String[] args) {
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setWindowedMode(854, 480);
		config.setForegroundFPS(60);
		// The Lwjgl3Application constructor runs the render loop on the calling thread until the
		// application exits.
		new Lwjgl3Application(new GameCore(), config);
	}
}

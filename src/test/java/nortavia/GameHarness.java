package nortavia;

import com.jalnodor.space.Assets;
import com.jalnodor.space.GameCore;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3FileHandle;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Graphics;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Preferences;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Window;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.jalnodor.space.desktop.DesktopLauncher;

import java.awt.Robot;
import java.awt.event.InputEvent;
import java.io.File;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * Starts the game through its desktop launcher, once per test JVM, with its preferences in a
 * fresh home folder, and drives it with real mouse and key events.
 */
public class GameHarness {
	public static GameCore game;
	public static File home;
	private static volatile Throwable failure;
	private static Robot robot;

	/** Starts the game with the given saved preferences already in place. */
	public static synchronized GameCore start(Map<String, ?> saved) throws Exception {
		return start(java.nio.file.Files.createTempDirectory("space-home").toFile(), saved);
	}

	/** Starts the game with its home folder, where an earlier run may have saved progress. */
	public static synchronized GameCore start(File folder, Map<String, ?> saved) throws Exception {
		if (game != null) return game;
		home = folder;
		System.setProperty("user.home", home.getPath());
		Preferences prefs = new Lwjgl3Preferences(new Lwjgl3FileHandle(new File(home, ".prefs/spaceSave"), Files.FileType.Absolute));
		prefs.put(saved);
		prefs.flush();
		Thread thread = new Thread(() -> {
			try {
				DesktopLauncher.main(new String[0]);
			} catch (Throwable t) {
				failure = t;
			}
		});
		thread.setDaemon(true);
		thread.start();
		long end = System.currentTimeMillis() + 60000;
		while (game == null || game.getScreen() == null) {
			check(end);
			if (Gdx.graphics instanceof Lwjgl3Graphics)
				game = (GameCore) ((Lwjgl3Graphics) Gdx.graphics).getWindow().getListener();
			Thread.sleep(50);
		}
		robot = new Robot();
		moveTo(427, 240);
		frames(5);
		return game;
	}

	private static void check(long end) {
		if (failure != null) throw new AssertionError("game failed", failure);
		if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
	}

	/** Runs the call on the game's render thread and returns its result. */
	public static <T> T get(Callable<T> call) throws Exception {
		FutureTask<T> task = new FutureTask<T>(call);
		Gdx.app.postRunnable(task);
		long end = System.currentTimeMillis() + 30000;
		while (!task.isDone()) {
			check(end);
			Thread.sleep(5);
		}
		return task.get();
	}

	public static void run(Runnable runnable) throws Exception {
		get(() -> {
			runnable.run();
			return null;
		});
	}

	/** Waits until n more frames have been rendered. */
	public static void frames(int n) throws Exception {
		long target = get(() -> Gdx.graphics.getFrameId()) + n;
		long end = System.currentTimeMillis() + 60000;
		while (get(() -> Gdx.graphics.getFrameId()) < target) {
			check(end);
			Thread.sleep(10);
		}
	}

	/** Waits until the game shows the screen, at most the given seconds. */
	public static void waitFor(Screen screen, float seconds) throws Exception {
		long end = System.currentTimeMillis() + (long) (seconds * 1000);
		while (get(() -> game.getScreen()) != screen) {
			check(end);
			Thread.sleep(20);
		}
		frames(2);
	}

	/** Screen point of a window point (pixels from the top-left corner). */
	private static int[] onScreen(float x, float y) throws Exception {
		Lwjgl3Window window = get(() -> ((Lwjgl3Graphics) Gdx.graphics).getWindow());
		return new int[] {window.getPositionX() + Math.round(x), window.getPositionY() + Math.round(y)};
	}

	public static void moveTo(float x, float y) throws Exception {
		int[] p = onScreen(x, y);
		robot.mouseMove(p[0], p[1]);
		frames(2);
	}

	public static void press(float x, float y) throws Exception {
		moveTo(x, y);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		frames(3);
	}

	public static void release() throws Exception {
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		frames(3);
	}

	public static void click(float x, float y) throws Exception {
		press(x, y);
		release();
	}

	public static void rightClick(Actor actor) throws Exception {
		Vector2 v = centreOf(actor);
		moveTo(v.x, v.y);
		robot.mousePress(InputEvent.BUTTON3_DOWN_MASK);
		frames(3);
		robot.mouseRelease(InputEvent.BUTTON3_DOWN_MASK);
		frames(3);
	}

	/** Turns the mouse wheel over a window point; positive notches scroll down. */
	public static void wheel(Vector2 over, int notches) throws Exception {
		moveTo(over.x, over.y);
		robot.mouseWheel(notches);
		frames(10);
	}

	/** Window point of the centre of an actor on its stage. */
	public static Vector2 centreOf(Actor actor) throws Exception {
		return get(() -> {
			Vector2 v = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
			return actor.getStage().stageToScreenCoordinates(v);
		});
	}

	public static void click(Actor actor) throws Exception {
		Vector2 v = centreOf(actor);
		click(v.x, v.y);
	}

	/** Presses and releases a key (java.awt.event.KeyEvent code). */
	public static void key(int keyCode) throws Exception {
		hold(keyCode, 3);
	}

	public static void keyDown(int keyCode) throws Exception {
		robot.keyPress(keyCode);
		frames(2);
	}

	public static void keyUp(int keyCode) throws Exception {
		robot.keyRelease(keyCode);
		frames(3);
	}

	/** Holds a key down for the given number of frames. */
	public static void hold(int keyCode, int frameCount) throws Exception {
		robot.keyPress(keyCode);
		frames(frameCount);
		robot.keyRelease(keyCode);
		frames(3);
	}

	/** Reads the game's saved preferences from disk, as a later start would. */
	public static Map<String, ?> saved() {
		return new Lwjgl3Preferences(new Lwjgl3FileHandle(new File(home, ".prefs/spaceSave"), Files.FileType.Absolute)).get();
	}

	/**
	 * The saved "data" of the tutorial's sample ship: cabin at (5, 5), aluminium triangles 6 and 5
	 * beside it, each with a Gun, a Rocket above the cabin and Rockets below the triangles.
	 */
	public static String sampleShip() {
		int[][][] grids = new int[4][11][11];
		grids[0][5][5] = 2;
		grids[0][4][5] = 6;
		grids[0][6][5] = 5;
		grids[1][5][6] = 1;
		grids[1][4][4] = 5;
		grids[1][6][4] = 5;
		grids[2][4][5] = 1;
		grids[2][6][5] = 1;
		grids[3][4][5] = 1;
		grids[3][6][5] = 1;
		return shipData(grids);
	}

	/** The saved "data" of a ship given as body-part, motor, artillery and material grids indexed [x][y]. */
	public static String shipData(int[][][] grids) {
		StringBuilder data = new StringBuilder();
		for (int[][] grid : grids)
			for (int y = 10; y >= 0; y--)
				for (int x = 0; x < 11; x++)
					data.append(grid[x][y]).append(' ');
		return data.toString();
	}

	/** Saved progress of a player who finished the tutorial and saved the sample ship. */
	public static Map<String, Object> tutorialDone() {
		Map<String, Object> saved = new java.util.HashMap<String, Object>();
		saved.put("tutorial", true);
		saved.put("data", sampleShip());
		return saved;
	}

	/** Starts the game with the saved progress and opens the build screen with Continue. */
	public static GameCore startOnBuildScreen(Map<String, ?> saved) throws Exception {
		start(saved);
		click(game.menu_screen.continueButton);
		waitFor(game.build_screen, 10);
		return game;
	}

	/** Starts the game with the saved progress and goes out into space. */
	public static GameCore startInSpace(Map<String, ?> saved) throws Exception {
		start(saved);
		enterSpace();
		return game;
	}

	/** From the menu, as a player: Continue, then Go, then waits until the HUD takes touches. */
	public static void enterSpace() throws Exception {
		click(game.menu_screen.continueButton);
		waitFor(game.build_screen, 10);
		click(game.build_screen.goButton);
		waitFor(game.game_screen, 10);
		waitForHud();
	}

	/** Waits until the entry circle has opened all the way, when the HUD takes touches. */
	public static void waitForHud() throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (get(() -> Assets.closingCircle.getWidth() < game.game_screen.stage.getWidth() * 40)) {
			check(end);
			frames(1);
		}
		frames(2);
	}

	/** Waits, at most the given number of frames, until the condition holds; fails if it never does. */
	public static void until(Callable<Boolean> condition, int maxFrames) throws Exception {
		for (int i = 0; i < maxFrames; i += 5) {
			if (get(condition)) return;
			frames(5);
		}
		throw new AssertionError("condition not met within " + maxFrames + " frames");
	}

	/** Window point of a build-screen world point; cell (x, y) spans x..x+1, y..y+1. */
	public static Vector2 at(float x, float y) throws Exception {
		return get(() -> game.build_screen.stage.stageToScreenCoordinates(new Vector2(x * 7, y * 7)));
	}

	/**
	 * Presses on an actor (a list button or a spot), drags through the given build-screen world
	 * points (x, y pairs) in small steps, as a player steers round other parts, and lets go at
	 * the last one.
	 */
	public static void drag(Vector2 from, float... path) throws Exception {
		press(from.x, from.y);
		for (int k = 0; k < path.length; k += 2) {
			Vector2 to = at(path[k], path[k + 1]);
			for (int i = 1; i <= 8; i++) {
				int[] p = onScreen(from.x + (to.x - from.x) * i / 8, from.y + (to.y - from.y) * i / 8);
				robot.mouseMove(p[0], p[1]);
				frames(2);
			}
			from = to;
			frames(15);
		}
		frames(15);
		release();
		frames(10);
	}

	public static void drag(Actor button, float... path) throws Exception {
		drag(centreOf(button), path);
	}

	/**
	 * The saved "data" of a gunship: the cabin inside a ring of gold squares, with a gun on
	 * every cell, so it breaks asteroids quickly and takes hits on its outer squares.
	 */
	public static String gunship() {
		int[][][] grids = new int[4][11][11];
		for (int x = 4; x <= 6; x++)
			for (int y = 4; y <= 6; y++) {
				grids[0][x][y] = 1;
				grids[3][x][y] = 3;
				grids[2][x][y] = 1;
			}
		grids[0][5][5] = 2;
		grids[3][5][5] = 0;
		grids[1][5][3] = 5;
		return shipData(grids);
	}

	/** Saved progress with the tutorial and every mission done, so nothing takes control away. */
	public static Map<String, Object> missionsDone() {
		Map<String, Object> saved = tutorialDone();
		saved.put("mission", 4);
		return saved;
	}

	/** A private field of the game's, for state that no accessor shows. */
	@SuppressWarnings("unchecked")
	public static <T> T field(Object owner, Class<?> declaring, String name) throws Exception {
		java.lang.reflect.Field field = declaring.getDeclaredField(name);
		field.setAccessible(true);
		return (T) field.get(owner);
	}

	/** The sum of the health of every part of the ship. */
	public static float health(spaceship.Spaceship ship) {
		float sum = 0;
		for (int i = 0; i < 11; i++)
			for (int j = 0; j < 11; j++)
				sum += ship.getHealth(i, j);
		return sum;
	}

	/** Moves the ship, at rest, into empty space off Earth's orbit, away from any gravity. */
	public static void toEmptySpace() throws Exception {
		run(() -> {
			planets.Planet earth = talbenia.SpaceManager.planets.get(3);
			Vector2 out = new Vector2(earth.getX(), earth.getY()).nor().rotate90(1).scl(30).add(earth.getX(), earth.getY());
			game.game_screen.spaceship.getBody().setTransform(out, 0);
			game.game_screen.spaceship.getBody().setLinearVelocity(0, 0);
			game.game_screen.spaceship.getBody().setAngularVelocity(0);
		});
		frames(5);
	}
}

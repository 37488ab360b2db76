/*
 * Checks that progress survives closing and restarting the game. The test builds and saves a ship,
 * flies, and leaves for the menu. It then runs main in a second JVM on the same home folder and
 * compares the PROBE lines that process prints with what the first run saved.
 */
package nortavia;

import static org.junit.Assert.assertEquals;

import com.jalnodor.space.GameCore;

import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import talbenia.SpaceManager;

public class RestartTest {
	/** The second run: starts the game in the first run's home folder and prints what came back. */
	public static void main(String[] args) throws Exception {
		GameCore game = GameHarness.start(new File(args[0]), Collections.<String, Object>emptyMap());
		System.out.println("PROBE tutorial=" + game.storyHandler.tutorial.isCompleted());
		System.out.println("PROBE credits=" + game.Credits);
		System.out.println("PROBE sq0=" + game.squareCount[0]);
		System.out.println("PROBE tri1=" + game.triCount[1]);
		GameHarness.enterSpace();
		BuildScreen build = game.build_screen;
		System.out.println("PROBE square=" + build.bodyParts[5][4]);
		System.out.println("PROBE gun=" + build.extraArtillery[5][5]);
		System.out.println("PROBE alumKg=" + game.game_screen.spaceship.aluminumKg);
		System.out.println("PROBE mission=" + GameHarness.get(() -> game.storyHandler.getCurrentMission()));
		System.out.println("PROBE marsBunker=" + SpaceManager.planets.get(4).hasBunker);
		System.out.flush();
		// System.exit ends the process without waiting for any other thread, so the parent's read
		// loop reaches end of stream and its waitFor returns.
		System.exit(0);
	}

	@Test
	public void progressComesBackAfterTheGameIsClosedAndStartedAgain() throws Exception {
		Map<String, Object> saved = GameHarness.tutorialDone();
		saved.put("Credits", 50f);
		saved.put("sq0", 3);
		saved.put("tri1", 4);
		saved.put("alumKg", 7);
		saved.put("mission", 2);
		saved.put("mars", false);
		GameCore game = GameHarness.startOnBuildScreen(saved);
		BuildScreen build = game.build_screen;

		// Build: an aluminium square under the cabin and a gun on the cabin, then Save.
		GameHarness.click(build.bodyPart);
		GameHarness.drag(build.alumSquare, 8f, 1.5f, 5.5f, 1.5f, 5.5f, 4.5f);
		GameHarness.click(build.backBtnBodyParts);
		GameHarness.click(build.artilleryParts);
		GameHarness.drag(build.GunBtn, 8f, 9.5f, 5.5f, 9.5f, 5.5f, 5.5f);
		GameHarness.click(build.saveButton);
		// Fly, then leave for the menu and close the game.
		GameHarness.click(build.goButton);
		GameHarness.waitFor(game.game_screen, 10);
		GameHarness.waitForHud();
		GameHarness.key(KeyEvent.VK_ESCAPE);
		GameHarness.waitFor(game.menu_screen, 10);

		// The child process uses the same java binary and class path as the test, with this class
		// as its main class and the harness home folder as its only argument. Merging stderr into
		// stdout lets one read loop drain everything.
		Process second = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-cp", System.getProperty("java.class.path"), RestartTest.class.getName(), GameHarness.home.getPath())
				.redirectErrorStream(true).start();
		Map<String, String> back = new HashMap<String, String>();
		BufferedReader out = new BufferedReader(new InputStreamReader(second.getInputStream()));
		for (String line; (line = out.readLine()) != null; )
			if (line.startsWith("PROBE ")) back.put(line.substring(6, line.indexOf('=')), line.substring(line.indexOf('=') + 1));
		second.waitFor();

		assertEquals("true", back.get("tutorial"));
		// Credits of 50 less the gun's 5 give 45.0. The square placed under the cabin takes sq0
		// from 3 to 2. The saved mission value 2 is reported as current mission 3.
		assertEquals("45.0", back.get("credits"));
		assertEquals("2", back.get("sq0"));
		assertEquals("4", back.get("tri1"));
		assertEquals("1", back.get("square"));
		assertEquals("1", back.get("gun"));
		assertEquals("7", back.get("alumKg"));
		assertEquals("3", back.get("mission"));
		assertEquals("false", back.get("marsBunker"));
	}
}

/*
 * Fuel tutorial mission run as numbered parts, in the same pattern: render acts on currentPart and
 * sets finished, and checkState advances the part and resets the typing counter. Part 1 locks the
 * ship, holds its fuel at 150, pulses an arrow and waits for mapOpen. Later parts wait for
 * mapClosed, type a line, wait until fuel reaches its maximum, then type a closing line and save
 * mission 3. mapOpen and mapClosed are hooks that set flags which stay set.
 */
package missions;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.jalnodor.space.Assets;
import com.jalnodor.space.GameCore;

public class Mission2 implements Mission {
	private boolean finished; // true when the current mission part is finished; reset by checkState
	private int currentPart = 1;
	private float currentChar = 0;
	GameCore game;
	private boolean completed;
	public Mission2(GameCore game) {
		bgSprite.setSize(1167.6f, 168);
		bgSprite.setAlpha(0.5f);
		this.game = game;
		int currMission = game.prefs.getInteger("mission", 1);
		// Above 2 means mission 3 or later was reached, so this one counts as done.
		if(currMission > 2)
			completed = true;
		else
			completed = false;
		
		// Indices 0 to 2 hold the lines for parts 1, 3 and 5.
		commands = new String[13];
		commands[0] = "Ohh , we are running out of \nfuel. Open the map to see where \nis fuel station .";
		commands[1] = "Go there and refill your fuel." + "               ";
		commands[2] = "Good job." + "                                                      ";
	}
	
	@Override
	public void checkState() {
		if(finished) {
			currentPart++;
			finished = false;
			currentChar = 0;
		}
	}
	
	@Override
	public void render(SpriteBatch batch, float delta) {
		switch(currentPart) {
		case 1:
				game.game_screen.spaceship.canControll = false;
				// Fuel is reset to 150 on every frame of part 1, so it cannot change until the map
				// opens.
				game.game_screen.spaceship.setFuel(150);
				float scaleFactor = 1.4f;
				// Width bounces between 64×1.4 = 89.6 and 74×1.4 = 103.6 in steps of 0.42 per
				// frame, about 33 frames each way; reaching a bound clamps the width and flips
				// arrowBigger. Height stays 71.4.
				if(arrow.getWidth() >= 74 * scaleFactor) {
					arrow.setSize(74 * scaleFactor, 51 * scaleFactor);
					arrowBigger = false;
				}
				if(arrow.getWidth() <= 64 * scaleFactor) {
					arrow.setSize(64 * scaleFactor, 51 * scaleFactor);
					arrowBigger = true;
				}
				if(arrowBigger == true)
					arrow.setSize(arrow.getWidth() + 0.3f * scaleFactor, 51 * scaleFactor);
				else
					arrow.setSize(arrow.getWidth() - 0.3f * scaleFactor, 51 * scaleFactor);
				arrow.setPosition(790, 510);
				arrow.draw(batch);
				bgSprite.setPosition(15, 15);
				bgSprite.draw(batch);
				Assets.captainChar.setPosition(50, 30);
				Assets.captainChar.draw(batch);
				// The result is ignored: part 1 ends when the map opens, whether or not the line
				// has finished typing.
				write(0, batch, 200, 150);
				if(mapOpened)
					finished = true;
			break;
			
		case 2:
			// The flag stays set, so if mapClosed was called before part 2, this part passes on
			// its first frame.
			if(mapClosed) {
				finished = true;
				// Control returns here and is not turned off again by the later parts.
				game.game_screen.spaceship.canControll = true;
			}
			break;
		
		case 3:
			bgSprite.setPosition(15, 15);
			bgSprite.draw(batch);
			Assets.captainChar.setPosition(50, 30);
			Assets.captainChar.draw(batch);
			if(write(1, batch, 200, 150))
				finished = true;
			break;
			
		case 4:
			// Both values are cut to ints before comparing, so fuel 99.7 against a maximum of 100
			// compares 99 to 100 and does not pass.
			if((int)game.game_screen.spaceship.getFuel() == (int)game.game_screen.spaceship.getMaxFuel())
				finished = true;
			break;
			
		case 5:
			bgSprite.setPosition(15, 15);
			bgSprite.draw(batch);
			Assets.captainChar.setPosition(50, 30);
			Assets.captainChar.draw(batch);
			if(write(2, batch, 200, 150)) {
				finished = true;
				// Flushing stores progress now, so a new Mission2 reads 3 and starts completed.
				game.prefs.putInteger("mission", 3);
				game.prefs.flush();
				completed = true;
			}
			break;
			
		default:
			break;
		}
	}

	/**
	 * Same typing logic as the four-argument form, at a fixed spot (200, 120); it sets no font
	 * color, so font36 keeps whatever color was last set.
	 */
	private boolean write(int index, SpriteBatch batch) {
		String command = "";
		boolean complete = false;
		for(int i = 0; i < currentChar; i = i + 1){
			if(i < commands[index].length())
				command = command + commands[index].charAt(i);
		}
		if(currentChar > commands[index].length()) {
			complete = true;
		}
		currentChar = currentChar + 0.4f;
		Assets.font36.draw(batch, command, 200, 120);
		return complete;
	}
	
	/**
	 * Shows the first ceil(currentChar) characters at (x, y) and returns true once currentChar,
	 * checked before the 0.4 step, exceeds the line length.
	 */
	private boolean write(int index, SpriteBatch batch, float x, float y) {
		String command = "";
		boolean complete = false;
		for(int i = 0; i < currentChar; i = i + 1){
			if(i < commands[index].length())
				command = command + commands[index].charAt(i);
		}
		if(currentChar > commands[index].length()) {
			complete = true;
		}
		currentChar = currentChar + 0.4f;
		Assets.font36.draw(batch, command, x, y);
		return complete;
	}
	
	/**
	 * True while the pulsing arrow is growing; starts false, so the arrow shrinks first unless it
	 * starts at or past a bound.
	 */
	boolean arrowBigger = false;
	private Sprite arrow = new Sprite(Assets.gameScreenAtlas.findRegion("arrow")); 
	private Sprite bgSprite = new Sprite(Assets.gameScreenAtlas.findRegion("bgblue"));
	private String[] commands;
	
	@Override
	public boolean isCompleted() {
		return completed;
	}
	
	boolean mapOpened = false;
	/**
	 * Called from outside when the map opens; part 1 polls the flag.
	 */
	public void mapOpen() {
		mapOpened = true;
	}
	
	boolean mapClosed = false;
	/**
	 * Called from outside when the map closes; part 2 polls the flag.
	 */
	public void mapClosed() {
		mapClosed = true;
	}

	
}

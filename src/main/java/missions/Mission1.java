/*
 * Tutorial mission run as numbered parts. Each frame, render acts on currentPart and sets finished
 * when that part's goal is met; checkState must then be called to move to the next part and
 * restart the typing counter. write types a line a fraction of a character per call and reports
 * when it is done. Progress is saved under the "mission" preference, which the constructor reads
 * to tell whether the mission was already passed. asteroidBreak is the hook that part 6 waits on.
 */
package missions;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.jalnodor.space.Assets;
import com.jalnodor.space.GameCore;

public class Mission1 implements Mission {
	private boolean finished; // true when the current mission part is finished; reset by checkState
	/**
	 * Parts 1 to 6 have behavior; after part 6 finishes, the default case does nothing.
	 */
	private int currentPart = 1;
	/**
	 * Characters shown so far, as a float; each write call adds 0.4, so a character appears about
	 * every 2.5 calls.
	 */
	private float currentChar = 0;
	GameCore game;
	private boolean completed;
	public Mission1(GameCore game) {
		bgSprite.setSize(1167.6f, 168);
		bgSprite.setAlpha(0.5f);
		this.game = game;
		// A missing key gives 1, so a fresh save is not completed; any value above 1 means a later
		// mission was reached.
		int currMission = game.prefs.getInteger("mission", 1);
		if(currMission > 1)
			completed = true;
		else
			completed = false;
		
		// Indices 0 to 3 hold the lines for parts 1, 2, 3 and 5.
		commands = new String[13];
		commands[0] = "Finally You are here! I am \nCommander Vivian";
		// Trailing spaces draw nothing but count toward the length write checks, so each space
		// keeps the full line on screen about 2.5 more calls before the part ends.
		commands[1] = "Now I`ll give You some advices." + "                                                        ";
		commands[2] = "OK , now try to get out of \nthe gravity." + "                                                                                         ";
		commands[3] = "Good for You! Now try to break an asteroid" + "                                                                                        ";
		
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
			bgSprite.setPosition(15, 15);
			bgSprite.draw(batch);
			Assets.captainChar.setPosition(50, 30);
			Assets.captainChar.draw(batch);
			// The part ends only once the line is fully typed and a touch is seen; a touch held
			// from earlier also counts.
			if(write(0, batch))
				if(Gdx.input.isTouched())
					finished = true;
			break;
			
		case 2:
			game.game_screen.spaceship.canControll = false;
			// Part 2 ends when the text finishes and opens the info stage. The block below draws
			// the box and types the text until then.
			if(!game.game_screen.infoStage.isVisible())
				if(currentChar > commands[1].length()) {
					// finished and the info stage become true together, so the drawing block below
					// is skipped in the same frame.
					finished = true;
					game.game_screen.infoStage.setVisible(true);
				}
			if(!game.game_screen.infoStage.isVisible())
				if(!finished) {
					bgSprite.setPosition(15, 15);
					bgSprite.draw(batch);
					Assets.captainChar.setPosition(50, 30);
					Assets.captainChar.draw(batch);
					write(1, batch);
				}
			break;
			
		case 3:
			// Nothing is drawn here until other code hides the info stage again.
			if(!game.game_screen.infoStage.isVisible()) {
				game.game_screen .spaceship.canControll = true;
				bgSprite.setPosition(15, 15);
				bgSprite.draw(batch);
				Assets.captainChar.setPosition(50, 30);
				Assets.captainChar.draw(batch);
				if(write(2, batch))
					finished = true;
			}
			break;
			
		case 4:
			// Passes at once if the ship is already outside a planet's gravity.
			if(!game.game_screen.spaceship.inGravityPlanet)
				finished = true;
			break;
		
		case 5:
			bgSprite.setPosition(15, 15);
			bgSprite.draw(batch);
			Assets.captainChar.setPosition(50, 30);
			Assets.captainChar.draw(batch);
			if(write(3, batch))
				finished = true;
			break;
			
		case 6:
			// asteroidBroken is set only through asteroidBreak, and the flag is never cleared.
			if(asteroidBroken) {
				finished = true;
				// Flushing writes the value now, so a new Mission1 later reads 2 and starts
				// completed.
				game.prefs.putInteger("mission", 2);
				game.prefs.flush();
				completed = true;
			}
			break;
			
		default:
			break;
		}
	}

	/**
	 * Builds the first ceil(currentChar) characters, capped at the line length; e.g. at 1.2 the
	 * loop takes i = 0 and 1. It reports done only once currentChar, checked before the 0.4 step,
	 * exceeds the length; for a 10-character line that is about the 27th call.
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
		// The font object is shared, so its color is set on every call.
		Assets.font36.setColor(Color.WHITE);
		Assets.font36.draw(batch, command, 200, 120);
		return complete;
	}
	
	private boolean asteroidBroken = false;
	private Sprite bgSprite = new Sprite(Assets.gameScreenAtlas.findRegion("bgblue"));
	private String[] commands;
	@Override
	public boolean isCompleted() {
		return completed;
	}
	
	public void asteroidBreak() {
		asteroidBroken = true;
	}
}

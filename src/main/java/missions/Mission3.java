/*
 * Runs a six-step in-game tutorial. Each text step shows a captain portrait and types its text
 * out, and the steps in between wait for the map to be opened, then closed, and for the parts
 * station to be closed. render draws the current step and raises the finished flag; checkState
 * must then be called to advance currentPart and restart the typing, so a step only moves on after
 * both calls. mapOpen, mapClosed and stationClosed are called from outside to set the flags that
 * steps 2, 3 and 5 wait for. Progress is stored under the "mission" preference.
 */
package missions;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.jalnodor.space.Assets;
import com.jalnodor.space.GameCore;

public class Mission3 implements Mission {

	/**
	 * Set by render when the current step's condition is met; checkState consumes it, so it stays
	 * true at most until the next checkState call.
	 */
	private boolean finished;
	
	private int currentPart;
	
	/**
	 * How many characters of the current text are shown; a float so the per-call step can be
	 * fractional, reset to 0 on every step change.
	 */
	private float currentChar;
	
	/**
	 * Direction of the arrow's pulsing in step 2: true grows its width, false shrinks it.
	 */
	boolean arrowBigger;
	
	boolean mapOpened;
	
	boolean mapClosed;
	
	boolean stationClosed;
	
	private Sprite arrow;
	
	private Sprite bgSprite;
	
	GameCore game;
	
	private boolean completed;
	
	private String[] commands; 
	
	public Mission3(GameCore game){
		this.currentPart = 1;
		this.currentChar = 0;
		this.arrowBigger = false;
		this.mapOpened = false;
		this.mapClosed = false;
		this.stationClosed = false;
		this.arrow = new Sprite(Assets.gameScreenAtlas.findRegion("arrow"));
		this.bgSprite = new Sprite(Assets.gameScreenAtlas.findRegion("bgblue"));
		bgSprite.setSize(1167.6f, 112f * 1.5f );
		bgSprite.setAlpha(0.5f);
		this.game = game;
		// Stored values above 3 mean this mission is already done, e.g. the 4 written at the end
		// of step 6 marks it completed on later runs.
		int currMission = game.prefs.getInteger("mission", 1);
		if (currMission > 3)
			this.completed = true;
		else
			this.completed = false;
		
		commands = new String[13];
		
		commands[0] = "For developing your spacecraft \nyou need new blocks.You can \nget new blocks from Parts Station.";
		commands[1] = "Open the map to see where \nis the part station ."; 
		commands[2] = "Now fly to it and explore \nwhat's in it.                                                                      ";
		commands[3] = "Good job. Now you are ready \nto take part in star wars!!!!                                                      ";	
	}
	
	@Override
	public void checkState() {
		// Resetting currentChar lets the next step's text type out from its first character.
		if(finished){
			currentPart++;
			finished = false;
			currentChar = 0;
		}
	}

	@Override
	public void render(SpriteBatch batch, float delta) {
		switch(currentPart){
		case 1:
			// Ship control stays off during steps 1 and 2 and is only turned back on in step 3,
			// once the map is closed.
			game.game_screen.spaceship.canControll = false;
			bgSprite.setPosition(15f, 15f);
			bgSprite.draw(batch);
			Assets.captainChar.setPosition(50f, 30f);
			Assets.captainChar.draw(batch); 
			// The text must be fully typed before a touch counts, so an early tap does not skip
			// the first message.
			if(write(0, batch, 200f, 150f) && Gdx.input.isTouched()){
				finished = true;
			}
			break;
		case 2:
			
			game.game_screen.spaceship.canControll = false;
			float scaleFactor = 1.4f;
			// Width bounces between 64*1.4=89.6 and 74*1.4=103.6, changing by 0.42 per frame, so
			// one sweep takes about 33 frames; the clamps also snap any starting width into that
			// range.
			if(arrow.getWidth() >= 74f * scaleFactor){
				arrow.setSize(74f * scaleFactor , 51f * scaleFactor);
				arrowBigger = false;
			}
			if(arrow.getWidth() <= 64f * scaleFactor){
				arrow.setSize(64f * scaleFactor , 51f * scaleFactor);
				arrowBigger = true;
			}
			if(arrowBigger)
				arrow.setSize(arrow.getWidth() + 0.3f * scaleFactor , 51f * scaleFactor);
			else
				arrow.setSize(arrow.getWidth() - 0.3f * scaleFactor , 51f * scaleFactor);
			arrow.setPosition(790f, 510f);
			arrow.draw(batch);
			
			bgSprite.setPosition(15f, 15f);
			bgSprite.draw(batch);
			Assets.captainChar.setPosition(50f, 30f);
			Assets.captainChar.draw(batch);
			
			write(1, batch, 200f, 150f);
			
			// Step 2 keeps showing its text until mapOpen() is called; the typing result is not
			// checked here.
			if(mapOpened)
				finished = true;
			
			break;
		case 3:
			if(mapClosed){
				finished = true;
				game.game_screen.spaceship.canControll = true;
			}
			break;
		case 4:	
			bgSprite.setPosition(15f, 15f);
			bgSprite.draw(batch);
			Assets.captainChar.setPosition(50f, 30f);
			Assets.captainChar.draw(batch);
			if(write(2, batch, 200f, 150f))
				finished = true;
			break;
		case 5:
			if(stationClosed)
				finished = true;
			break;
		case 6:
			bgSprite.setPosition(15f, 15f);
			bgSprite.draw(batch);
			Assets.captainChar.setPosition(50f, 30f);
			Assets.captainChar.draw(batch);
			if(write(3, batch, 200f, 150f)){
				finished = true;
				// Stores mission 4 so the constructor's >3 check marks this mission completed
				// later; flush writes the preference out immediately.
				game.prefs.putInteger("mission", 4);
				game.prefs.flush();
				this.completed = true;
			}
			break;
		}
	}
	
	private boolean write(int index, SpriteBatch batch){
		
		String command = "";
		boolean complete = false;
		
		for (int i=0; i < currentChar && i < commands[index].length(); i++)
	    {
	    	command = command + commands[index].charAt(i);
	    }
		if(currentChar > commands[index].length())
			complete = true;
		currentChar += 0.4f;
		Assets.font36.draw(batch, command, 200f, 120f);
		
		return complete;
	}
	
/**
 * Reveals one more character per call: the loop copies the first ceil(currentChar) characters,
 * capped at the text length. For a 10-character text, calls 1 to 11 show 0 to 10 characters and
 * return false, and the 12th call, with currentChar at 11, returns true.
 */
private boolean write(int index, SpriteBatch batch, float x, float y){
		
		String command = "";
		boolean complete = false;
		
		for (int i=0; i < currentChar && i < commands[index].length(); i++)
	    {
	    	command = command + commands[index].charAt(i);
	    }
		if(currentChar > commands[index].length())
			complete = true;
		currentChar += 1f;
		Assets.font36.draw(batch, command, x, y);
		
		return complete;
	}

	@Override
	public boolean isCompleted() {
		return completed;
	}

	public void mapOpen(){
		mapOpened = true;
	}
	
	public void mapClosed(){
		mapClosed = true;
	}
	
	public void stationClosed() {
		stationClosed = true;
	}
	
}

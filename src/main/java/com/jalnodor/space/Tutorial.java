/*
 * A scripted build-screen tutorial: a typewriter text box walks through thirteen parts, each drawn
 * by draw and advanced by checkState once the part has set finished. Most parts wait for a touch
 * after their text is fully typed; others wait for a click reported through bodyPartsClick or
 * saveClick, or for the sample ship's parts to be placed. While it runs it disables the build
 * screen's buttons every frame and re-enables controls part by part. The last part stores
 * "tutorial" as true, so later launches skip it.
 */
package com.jalnodor.space;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;

public class Tutorial {
	
	/**
	 * completed is persisted and stops the tutorial for good; finished is a per-part flag that
	 * checkState consumes.
	 */
	private boolean completed,finished;
	/**
	 * It is 1-based to match the switch cases 1 to 13; most parts show commands[currentPart − 1].
	 */
	private int currentPart = 1;
	GameCore game;	


	private Sprite bgSprite;



	/**
	 * The number of characters revealed so far; it grows by one per write call, so the typing
	 * speed follows the frame rate.
	 */
	private float currentChar = 0;
	private float tutShipSize = 1;
	
	private String[] commands;
	private boolean arrowBigger = false,bodyPartsClicked = false;
	private boolean saveClicked = false,tutShipBigger = true;
	private Sprite arrow;
	
	public Tutorial(GameCore game){
		bgSprite = new Sprite(Assets.buildScreenAtlas.findRegion("bgblue"));
		bgSprite.setSize(690, 120);
		bgSprite.setAlpha(0.5f);
		arrow = new Sprite(Assets.buildScreenAtlas.findRegion("arrow"));
		
		this.game = game;
		completed = game.prefs.getBoolean("tutorial",false);
		commands = new String[13];
		
		commands[0] = "Hello! I am the main scientist of \nVantor .";
		commands[1] = 
				"Welcome to our workstation! Now \nI`ll teach You how to build your \nvery first spacecraft !";
		commands[2] = "Let me introduce the parts You \ncan use.";
		commands[3] = "This is the heart of your \nspaceship.";
		commands[4] = "Click here to see the body parts.";
		commands[5] = 
				"As You see there are 2 shapes \nand 4 materials. Aluminum , Iron , \nTitan and Gold. ...";
		commands[6] = 
				"For example aluminum is the \nlightest and the most fragile \nmaterial. The gold is the heaviest \nand the strongest one.";
		commands[7] = "I`ll give you a gift . 2 aluminum \ntriangles and money for 3 motors \nand 2 canon. Try to build your \nfirst spaceship using them.";
		commands[8] = "This will be your first spaceship . ";
		commands[9] = "Click on the parts and drag them \nto the right place.\n(remove part by touching on it)";
		commands[10] = "Cool! You have build your first \nspaceship . Now lets fly!";
		commands[11] = "Oh! I have forgotten a thing \n Lets save it.";
		commands[12] = "OK . Now let's Go to the space                                       ";
	}
	
	/**
	 * This must run between draws, as StoryHandler.handle does, for a finished part to advance;
	 * resetting currentChar makes the next text type from its start.
	 */
	public void checkState(){
		if(finished){
			currentPart++;
			finished = false;
			currentChar = 0;
		}
	}
	
	public void updateSprites(){
		bgSprite = new Sprite(Assets.buildScreenAtlas.findRegion("bgblue"));
		bgSprite.setSize(690, 120);
		bgSprite.setAlpha(0.5f);
		arrow = new Sprite(Assets.buildScreenAtlas.findRegion("arrow"));
	}
	
	public void bodyPartsClick(){
		bodyPartsClicked = true;
	}
	
	public void saveClick(){
		saveClicked = true;
	}
	
	public void draw(SpriteBatch batch,float delta){
		// All buttonStage actors are disabled again on every frame, so any part that re-enables a
		// control has to do so on each frame after this.
		if(!completed){
			for(Actor actor : game.build_screen.buttonStage.getActors())
				actor.setTouchable(Touchable.disabled);
			game.build_screen.backButton.setTouchable(Touchable.enabled);
		}
		bgSprite.setPosition(10,10);
		bgSprite.draw(batch);
		Assets.scientistChar.setPosition(10,20);
		Assets.scientistChar.draw(batch);

		
		switch(currentPart){
		case 1:
			if(write(0,batch))
				if(Gdx.input.isTouched()){
					finished = true;
				}
			break;
		case 2:
			if(write(1,batch))
				if(Gdx.input.isTouched()){
					finished = true;
				}
			break;
		case 3:
			if(write(2,batch))
				if(Gdx.input.isTouched()){
					finished = true;
				}
			break;
		case 4:
			if(write(3,batch))
				if(Gdx.input.isTouched()){
					finished = true;
				}
			// The arrow pulses: its width bounces between 64 and 74 in steps of 0.3, about 34
			// frames each way.
			if(arrow.getWidth() >= 74){
				arrow.setSize(74,51);
				arrowBigger = false;
			}if(arrow.getWidth() <= 64){
				arrow.setSize(64,51);
				arrowBigger = true;
			}
			if(arrowBigger)
				arrow.setSize(arrow.getWidth() + 0.3f,51);
			else	
				arrow.setSize(arrow.getWidth() - 0.3f,51);
				
			arrow.setPosition(330,187);
			arrow.draw(batch);
			break;
		case 5:
			// This is checked before the text is typed, so a click on the body parts ends this
			// part even mid-sentence.
			if(bodyPartsClicked)
				finished = true;
			if(write(4,batch)){
				game.build_screen.listGroup.setTouchable(Touchable.enabled);
				game.build_screen.scrollPane.setTouchable(Touchable.enabled);
				game.build_screen.mainTable.setTouchable(Touchable.enabled);
				game.build_screen.bodyPart.setTouchable(Touchable.enabled);
				game.build_screen.artilleryParts.setTouchable(Touchable.disabled);
				game.build_screen.motorParts.setTouchable(Touchable.disabled);
				
			}
			if(arrow.getWidth() >= 74){
				arrow.setSize(74,51);
				arrowBigger = false;
			}if(arrow.getWidth() <= 64){
				arrow.setSize(64,51);
				arrowBigger = true;
			}
			if(arrowBigger)
				arrow.setSize(arrow.getWidth() + 0.3f,51);
			else	
				arrow.setSize(arrow.getWidth() - 0.3f,51);
			
			arrow.setPosition(640, 280);
			arrow.draw(batch);
			break;
		case 6:
			
			if(write(5,batch))
				if(Gdx.input.isTouched()){
					finished = true;
				}
			break;
		case 7:
			if(write(6,batch))
				if(Gdx.input.isTouched()){
					finished = true;
				}
			break;
		case 8:
			// This runs every frame while the eighth part is shown, repeatedly setting the gift
			// described in commands[7]: 2 in triCount[0], no other parts, and 40 credits.
			for(int i=0;i<4;i++){
				game.triCount[i] = 0;
				game.squareCount[i] = 0;
			}
			
			game.triCount[0] = 2;
			game.build_screen.Credits = 40;
			game.build_screen.updatePartCount();
			
			if(write(7,batch))
				if(Gdx.input.isTouched()){
					finished = true;
				}
			break;
		case 9:
			Assets.tutShip.setSize(103.64372f, 62.34818f);
			Assets.tutShip.setPosition(378,182);
			Assets.tutShip.draw(batch);
			
			if(arrow.getWidth() >= 74){
				arrow.setSize(74,51);
				arrowBigger = false;
			}if(arrow.getWidth() <= 64){
				arrow.setSize(64,51);
				arrowBigger = true;
			}
			if(arrowBigger)
				arrow.setSize(arrow.getWidth() + 0.3f,51);
			else	
				arrow.setSize(arrow.getWidth() - 0.3f,51);
				
			arrow.setPosition(300,187);
			arrow.draw(batch);
			
			
			if(write(8,batch))
				if(Gdx.input.isTouched()){
					finished = true;
				}
			break;
		case 10:
			// The scale rises and falls between 1 and about 1.15 at a quarter of delta per second,
			// roughly 0.6 s each way; at scale 1 the ship is about 170.7 by 102.7, centred on
			// (428, 330).
			if(tutShipBigger){
				tutShipSize += delta/4;
				if(tutShipSize > 1.15f)
					tutShipBigger = false;
			}else{
				tutShipSize -= delta/4;
				if(tutShipSize < 1)
					tutShipBigger = true;
			}
		
			Assets.tutShip.setSize(tutShipSize * 256 / 1.5f, tutShipSize * 154 / 1.5f);
			Assets.tutShip.setPosition(428 - Assets.tutShip.getWidth()/2,330 - Assets.tutShip.getHeight()/2);
			
			Assets.tutShip.setAlpha(0.75f);
			Assets.tutShip.draw(batch);
			// The result is ignored: this part ends only through the placement check below.
			write(9,batch);
			
			game.build_screen.listGroup.setTouchable(Touchable.enabled);
			game.build_screen.scrollPane.setTouchable(Touchable.enabled);
			game.build_screen.mainTable.setTouchable(Touchable.enabled);
			game.build_screen.bodyPart.setTouchable(Touchable.enabled);
			game.build_screen.artilleryParts.setTouchable(Touchable.enabled);
			game.build_screen.motorParts.setTouchable(Touchable.enabled);
			
			// The tutorial advances once the player has placed every part of the sample ship
			if(game.build_screen.bodyParts[5][5] == 2 && game.build_screen.bodyParts[4][5] == 6
					 && game.build_screen.bodyParts[6][5] == 5 && game.build_screen.extraArtillery[4][5] == 1 && 
					 game.build_screen.extraArtillery[6][5] == 1 && game.build_screen.extraMotors[5][6] == 1 &&
					 game.build_screen.extraMotors[4][4] == 5 && game.build_screen.extraMotors[6][4] == 5){
				// canCatch is cleared here and set back to true in the thirteenth part.
				game.build_screen.canCatch = false;
				finished = true;
					}
			break;
		case 11:
			if(write(10,batch))
				if(Gdx.input.isTouched())
					finished = true;
			break;
		case 12:
			// The rotation is never reset, so the arrow stays turned after this part.
			arrow.setRotation(90);
			if(arrow.getWidth() >= 74){
				arrow.setSize(74,51);
				arrowBigger = false;
			}if(arrow.getWidth() <= 64){
				arrow.setSize(64,51);
				arrowBigger = true;
			}
			if(arrowBigger)
				arrow.setSize(arrow.getWidth() + 0.3f,51);
			else	
				arrow.setSize(arrow.getWidth() - 0.3f,51);
			
			arrow.setPosition(340, 350);
			arrow.draw(batch);
			
			// The save button is enabled only after the text is fully typed, and then again on
			// each frame after the blanket disable.
			if(write(11,batch))
				game.build_screen.saveButton.setTouchable(Touchable.enabled);
			if(saveClicked)
				finished = true;
			break;
		case 13:
			// The trailing spaces in commands[12] make the typing last longer before this fires;
			// once completed is true, StoryHandler stops drawing the tutorial.
			if(write(12,batch)){	
				finished = true;
				game.putBoolean("tutorial",true);
				completed = true;
				game.build_screen.canCatch = true;
				game.build_screen.goButton.setTouchable(Touchable.enabled);
			}
			break;
		}
	}

	// Types out the command one character per call; returns true once the whole text is shown
	private boolean write(int index,SpriteBatch batch){
		String command = "";
		boolean complete = false;
		for(int i=0;i<currentChar && i < commands[index].length();i++)
			command += commands[index].charAt(i);
		// For a 5-character text, calls with currentChar 0 to 5 show 0 to 5 characters, and the
		// call with currentChar 6 is the first to return true, one frame after the text is
		// complete.
		if(currentChar > commands[index].length())
			complete = true;
		currentChar++;
		Assets.font26.setColor(Color.WHITE);
		Assets.font26.draw(batch, command, 150, 124);
		return complete;
	}
	
	public boolean isCompleted(){
		return completed;
	}
	
}

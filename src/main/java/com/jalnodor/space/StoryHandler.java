/*
 * Routes the story logic each frame. Off the game screen the tutorial runs until it is completed;
 * on the game screen the first uncompleted mission is advanced by handle and drawn by render,
 * which both pick their target with the same tests.
 */
package com.jalnodor.space;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import java.util.ArrayList;

import missions.Mission;

public class StoryHandler {
	
	public Tutorial tutorial;
	public ArrayList<Mission> missions;
	private int currentMission;
	
	public StoryHandler(GameCore game){
		tutorial = new Tutorial(game);
		missions = new ArrayList<Mission>();
		currentMission = 0;
	}
	
	public void handle(boolean game_screen){
		currentMission = 0;
		if(!tutorial.isCompleted() && !game_screen){		
			tutorial.checkState();
			currentMission = 0;
		}else if(game_screen){
			// currentMission ends one above the 1-based position of the first uncompleted mission,
			// so it is 3 when only the first is done, and 0 off the game screen.
			currentMission = 1;
			for(Mission mission : missions){
				currentMission++;
				if(!mission.isCompleted()){
					mission.checkState();
					break;
				}
			}
		}
	}
	
	public void render(SpriteBatch batch,float delta,boolean game_screen){
		if(!tutorial.isCompleted() && !game_screen){		
			tutorial.draw(batch, delta);
		}else if(game_screen){
			for(Mission mission : missions){
				if(!mission.isCompleted()){
					mission.render(batch,delta);
					break;
				}
			}
		}
	}
	
	public int getCurrentMission(){
		return currentMission;
	}
	
	
}

/*
 * Boots the game: it restores saved credits and per-slot triangle and square counts from the
 * "spaceSave" preferences, loads assets and the four materials, builds the screens and the story
 * handler, and opens the menu screen. Each setter below writes one preference and flushes it at
 * once, so a change is stored as soon as it is made.
 */
package com.jalnodor.space;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

import enemies.FMGenerator;

import nortavia.BlackScreen;
import nortavia.BuildScreen;
import nortavia.GameScreen;
import nortavia.MenuScreen;

import materials.Material;

import talbenia.SpaceManager;

public class GameCore extends Game {
	
	public Preferences prefs;
	public Material titan, iron, aluminum, gold;
	/**
	 * Four slots each, saved under the keys tri0 to tri3 and sq0 to sq3; the tutorial overwrites
	 * them while it runs.
	 */
	public int[] triCount,squareCount;
	public FMGenerator fmGen;
	public StoryHandler storyHandler;
	public BlackScreen black_screen;
	public MenuScreen menu_screen;
	public BuildScreen build_screen;
	public GameScreen game_screen;
	public float Credits;
	
	public void create()
    {	
		
		triCount = new int[4];
		squareCount = new int[4];
		
		fmGen = new FMGenerator(this);
		
		prefs = Gdx.app.getPreferences("spaceSave");
		Credits = prefs.getFloat("Credits",0);
		for(int i = 0;i < 4;i++){
			// getInteger without a default yields 0 for a key never saved, so a first launch
			// starts with empty counts.
			triCount[i] = prefs.getInteger("tri"+i);
			squareCount[i] = prefs.getInteger("sq"+i);
		}
		
		Assets.load();
        Assets.loadSpaceCraft();
        // The materials take their textures from Assets fields, so this call must follow the two
        // Assets loads.
        loadMaterials();
        
        SpaceManager.setGame(this);
        black_screen = new BlackScreen(this);
        build_screen = new BuildScreen(this);
        game_screen = new GameScreen(this);
        menu_screen = new MenuScreen(this);

        // Tutorial reads the saved "tutorial" flag from prefs in its constructor and later drives
        // build_screen controls, so it is created after both exist.
        storyHandler = new StoryHandler(this);
        setScreen(menu_screen);
        
        // An unfinished tutorial gets 100 of every part, in memory only; nothing here is saved,
        // and the tutorial's eighth part replaces these counts again.
        if(!storyHandler.tutorial.isCompleted()){
        	if(game_screen.spaceship != null)
        	game_screen.spaceship.setFuel(150f);
        	triCount[0] = 100;
        	squareCount[0] = 100;
        	triCount[1] = 100;
        	squareCount[1] = 100;
        	triCount[2] = 100;
        	squareCount[2] = 100;
        	triCount[3] = 100;
        	squareCount[3] = 100;
        }	        
        	
    }
	
	
	public void loadMaterials(){
		titan = new Material(Assets.titanSquare,Assets.Cabin,Assets.titanTriangle,Assets.titanBrokenMat,1.0f);
		gold = new Material(Assets.goldSquare,Assets.Cabin,Assets.goldTriangle,Assets.goldBrokenMat,1.0f);
		iron = new Material(Assets.ironSquare,Assets.Cabin,Assets.ironTriangle,Assets.ironBrokenMat,1.0f);
		aluminum = new Material(Assets.aluminumSquare,Assets.Cabin,Assets.aluminumTriangle,Assets.aluminBrokenMat,1.0f);
	}
	
	public void putString(String key, String value){
		prefs.putString(key, value);
		prefs.flush();
	}
	
	public void putBoolean(String key,boolean a){
		prefs.putBoolean(key, a);
		prefs.flush();
	}
	
	public String getString(String key){
		return prefs.getString(key);
	}
	
	/**
	 * A key never written reads as true, so a planet stays in the true state until setPlanetState
	 * stores false for it.
	 */
	public boolean getPlanetState(String key){
		return prefs.getBoolean(key, true);
	}
	
	public void setPlanetState(String key, boolean a){
		prefs.putBoolean(key, a);
		prefs.flush();
	}
}

/*
 * Builds the HUD panel in the stage's top-right corner. It holds a see-through square background,
 * a small map and a health display that share that square, a button that swaps which of the two is
 * shown, and a button that slides the whole panel sideways off screen or back. Clicking the small
 * map opens the big map, pauses the game screen, takes control from the ship and tells the mission
 * 3 and 4 objects. The background sprite is drawn by hand outside the group's transform, so it
 * gets the group's x added itself, while the child actors are laid out again on every frame.
 */
package nortavia;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.jalnodor.space.Assets;
import com.jalnodor.space.GameCore;

import java.util.ArrayList;

import missions.Mission2;
import missions.Mission3;

import planets.Planet;

import satellites.Satellite;

import talbenia.FuelStation;
import talbenia.PartsStation;

import spaceship.Spaceship;

public class InfoGroup extends Group {

	/**
	 * Open-state x stored by setPosition; the toggle slides back to it, and slides out to it plus
	 * the background width.
	 */
	private float infoX;
	/**
	 * Starts true to match the close icons the toggle button is first given.
	 */
	private boolean infoOpened = true;

	public Stage stage;
	GameCore game;
	private Sprite bg;
	Button toggleMap;
	public MapOnHud mapOnHud;
	public BigMap bigMap;
	public HealthOnHud healthOnHud;
	Button changeButton;

	public InfoGroup(Stage stage, final GameCore game) {
		this.stage = stage;
		this.game = game;
		bg = new Sprite(
				Assets.gameScreenAtlas.findRegion("radar_bg"));
		bg.setAlpha(0.7f);

		Button.ButtonStyle toggleStyle = new Button.ButtonStyle();
		final TextureRegionDrawable close_up = new TextureRegionDrawable(
				Assets.gameScreenAtlas.findRegion("close_panel_up"));
		final TextureRegionDrawable close_down = new TextureRegionDrawable(
				Assets.gameScreenAtlas.findRegion("close_panel_down"));
		final TextureRegionDrawable open_up = new TextureRegionDrawable(
				Assets.gameScreenAtlas.findRegion("open_panel_up"));
		final TextureRegionDrawable open_down = new TextureRegionDrawable(
				Assets.gameScreenAtlas.findRegion("open_panel_down"));

		// The button keeps this style object, and the click listener swaps its up and down
		// drawables in place to change the icon.
		toggleStyle.up = close_up;
		toggleStyle.down = close_down;

		toggleMap = new Button(toggleStyle);

		addActor(toggleMap);

		// Slides the panel out of view or back in and swaps the toggle icons
		toggleMap.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// When hiding: with a 140-wide background and infoX 0, the group moves to x 140,
				// which pushes the background, anchored at the stage's right edge, fully off
				// screen. The small map also stops taking touches. mapOnHud is assigned later in
				// the constructor but is only read here on a click.
				if (infoOpened) {
					toggleStyle.up = open_up;
					toggleStyle.down = open_down;
					InfoGroup.this.addAction(Actions.moveTo(infoX
							+ bg.getWidth(), getY(), 0.1f));
					infoOpened = false;
					mapOnHud.setTouchable(Touchable.disabled);
				} else {
					toggleStyle.up = close_up;
					toggleStyle.down = close_down;
					InfoGroup.this.addAction(Actions.moveTo(infoX, getY(), 0.1f));
					infoOpened = true;
					mapOnHud.setTouchable(Touchable.enabled);
				}

				super.clicked(event, x, y);
			}
		});

		mapOnHud = new MapOnHud(game);

		bigMap = new BigMap(stage, this, game);
		bigMap.setVisible(false);

		// Starts hidden while the small map starts shown, so the change button's two flips swap
		// between them.
		healthOnHud = new HealthOnHud();
		healthOnHud.setVisible(false);

		Button.ButtonStyle changeBtnStyle = new Button.ButtonStyle();
		changeBtnStyle.up = new TextureRegionDrawable(
				Assets.gameScreenAtlas.findRegion("change_up"));
		changeBtnStyle.down = new TextureRegionDrawable(
				Assets.gameScreenAtlas.findRegion("change_down"));
		changeButton = new Button(changeBtnStyle);
		changeButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				mapOnHud.setVisible(!mapOnHud.isVisible());
				healthOnHud.setVisible(!healthOnHud.isVisible());
				super.clicked(event, x, y);
			}
		});

		// Buttons start at their drawables' natural size; dividing by 5 turns a 100-wide image
		// into a 20-wide button, and the panel below is scaled from this width.
		changeButton.setSize(changeButton.getWidth() / 5,
				changeButton.getHeight() / 5);
		toggleMap.setSize(toggleMap.getWidth() / 5,
				toggleMap.getHeight() / 5);

		// The big map's start size is seven button widths, the same as the background square (140
		// in the example above).
		bigMap.setStartSize(changeButton.getWidth() * 7, getX(), getY());

		mapOnHud.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {

				bigMap.setVisible(true);
				game.game_screen.paused = true;
				if (game.game_screen.spaceship != null) {
					game.game_screen.spaceship.canControll = false;
				}
				bigMap.enlarge = true;
				// Mission numbers 3 and 4 match list entries 1 and 2, which are cast to Mission2
				// and Mission3 to report that the map was opened.
				if (game.storyHandler.getCurrentMission() == 3) ((Mission2) game.storyHandler.missions.get(1)).mapOpen();
				if (game.storyHandler.getCurrentMission() == 4) ((Mission3) game.storyHandler.missions.get(2)).mapOpen();
				mapOnHud.setVisible(false);
				toggleMap.setVisible(false);
				changeButton.setVisible(false);

				super.clicked(event, x, y);
			}
		});

		// Later children are drawn on top and hit first, so bigMap, added last, covers the rest.
		addActor(changeButton);
		addActor(mapOnHud);
		addActor(healthOnHud);
		addActor(bigMap);

		// The background is a square with its origin at its top-right corner, placed so that
		// corner meets the stage's top-right corner.
		bg.setSize(changeButton.getWidth() * 7, changeButton.getWidth() * 7);
		bg.setOrigin(bg.getWidth(), bg.getHeight());
		bg.setPosition(stage.getWidth() - bg.getWidth(), stage.getHeight()
				- bg.getHeight());
	}
	
	/**
	 * Rebuilds the background and both button styles from the atlas while keeping the existing
	 * actors, asks the map actors to do the same, and re-anchors the background.
	 */
	public void updateTextures()
	{
		bg = new Sprite(
				Assets.gameScreenAtlas.findRegion("radar_bg"));
		bg.setAlpha(0.7f);

		Button.ButtonStyle toggleStyle = new Button.ButtonStyle();
		final TextureRegionDrawable close_up = new TextureRegionDrawable(
				Assets.gameScreenAtlas.findRegion("close_panel_up"));
		final TextureRegionDrawable close_down = new TextureRegionDrawable(
				Assets.gameScreenAtlas.findRegion("close_panel_down"));
		final TextureRegionDrawable open_up = new TextureRegionDrawable(
				Assets.gameScreenAtlas.findRegion("open_panel_up"));
		final TextureRegionDrawable open_down = new TextureRegionDrawable(
				Assets.gameScreenAtlas.findRegion("open_panel_down"));

		toggleStyle.up = close_up;
		toggleStyle.down = close_down;

		toggleMap.setStyle(toggleStyle);
		
		mapOnHud.updateTextures();
		bigMap.updateTextures();
		
		Button.ButtonStyle changeBtnStyle = new Button.ButtonStyle();
		changeBtnStyle.up = new TextureRegionDrawable(
				Assets.gameScreenAtlas.findRegion("change_up"));
		changeBtnStyle.down = new TextureRegionDrawable(
				Assets.gameScreenAtlas.findRegion("change_down"));
		
		changeButton.setStyle(changeBtnStyle);
		
		bg.setSize(changeButton.getWidth() * 7, changeButton.getWidth() * 7);
		bg.setOrigin(bg.getWidth(), bg.getHeight());
		bg.setPosition(stage.getWidth() - bg.getWidth(), stage.getHeight()
				- bg.getHeight());
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		// Drawn before super.draw, so outside the group's transform, and skipped while the big map
		// covers the screen.
		if (!bigMap.isVisible()) {
			bg.draw(batch);
		}

		// Both buttons sit just left of the background. With an 800x480 stage, a 140 background
		// and 20-wide buttons, x is 640, the change button's y is 480 - 21 - 20 = 439 and the
		// toggle's y is 480 - 21 - 44 = 415.
		changeButton.setPosition(stage.getWidth() - bg.getWidth()
				- changeButton.getWidth(), (stage.getHeight() - bg.getHeight()
				* 0.15f)
				- changeButton.getHeight());
		toggleMap.setPosition(stage.getWidth() - bg.getWidth()
				- toggleMap.getWidth(), (stage.getHeight() - bg.getHeight()
				* 0.15f)
				- 2.2f * toggleMap.getHeight());

		mapOnHud.setPosition(stage.getWidth() - bg.getWidth(), stage.getHeight()
				- bg.getHeight());
		healthOnHud.setPosition(stage.getWidth() - bg.getWidth(),
				stage.getHeight() - bg.getHeight());

		// The panel's centre in stage coordinates, shifted by the group's x so the maps follow the
		// slide.
		mapOnHud.setGlobalPosition(stage.getWidth() - bg.getWidth() / 2 + getX(),
				stage.getHeight() - bg.getHeight() / 2);
		healthOnHud.setGlobalPosition(
				stage.getWidth() - bg.getWidth() / 2 + getX(), stage.getHeight()
						- bg.getHeight() / 2);

		// Adds getX because this sprite is not under the group's transform; the position takes
		// effect the next time the background is drawn.
		bg.setPosition(stage.getWidth() - bg.getWidth() + getX(), stage.getHeight()
				- bg.getHeight());

		super.draw(batch, parentAlpha);
	}

	public void setSpaceship(Spaceship spaceship) {
		mapOnHud.setSpaceship(spaceship);
		healthOnHud.setSpaceship(spaceship);
		bigMap.setSpaceship(spaceship);
	}

	/**
	 * The small map gets only planets and satellites, the stations go to the big map alone, and
	 * the group is then sized to the background square.
	 */
	public void setSpaceObjects(ArrayList<Planet> planets,
			ArrayList<Satellite> satellites, ArrayList<FuelStation> fuelStation,
			ArrayList<PartsStation> partsStations) {
		mapOnHud.setSpaceObjects(planets, satellites);
		bigMap.setSpaceObjects(planets, satellites, fuelStation, partsStations);
		setSize(bg.getWidth(), bg.getWidth());
	}

	@Override
	public void setPosition(float x, float y) {
		// Every outside call redefines the open-state x that the toggle slides back to.
		infoX = x;
		bg.setPosition(stage.getWidth() - bg.getWidth(), stage.getHeight()
				- bg.getHeight());
		mapOnHud.setGlobalPosition(x, y);
		bigMap.setGlobalPosition(x, y);
		super.setPosition(x, y);
	}

}

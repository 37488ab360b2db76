package nortavia;

import artillery.Artillery;

import galberia.Square;
import galberia.Triangle;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.jalnodor.space.Assets;
import com.jalnodor.space.GameCore;

import java.util.ArrayList;

import motors.Motor;

public class BuildScreen implements Screen {
	public float Credits;
	MotorPriceButton GoldJet;
	GameCore game;
	public Stage stage;
	public Stage buttonStage;
	int cubeSize;
	public Group listGroup;
	public ScrollPane scrollPane;
	Button toggleList;
	public Button backButton;
	public Button saveButton;
	public Button goButton;
	public int[][] bodyParts;
	ParticleEffectPool bombEffectPool;
	ParticleEffectPool disappearEffectPool;
	boolean elementCreated;
	boolean firstBody;
	public int[][] extraMotors;
	public int[][] extraArtillery;
	int[][] bodyMaterials;
	Sprite bgSprite;

	// true is maximized, false is minimized
	private boolean list_opened;
	Sprite stairSprite;
	Sprite gridSprite;
	Sprite buttonBg;
	Array<ParticleEffectPool.PooledEffect> effects;
	Array<ParticleEffectPool.PooledEffect> effects2;
	PopUp popup;
	PopUp goPopup;
	World world;

	InputMultiplexer inputHandler;

	private boolean saved;

	private float listX;

	@Override
	public void show() {
		Assets.loadBuildScreen();
		Assets.loadSpaceCraft();
		game.loadMaterials();
		bgSprite = new Sprite(
				Assets.buildScreenAtlas.findRegion("buildscreen"));
		bgSprite.setSize(160, 90);
		stairSprite = new Sprite(Assets.buildScreenAtlas.findRegion("stairs"));
		// The 1.1 factor follows the same camera zoom as the background.
		stairSprite.setSize(stage.getWidth() * 1.1f * 128 / 854f, stage
				.getHeight() * 1.1f * 409 / 480f);

		gridSprite = new Sprite(Assets.buildScreenAtlas.findRegion("grid"));
		gridSprite.setSize(cubeSize * 12.6f, cubeSize * 12.7f);
		buttonBg = new Sprite(Assets.buildScreenAtlas.findRegion("button_bg"));
		buttonBg.setPosition(-13,
				buttonStage.getHeight() - buttonBg.getHeight() + 7);
		updateMotorList();
		updateBodyPartsList();
		updateArtilleryList();
		updateMainList();
		TextureRegionDrawable background = new TextureRegionDrawable(
				Assets.buildScreenAtlas.findRegion("scroll_bg"));
		TextureRegionDrawable scroll = new TextureRegionDrawable(
				Assets.buildScreenAtlas.findRegion("scroll"));
		TextureRegionDrawable scroll_knob = new TextureRegionDrawable(
				Assets.buildScreenAtlas.findRegion("scroll_knob"));

		ScrollPane.ScrollPaneStyle paneStyle = new ScrollPane.ScrollPaneStyle(background, scroll,
				scroll_knob, scroll, scroll_knob);
		scrollPane.setStyle(paneStyle);

		Button.ButtonStyle toggleStyle = new Button.ButtonStyle();
		TextureRegionDrawable close_up = new TextureRegionDrawable(
				Assets.buildScreenAtlas.findRegion("close_panel_up"));
		TextureRegionDrawable close_down = new TextureRegionDrawable(
				Assets.buildScreenAtlas.findRegion("close_panel_down"));
		TextureRegionDrawable open_up = new TextureRegionDrawable(
				Assets.buildScreenAtlas.findRegion("open_panel_up"));
		TextureRegionDrawable open_down = new TextureRegionDrawable(
				Assets.buildScreenAtlas.findRegion("open_panel_down"));
		toggleStyle.up = close_up;
		toggleStyle.down = close_down;
		toggleList.setStyle(toggleStyle);
		toggleList.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if (list_opened) {
					// The style object is shared with the button, so changing it here changes the
					// button's look without calling setStyle again.
					toggleStyle.up = open_up;
					toggleStyle.down = open_down;
					listGroup.addAction(Actions.moveTo(
							listX + scrollPane.getWidth(), 5, 0.1f));
					list_opened = false;
				} else {
					toggleStyle.up = close_up;
					toggleStyle.down = close_down;
					listGroup.addAction(Actions.moveTo(listX, 5, 0.1f));
					list_opened = true;
				}
				super.clicked(event, x, y);
			}
		});

		popup.updateButtons(Assets.buildScreenAtlas);
		goPopup.updateButtons(Assets.buildScreenAtlas);

		Button.ButtonStyle goButtonStyle = new Button.ButtonStyle();
		goButtonStyle.up = new TextureRegionDrawable(
				Assets.buildScreenAtlas.findRegion("go_up"));
		goButtonStyle.down = new TextureRegionDrawable(
				Assets.buildScreenAtlas.findRegion("go_down"));

		Button.ButtonStyle backButtonStyle = new Button.ButtonStyle();
		backButtonStyle.up = new TextureRegionDrawable(
				Assets.buildScreenAtlas.findRegion("back_up"));
		backButtonStyle.down = new TextureRegionDrawable(
				Assets.buildScreenAtlas.findRegion("back_down"));
		Button.ButtonStyle saveButtonStyle = new Button.ButtonStyle();
		saveButtonStyle.up = new TextureRegionDrawable(
				Assets.buildScreenAtlas.findRegion("save_up"));
		saveButtonStyle.down = new TextureRegionDrawable(
				Assets.buildScreenAtlas.findRegion("save_down"));

		backButton.setStyle(backButtonStyle);
		saveButton.setStyle(saveButtonStyle);
		goButton.setStyle(goButtonStyle);

		popup.setVisible(false);

		Assets.music1.play();
		Credits = game.Credits;
		goPopup.setVisible(false);
		popup.setVisible(false);

		scientists.clear();

		for (Actor actor : buttonStage.getActors()) {
			actor.setTouchable(Touchable.enabled);
		}

		// A ship just loaded from the save starts out as saved.
		saved = true;
		stage.getCamera().position.set(38, 44, 0);
		((OrthographicCamera) stage.getCamera()).zoom = 1.1f;
		if (inputHandler != null) {
			Gdx.input.setInputProcessor(inputHandler);
		}
		// Bodies are destroyed in the world before the lists are cleared. Clearing alone would
		// leave them in the physics simulation with nothing referencing them.
		for (Triangle triangle : triangles) {
			world.destroyBody(triangle.getBody());
		}

		for (Square square : squares) {

			world.destroyBody(square.getBody());

		}
		triangles.clear();
		squares.clear();

		for (Motor motor : motors) {
			world.destroyBody(motor.getBody());
		}
		motors.clear();
		for (Artillery artillery : artilleries) {
			world.destroyBody(artillery.getBody());
		}

		artilleries.clear();
		firstBody = true;
		popup.setVisible(false);
		goPopup.setVisible(false);
		elementCreated = false;
		// Runs only after every old part is gone, so the stored ship is rebuilt into an empty
		// world.
		createSaveShip();
		// A button's position in its list is its index into the count arrays. indexOf returns the
		// first match, so a button added twice would always read and write the first slot.
		for (BodyPartButton button : SquarePartButtons) {
			button.setCount(game.squareCount[SquarePartButtons.indexOf(button)]);
			squareCount[SquarePartButtons.indexOf(button)] = game.squareCount[SquarePartButtons
					.indexOf(button)];
		}
		for (BodyPartButton button : TrianglePartButtons) {
			button.setCount(game.triCount[TrianglePartButtons.indexOf(button)]);
			triCount[TrianglePartButtons.indexOf(button)] = game.triCount[TrianglePartButtons
					.indexOf(button)];

		}
		GunBtn.updateSprites();
		MachinegunBtn.updateSprites();
		ShotgunBtn.updateSprites();
		RocketgunBtn.updateSprites();
		FutureJet.updateSprites();
		Rocket.updateSprites();
		SpaceJet.updateSprites();
		GoldJet.updateSprites();
		game.storyHandler.tutorial.updateSprites();
	}

	/**
	 * Repeats the count sync done at the end of show(), copying the game's counts into both the
	 * buttons and this screen's working arrays.
	 */
	public void updatePartCount() {
		for (BodyPartButton button : SquarePartButtons) {
			button.setCount(game.squareCount[SquarePartButtons.indexOf(button)]);
			squareCount[SquarePartButtons.indexOf(button)] = game.squareCount[SquarePartButtons
					.indexOf(button)];
		}
		for (BodyPartButton button : TrianglePartButtons) {
			button.setCount(game.triCount[TrianglePartButtons.indexOf(button)]);
			triCount[TrianglePartButtons.indexOf(button)] = game.triCount[TrianglePartButtons
					.indexOf(button)];

		}
	}

	@Override
	public void resize(int width, int height) {
		stage.getViewport().update(width, height);
		buttonStage.getViewport().update(width, height);
		// The list's open position is its right edge flush with the stage. listX stores it for the
		// toggle, which slides the list one pane width to the right to hide it.
		listGroup.setPosition(buttonStage.getWidth() - scrollPane.getWidth(), 5);
		listX = listGroup.getX();

		backButton.setPosition(0, buttonStage.getHeight() - saveButton.getHeight());
		goButton.setPosition(buttonStage.getWidth() - goButton.getWidth(),
				buttonStage.getHeight() - saveButton.getHeight());
		saveButton.setPosition(buttonStage.getWidth() / 2f
				- saveButton.getWidth() / 2f, buttonStage.getHeight()
				- saveButton.getHeight());
		popup.setPosition(
				buttonStage.getWidth() / 2f - popup.getWidth() / 2f,
				buttonStage.getHeight() / 2f - popup.getHeight() / 2f);
		goPopup.setPosition(buttonStage.getWidth() / 2f - goPopup.getWidth()
				/ 2f, buttonStage.getHeight() / 2f - goPopup.getHeight() / 2f);
		// Scaled by 1.1 to match the camera zoom of 1.1 set in show(), so the background still
		// covers the wider visible area.
		bgSprite.setSize(stage.getWidth() * 1.1f, stage.getHeight() * 1.1f);
		for (Scientist scientist : scientists) {
			scientist.y = -stage.getHeight() / 2f + 40;
		}
	}

	/**
	 * Writes the four 11x11 grids in a fixed order: body parts, motors, artillery, then materials.
	 * Each grid goes row by row from i = 10 down to 0, and within a row from column j = 0 to 10,
	 * since the first index is the column. Every value is followed by one space, so the string
	 * holds 4 * 121 = 484 numbers and ends in a space. Whatever reads "data" back must use the
	 * same order.
	 */
	private void save() {

		String bodyData = "";
		for (int i = 10; i >= 0; --i) {
			for (int j = 0; j < 11; j++) {
				bodyData += bodyParts[j][i];
				bodyData += " ";
			}
		}
		for (int i = 10; i >= 0; --i) {
			for (int j = 0; j < 11; j++) {
				bodyData += extraMotors[j][i];
				bodyData += " ";
			}
		}
		for (int i = 10; i >= 0; --i) {
			for (int j = 0; j < 11; j++) {
				bodyData += extraArtillery[j][i];
				bodyData += " ";
			}
		}
		for (int i = 10; i >= 0; --i) {
			for (int j = 0; j < 11; j++) {
				bodyData += bodyMaterials[j][i];
				bodyData += " ";
			}
		}

		game.putString("data", bodyData);
		// Credits are written back to the game only here, so leaving the screen without saving
		// drops any credit changes. Part counts are persisted in hide() either way.
		game.Credits = Credits;
		game.prefs.putFloat("Credits", game.Credits);
		// Only the first four entries of each count array are stored, under "tri0".."tri3" and
		// "sq0".."sq3".
		for (int i = 0; i < 4; i++) {
			game.prefs.putInteger("tri" + i, game.triCount[i]);
			game.prefs.putInteger("sq" + i, game.squareCount[i]);
		}

		game.prefs.flush();
	}

	@Override
	public void resume() {

	}

	@Override
	public void pause() {

	}

	@Override
	public void hide() {
		Assets.disposeBuildScreen();
		Assets.disposeSpaceCraft();
		Assets.music1.stop();
		// The working counts are copied into the game before being persisted, so both stay in
		// sync.
		for (int i = 0; i < 4; i++) {
			game.squareCount[i] = squareCount[i];
			game.triCount[i] = triCount[i];
		}
		for (int i = 0; i < 4; i++) {
			game.prefs.putInteger("tri" + i, game.triCount[i]);
			game.prefs.putInteger("sq" + i, game.squareCount[i]);
		}
		// Persist the part counts even if the ship was not saved
		game.prefs.flush();

	}

	@Override
	public void dispose() {

	}

	private void addSolderingEffect(float x, float y) {
		ParticleEffectPool.PooledEffect effect = bombEffectPool.obtain();
		effect.setPosition(x, y);
		effects.add(effect);
	}

	private void addDisappearEffect(float x, float y) {
		ParticleEffectPool.PooledEffect effect = disappearEffectPool.obtain();
		effect.setPosition(x, y);
		effects2.add(effect);
	}

	private class Scientist {
		float currTime;
		float changeTime = 0.075f;
		float x, y, vX;
		int currFrame = 0;

		public Scientist(float x, float y, float vX) {
			this.x = x;
			this.y = y;
			this.vX = vX;
		}

		/**
		 * The scientist sprites are shared by every Scientist, so scale and position are set right
		 * before each draw. A vX of zero or less flips the sprite to face left.
		 */
		public void draw(SpriteBatch batch, float delta) {
			if (vX > 0)
				Assets.scientist[currFrame].setScale(1, 1);
			else
				Assets.scientist[currFrame].setScale(-1, 1);
			Assets.scientist[currFrame].setPosition(x, y);
			Assets.scientist[currFrame].draw(batch);
			// Move him accordingly to his vX
			x += vX * delta;
			currTime += delta;
			if (currTime > changeTime) {
				// The frame advances every 0.075 s and cycles through 0..7. Resetting to 0 drops
				// the leftover time, so frames run slightly slower than that at low frame rates.
				currTime = 0;
				currFrame++;
				if (currFrame >= 8)
					currFrame = 0;

			}

		}

	}

	int[] squareCount, triCount;
	ArrayList<Square> squares;
	ArrayList<Triangle> triangles;
	ArrayList<Motor> motors;
	ArrayList<Artillery> artilleries;

	ArrayList<BodyPartButton> SquarePartButtons, TrianglePartButtons;
	PartPriceButton GunBtn, MachinegunBtn, ShotgunBtn, RocketgunBtn;
	MotorPriceButton FutureJet, Rocket, SpaceJet;
	ArrayList<Scientist> scientists;

	private class BodyPartButton extends Button {
		int count;

		public BodyPartButton(Drawable up, int count) {
			super(up);
			this.count = count;

			// fontBg is shared, so every new button resets its size and alpha.
			Assets.fontBg.setSize(80, 80);
			Assets.fontBg.setAlpha(1f);
		}

		@Override
		public void draw(Batch batch, float parentAlpha) {

			// The background and count are drawn before super.draw, so the button image sits on
			// top of them.
			Assets.fontBg.setPosition(getX() - 20, getY() - 30);
			Assets.font26.setColor(1f, 1f, 1f, 1f);
			Assets.fontBg.draw(batch);
			Assets.font26.draw(batch, count + "", (getX() + 2),
					(getY() + 25) - 29);
			super.draw(batch, parentAlpha);
		}

		public void setCount(int count) {
			this.count = count;

		}
	}

}

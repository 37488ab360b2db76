/*
 * Main menu screen: a background sprite is drawn through its own camera and batch, and a stage
 * holds a button backdrop plus continue, new game and settings buttons. Continue and new game both
 * switch to the game's build screen, while settings has no listener. Menu assets are loaded on
 * construction and on show and are disposed on hide. For that reason show rebuilds every button
 * style and sprite from the freshly loaded atlas, and it also makes the stage the input processor.
 */
package nortavia;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.jalnodor.space.Assets;
import com.jalnodor.space.GameCore;

public class MenuScreen implements Screen {

	ExtendViewport viewport;
	GameCore game;
	SpriteBatch batch;
	OrthographicCamera camera;
	World world;
	Stage stage;
	Button continueButton, newButton, settings;
	Sprite buttonBg, bg;
	
	public MenuScreen(GameCore game){
		this.game=game;
		
		Assets.loadMenuScreen();
		
		batch=new SpriteBatch();
		camera=new OrthographicCamera();
		// The background camera starts at 854 by 480, and resize later keeps its height at 480.
		camera.setToOrtho(false, 854, 480);
		
		world=new World(Vector2.Zero, false);
		
		stage=new Stage();
		// The stage stretches a fixed 854 by 480 world to fit the window, so the button positions
		// below are in that space whatever the screen shape.
		stage.setViewport(new StretchViewport(854, 480));
		
		Button.ButtonStyle continueButtonStyle=new Button.ButtonStyle();                      
		continueButtonStyle.up=new TextureRegionDrawable(Assets.menuScreenAtlas.findRegion("continue_up"));
		continueButtonStyle.down=new TextureRegionDrawable(Assets.menuScreenAtlas.findRegion("continue_down"));
		continueButton=new Button(continueButtonStyle);
		continueButton.addListener(new ClickListener(){
			public void clicked (InputEvent event, float x, float y){
			game.setScreen(game.build_screen);
			super.clicked(event, x, y);
			}
		});
		
		continueButton.setPosition(35, 21);
		stage.addActor(continueButton);
		
		Button.ButtonStyle newStyle=new Button.ButtonStyle();
		newStyle.up=new TextureRegionDrawable(Assets.menuScreenAtlas.findRegion("newgame_up"));
		newStyle.down=new TextureRegionDrawable(Assets.menuScreenAtlas.findRegion("newgame_down"));
		newButton=new Button(newStyle);
		newButton.addListener(new ClickListener(){
			public void clicked (InputEvent event, float x, float y){
			game.setScreen(game.build_screen);
			super.clicked(event, x, y);
			}
		});
		// Buttons are spaced by the new game button's width: with a width of 200 the three buttons
		// start at x 35, 305 and 580.
		newButton.setPosition(newButton.getWidth()+105, 21);
		stage.addActor(newButton);
		
		Button.ButtonStyle settingsStyle= new Button.ButtonStyle();
		settingsStyle.up=new TextureRegionDrawable(Assets.menuScreenAtlas.findRegion("settings_up"));
		settingsStyle.down=new TextureRegionDrawable(Assets.menuScreenAtlas.findRegion("settings_down"));
		settings=new Button(settingsStyle);
		settings.setPosition(newButton.getWidth()*2+180, 21);
		
		stage.addActor(settings);
		
		buttonBg=new Sprite(Assets.menuScreenAtlas.findRegion("menu_button_bg"));
		buttonBg.setPosition(-18, 0);
		
		bg=new Sprite(Assets.menuScreenAtlas.findRegion("menu_bg"));
		
		// Moving the stage camera by half of 854 by 480 makes the visible area run from 0 to 854
		// and 0 to 480, the space the button coordinates are given in.
		stage.getCamera().translate(427, 240, 0);
		Assets.disposeMenuScreen();
	}

	@Override
	public void render(float delta) {
		Gdx.gl.glClearColor(0.20392157f, 0.28627452f, 0.36862746f, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		
		camera.update();
		batch.setProjectionMatrix(camera.combined);
		
		batch.begin();
		
		bg.draw(batch);
		// The position set here takes effect from the next draw and centers the background on the
		// camera origin.
		bg.setPosition(-bg.getWidth()/2, -bg.getHeight()/2);
		
		batch.end();
		// Applying the stage viewport sets the GL viewport for the stage's batch, which draws the
		// backdrop under the buttons before stage.draw renders them.
		stage.getViewport().apply();
				
		stage.getBatch().begin();
		buttonBg.draw(stage.getBatch());
		stage.getBatch().end();
		
		stage.act(delta);
		stage.draw();
	}

	@Override
	public void resize(int width, int height) {
		
		if(stage!=null){
			stage.getViewport().update(width, height);
		}
		// Height stays at 480 and width scales with the aspect ratio using integer division: 1920
		// by 1080 gives 921600/1080 = 853. Recentering at the origin matches the centered
		// background.
		camera.setToOrtho(false, (width*480)/height, 480);
		camera.position.set(0,0,0);

	}

	@Override
	public void show() {
		// hide released the menu assets, so they are reloaded here before any region lookup below.
		Assets.loadMenuScreen();
		
		Button.ButtonStyle continueButtonStyle=new Button.ButtonStyle();                      
		continueButtonStyle.up=new TextureRegionDrawable(Assets.menuScreenAtlas.findRegion("continue_up"));
		continueButtonStyle.down=new TextureRegionDrawable(Assets.menuScreenAtlas.findRegion("continue_down"));
		continueButton.setStyle(continueButtonStyle);
		
		Button.ButtonStyle newStyle=new Button.ButtonStyle();
		newStyle.up=new TextureRegionDrawable(Assets.menuScreenAtlas.findRegion("newgame_up"));
		newStyle.down=new TextureRegionDrawable(Assets.menuScreenAtlas.findRegion("newgame_down"));
		newButton.setStyle(newStyle);
		
		Button.ButtonStyle settingsStyle= new Button.ButtonStyle();
		settingsStyle.up=new TextureRegionDrawable(Assets.menuScreenAtlas.findRegion("settings_up"));
		settingsStyle.down=new TextureRegionDrawable(Assets.menuScreenAtlas.findRegion("settings_down"));
		settings.setStyle(settingsStyle);
		
		buttonBg=new Sprite(Assets.menuScreenAtlas.findRegion("menu_button_bg"));
		buttonBg.setPosition(-18, 0);
		
		bg=new Sprite(Assets.menuScreenAtlas.findRegion("menu_bg"));
		
		if(stage!=null){
			Gdx.input.setInputProcessor(stage);
		}
	}

	@Override
	public void hide() {
		// Releases the menu assets whenever another screen replaces this one; show reloads them.
		Assets.disposeMenuScreen();
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void dispose() {
		// The world is created in the constructor and released here, with no other use in this
		// class.
		batch.dispose();
		stage.dispose();
		world.dispose();
	}

}

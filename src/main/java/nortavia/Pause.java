/*
 * Builds the in-game pause overlay. Unless the ship is killed, the pause button reveals continue,
 * settings, menu and explode buttons plus credit and material readouts, and hides itself. Each
 * click handler calls a hook method that does nothing here unless it is overridden.
 * setButtonsVisible is the one switch between the running and paused layouts, and the constructor
 * ends in the running layout. updateTextures rebuilds every button style from the current atlas
 * and passes the call on to both readouts.
 */
package nortavia;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.jalnodor.space.Assets;
import com.jalnodor.space.GameCore;

public class Pause extends Group {
	
	GameCore game;
	Button pauseButton, continueButton, menuButton, settingsButton, explode;
	CreditActor creditActor;
    MaterialActor materialActor;
	
	public Pause(GameCore game, Stage fontStage){
		this.game=game;
		
		final Button.ButtonStyle pauseStyle=new Button.ButtonStyle();
		pauseStyle.up=new TextureRegionDrawable(Assets.gameScreenAtlas.findRegion("pause_up"));
		pauseStyle.down=new TextureRegionDrawable(Assets.gameScreenAtlas.findRegion("pause_down"));
		pauseButton=new Button(pauseStyle);
		// getHeight() is read before this group has any size, so it is 0 and every y in the
		// constructor is a negative offset below the group's origin. With a 100-unit pause button,
		// this one sits at y -70.
		pauseButton.setPosition(10, (getHeight()-pauseButton.getHeight()*0.7f));
		
		// Halving happens after positioning, so the offset above uses the unscaled height.
		pauseButton.setSize(pauseButton.getWidth()/2, pauseButton.getHeight()/2);
		pauseButton.addListener(new ClickListener(){
			public void clicked (InputEvent event, float x, float y){
				// game_screen.spaceship must be set when this is clicked, and pausing is ignored
				// once the ship is killed. The layout switch runs before the hook.
				if (!game.game_screen.spaceship.isKilled()){
					setButtonsVisible(true);
					pauseClicked();
				}
				super.clicked(event, x, y);
				}
		});
		
		addActor(pauseButton);
		
		creditActor=new CreditActor(fontStage);
    	// Both readouts take their offset from the already halved pause button height.
    	creditActor.setPosition(20, (getHeight()-pauseButton.getHeight()));
    	materialActor=new MaterialActor(fontStage, game);
    	materialActor.setPosition(150, (getHeight()-pauseButton.getHeight()));
    	addActor(creditActor);
    	addActor(materialActor);
		
		final Button.ButtonStyle continueStyle=new Button.ButtonStyle();
		continueStyle.up=new TextureRegionDrawable(Assets.gameScreenAtlas.findRegion("pause_continue_up"));
		continueStyle.down=new TextureRegionDrawable(Assets.gameScreenAtlas.findRegion("pause_continue_down"));
		continueButton=new Button(continueStyle);
		// Buttons stack downward in steps of 1.2 button heights: with height 100, continue is at
		// -240, settings at -360, menu at -480 and explode at -600.
		continueButton.setPosition(10, (getHeight()-continueButton.getHeight()*2*1.2f));
		continueButton.addListener(new ClickListener(){
			public void clicked (InputEvent event, float x, float y){
				continueClicked();
				
				super.clicked(event, x, y);
				}
		});
		
		addActor(continueButton);
		
		final Button.ButtonStyle menuStyle=new Button.ButtonStyle();
		menuStyle.up=new TextureRegionDrawable(Assets.gameScreenAtlas.findRegion("pause_menu_up"));
		menuStyle.down=new TextureRegionDrawable(Assets.gameScreenAtlas.findRegion("pause_menu_down"));
		menuButton=new Button(menuStyle);
		menuButton.setPosition(10, (getHeight()-4*continueButton.getHeight()*1.2f));
		menuButton.addListener(new ClickListener(){
			public void clicked (InputEvent event, float x, float y){
				menuClicked();
			
				super.clicked(event, x, y);
				}
		});
		addActor(menuButton);
		
		final Button.ButtonStyle settingsStyle=new Button.ButtonStyle();
		settingsStyle.up=new TextureRegionDrawable(Assets.gameScreenAtlas.findRegion("pause_settings_up"));
		settingsStyle.down=new TextureRegionDrawable(Assets.gameScreenAtlas.findRegion("pause_settings_down"));
		settingsButton=new Button(settingsStyle);
		settingsButton.setPosition(10, (getHeight()-settingsButton.getHeight()*3*1.2f));
		settingsButton.addListener(new ClickListener(){
			public void clicked (InputEvent event, float x, float y){
				settingsClicked();
			
				super.clicked(event, x, y);
				}
		});
		addActor(settingsButton);
		
		
		final Button.ButtonStyle explodeStyle=new Button.ButtonStyle();
		explodeStyle.up=new TextureRegionDrawable(Assets.gameScreenAtlas.findRegion("explode_up"));
		explodeStyle.down=new TextureRegionDrawable(Assets.gameScreenAtlas.findRegion("explode_down"));
		explode=new Button(explodeStyle);
		explode.setPosition(50, (getHeight()-5*settingsButton.getHeight()*1.2f));
		// Shrunk to a third after positioning, and indented to x 50, unlike the other buttons at
		// 10.
		explode.setSize(explode.getWidth()/3, explode.getHeight()/3);
		explode.addListener(new ClickListener(){
			public void clicked (InputEvent event, float x, float y){
				explodeClicked();
			
				super.clicked(event, x, y);
				}
		});
		addActor(explode);

		// Starts in the running layout, where only the pause button and any later children stay
		// visible.
		setButtonsVisible(false);
	}
	
	/**
	 * Hooks called by the button listeners; in this class they do nothing.
	 */
	public void explodeClicked(){}
	public void continueClicked(){}
	public void menuClicked(){}
	public void settingsClicked(){}
	public void pauseClicked(){}
	
	/**
	 * true shows the paused layout and hides the pause button, and false does the reverse; the
	 * pause button's visibility is always the opposite of the rest.
	 */
	public void setButtonsVisible(boolean visible){
		settingsButton.setVisible(visible);
		menuButton.setVisible(visible);
		continueButton.setVisible(visible);
		creditActor.setVisible(visible);
    	materialActor.setVisible(visible);
    	pauseButton.setVisible(!visible);
    	explode.setVisible(visible);
	}
	
	public void updateTextures(){
		// New styles go onto the existing buttons, so their listeners, positions and sizes are
		// kept.
		final Button.ButtonStyle pauseStyle=new Button.ButtonStyle();
		pauseStyle.up=new TextureRegionDrawable(Assets.gameScreenAtlas.findRegion("pause_up"));
		pauseStyle.down=new TextureRegionDrawable(Assets.gameScreenAtlas.findRegion("pause_down"));
		pauseButton.setStyle(pauseStyle);
		
		creditActor.updateTextures();
		materialActor.updateTextures();
		
		final Button.ButtonStyle continueStyle=new Button.ButtonStyle();
		continueStyle.up=new TextureRegionDrawable(Assets.gameScreenAtlas.findRegion("pause_continue_up"));
		continueStyle.down=new TextureRegionDrawable(Assets.gameScreenAtlas.findRegion("pause_continue_down"));
		continueButton.setStyle(continueStyle);
		
		final Button.ButtonStyle menuStyle=new Button.ButtonStyle();
		menuStyle.up=new TextureRegionDrawable(Assets.gameScreenAtlas.findRegion("pause_menu_up"));
		menuStyle.down=new TextureRegionDrawable(Assets.gameScreenAtlas.findRegion("pause_menu_down"));
		menuButton.setStyle(menuStyle);
		
		final Button.ButtonStyle settingsStyle=new Button.ButtonStyle();
		settingsStyle.up=new TextureRegionDrawable(Assets.gameScreenAtlas.findRegion("pause_settings_up"));
		settingsStyle.down=new TextureRegionDrawable(Assets.gameScreenAtlas.findRegion("pause_settings_down"));
		settingsButton.setStyle(settingsStyle);
		
		final Button.ButtonStyle explodeStyle=new Button.ButtonStyle();
		explodeStyle.up=new TextureRegionDrawable(Assets.gameScreenAtlas.findRegion("explode_up"));
		explodeStyle.down=new TextureRegionDrawable(Assets.gameScreenAtlas.findRegion("explode_down"));
		explode.setStyle(explodeStyle);
	}
}

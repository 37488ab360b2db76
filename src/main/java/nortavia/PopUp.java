/*
 * Scene2d group that draws a dialog background with yes, no and close buttons. Each button's
 * listener calls an empty hook (yesClicked, noClicked, xClicked) that a subclass or anonymous
 * override fills in. updateButtons swaps the drawables to another atlas and keeps the same Button
 * actors and their listeners. setVisible(true) puts the group below the bottom edge and slides it
 * to its remembered home position over 0.3 seconds.
 */
package nortavia;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

public class PopUp extends Group {
	/**
	 * Home position for the slide-in, recorded by setPosition while x is still 0.
	 */
	private float x = 0, y = 0;
	public PopUp(TextureAtlas ui) {
		
		bgSprite = new Sprite(ui.findRegion("Popup_save"));
		Button.ButtonStyle xButtonStyle = new Button.ButtonStyle();
		xButtonStyle.up = new TextureRegionDrawable(ui.findRegion("close_up"));
		xButtonStyle.down = new TextureRegionDrawable(ui.findRegion("close_down"));
		xButton = new Button(xButtonStyle);
		xButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// The hook runs before ClickListener's own clicked handling.
				xClicked();
				super.clicked(event, x, y);
			}
		});

		Button.ButtonStyle yesButtonStyle = new Button.ButtonStyle();
		yesButtonStyle.up = new TextureRegionDrawable(ui.findRegion("Yes_up"));
		yesButtonStyle.down = new TextureRegionDrawable(ui.findRegion("Yes_down"));
		yesButton = new Button(yesButtonStyle);
		Button.ButtonStyle noButtonStyle = new Button.ButtonStyle();
		noButtonStyle.up = new TextureRegionDrawable(ui.findRegion("No_up"));
		noButtonStyle.down = new TextureRegionDrawable(ui.findRegion("No_down"));
		noButton = new Button(noButtonStyle);
		
		yesButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				yesClicked();
				super.clicked(event, x, y);
			}
		});
		noButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				noClicked();
				super.clicked(event, x, y);
			}
		});
		
		addActor(yesButton);
		addActor(noButton);
		addActor(xButton);
		// Bounds come from the background size and are set before placing the close button, whose
		// position uses getWidth and getHeight.
		setBounds(0, 0, bgSprite.getWidth(), bgSprite.getHeight());
		yesButton.setPosition(40, 50);
		xButton.setPosition(getWidth() - xButton.getWidth(), getHeight() - xButton.getHeight());
		// Yes sits 40 in from the left and No 40 in from the right, both 50 up; close sits in the
		// top-right corner.
		noButton.setPosition(bgSprite.getWidth() - 40 - noButton.getWidth(), 50);
	}
	
	public void updateButtons(TextureAtlas ui) {
		// Only the background sprite and button styles change; group bounds and button positions
		// stay as the constructor set them.
		bgSprite = new Sprite(ui.findRegion("Popup_save"));
		Button.ButtonStyle xButtonStyle = new Button.ButtonStyle();
		xButtonStyle.up = new TextureRegionDrawable(ui.findRegion("close_up"));
		xButtonStyle.down = new TextureRegionDrawable(ui.findRegion("close_down"));
		xButton.setStyle(xButtonStyle);
		
		Button.ButtonStyle yesButtonStyle = new Button.ButtonStyle();
		yesButtonStyle.up = new TextureRegionDrawable(ui.findRegion("Yes_up"));
		yesButtonStyle.down = new TextureRegionDrawable(ui.findRegion("Yes_down"));
		yesButton.setStyle(yesButtonStyle);
		Button.ButtonStyle noButtonStyle = new Button.ButtonStyle();
		noButtonStyle.up = new TextureRegionDrawable(ui.findRegion("No_up"));
		noButtonStyle.down = new TextureRegionDrawable(ui.findRegion("No_down"));
		noButton.setStyle(noButtonStyle);
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha) {
		// The background is drawn before the children so the buttons appear on top of it.
		bgSprite.setPosition(getX(), getY());
		bgSprite.draw(batch);
		super.draw(batch, parentAlpha);
	}
	
	Sprite bgSprite;
	Button xButton, yesButton, noButton;
	public void yesClicked() {	
	}
	public void noClicked() {
	}
	public void xClicked() {
	}

	@Override
	public void setPosition(float x, float y) {
		// The home is recorded only while x is 0: after setPosition(100, 200) then
		// setPosition(300, 50), the home stays (100, 200). If the first x is 0, later calls keep
		// replacing it.
		if(this.x == 0) {
			this.x = x;
			this.y = y;
		}
		super.setPosition(x, y);
	}
	
	boolean visibility = false;	
	@Override
	public void setVisible(boolean visible) {
		if(visible) {
			visibility = visible;
			// super.setPosition is used so the off-screen start does not pass through this
			// override and overwrite the home.
			super.setPosition(x, -getHeight());
			// E.g. with home (100, 200), the group moves from (100, -height) to (100, 200) in 0.3
			// seconds.
			addAction(Actions.moveTo(x, y, 0.3f));
		}
		if(!visible) {
			// Hiding has no animation; the group disappears at once.
			visibility = visible;
		}
		super.setVisible(visible);
	}
	/**
	 * Reports the value last set through this class's setVisible.
	 */
	public boolean getVisible() {
		return visibility;
	}
}

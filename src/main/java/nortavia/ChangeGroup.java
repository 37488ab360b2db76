/*
 * A panel, hidden at first, that converts the ship's raw metal into triangle and square pieces.
 * Each of the eight buttons checks the ship's stock of one metal. If there is enough, it subtracts
 * the cost and increments the matching slot of the game's triCount or squareCount arrays (index 0
 * aluminum, 1 iron, 2 titan, 3 gold). draw paints the background, then switches to a second
 * stage's batch to print stocks, costs and counts, then returns to the group's batch for icons and
 * child buttons. setSpaceship must be called before any conversion button is clicked, since the
 * listeners read the ship without a null check.
 */
package nortavia;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.jalnodor.space.Assets;
import com.jalnodor.space.GameCore;

import missions.Mission3;

import spaceship.Spaceship;

public class ChangeGroup extends Group {
	
	/**
	 * Source of the metal stocks; null until setSpaceship is called, which draw tolerates by
	 * showing zeros.
	 */
	Spaceship spaceship;
	GameCore game;
	/**
	 * Stage whose batch draws the text; its coordinate space differs from this group's, hence the
	 * much larger text offsets used in draw.
	 */
	Stage fontStage;
	/**
	 * Background sprite drawn at its own position rather than through the group, so setPosition
	 * has to move it explicitly.
	 */
	private Sprite bg;
	Button closeButton;
	Button alumTriangle;
	Button alumSquare;
	Button ironTriangle;
	Button ironSquare;
	Button titanTriangle;
	Button titanSquare;
	Button goldTriangle;
	Button goldSquare;

	public ChangeGroup (Stage stage, final GameCore game) {
		this.game = game;
		fontStage = stage;
		bg = Assets.changeBg;
		bg.setOrigin (0,0);
		// Shrinks the background (width over 1.7, height over 1.8) and sizes the group to match,
		// so the close button placement below uses these bounds.
		bg.setSize(bg.getWidth()/1.7f, bg.getHeight()/1.8f);
		setBounds(0, 0, bg.getWidth(), bg.getHeight());
		Button.ButtonStyle closeBtnStyle = new Button.ButtonStyle ();
		closeBtnStyle.up = new TextureRegionDrawable (Assets.gameScreenAtlas.findRegion ("close_up") );
		closeBtnStyle.down = new TextureRegionDrawable (Assets.gameScreenAtlas.findRegion ("close_down") );
	
		closeButton = new Button (closeBtnStyle);
		// Puts the close button in the top-right corner, inset by one and a half button widths and
		// 1.2 button heights.
		closeButton.setPosition(this.getWidth() - closeButton.getWidth()*1.5f, this.getHeight() - closeButton.getHeight()*1.2f);
		addActor(closeButton);
		closeButton.addListener(new ClickListener () {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Closing resumes the game before hiding the panel; when the current mission
				// number is 4, the third entry of the mission list is told the station closed,
				// which requires that entry to be a Mission3.
				game.game_screen.resumeGame();
				setVisible(false);
				if (game.storyHandler.getCurrentMission() == 4) ((Mission3) game.storyHandler.missions.get(2)).stationClosed();
				super.clicked(event, x, y);
			}
		});
		
		// initializing actors
		TextureRegionDrawable triUp = new TextureRegionDrawable (Assets.gameScreenAtlas.findRegion ("triangle_up") );
		TextureRegionDrawable triDown = new TextureRegionDrawable (Assets.gameScreenAtlas.findRegion ("triangle_down") );
		TextureRegionDrawable squareUp = new TextureRegionDrawable (Assets.gameScreenAtlas.findRegion ("square_up") );
		TextureRegionDrawable squareDown = new TextureRegionDrawable (Assets.gameScreenAtlas.findRegion ("square_down") );
		
		// Every conversion button below follows one pattern: a triangle costs a base amount of its
		// metal and a square costs double. Base costs are aluminum 1, iron 2, titan 4 and gold 6.
		// With aluminumKg at 3, one square click leaves 1 and adds one to squareCount[0]; a second
		// square click then changes nothing.
		alumTriangle = new Button (triUp, triDown);
		alumTriangle.setPosition(170, 180);
		alumTriangle.setSize(30, 30);
		alumTriangle.addListener(new ClickListener () {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// The check keeps the stock from going negative; a click without enough metal
				// leaves both the stock and the counts unchanged.
				if (spaceship.aluminumKg >= 1) {
					game.triCount[0]++;
					spaceship.aluminumKg--;
				}
				super.clicked(event, x, y);
			}
		});
		addActor(alumTriangle);
		alumSquare = new Button (squareUp, squareDown);
		alumSquare.setPosition(310, 180);
		alumSquare.setSize(30, 30);
		alumSquare.addListener(new ClickListener () {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if (spaceship.aluminumKg >= 2) {
					game.squareCount[0]++;
					spaceship.aluminumKg -= 2;
				}
				super.clicked(event, x, y);
			}
		});
		addActor(alumSquare);
		ironTriangle = new Button (triUp, triDown);
		ironTriangle.setPosition(170, 120);
		ironTriangle.setSize(30, 30);
		ironTriangle.addListener(new ClickListener () {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if (spaceship.ironKg >= 2) {
					game.triCount[1]++;
					spaceship.ironKg -= 2;
				}
				super.clicked(event, x, y);
			}
		});
		addActor(ironTriangle);
		ironSquare = new Button (squareUp, squareDown);
		ironSquare.setPosition(310, 120);
		ironSquare.setSize(30, 30);
		ironSquare.addListener(new ClickListener () {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if (spaceship.ironKg >= 4) {
					game.squareCount[1]++;
					spaceship.ironKg -= 4;
				}
				super.clicked(event, x, y);
			}
		});
		addActor(ironSquare);
		titanTriangle = new Button (triUp, triDown);
		titanTriangle.setPosition(170, 65);
		titanTriangle.setSize(30, 30);
		titanTriangle.addListener(new ClickListener () {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if (spaceship.titanKg >= 4) {
					game.triCount[2]++;
					spaceship.titanKg -= 4;
				}
				super.clicked(event, x, y);
			}
		});
		addActor(titanTriangle);
		titanSquare = new Button (squareUp, squareDown);
		titanSquare.setPosition(310, 65);
		titanSquare.setSize(30, 30);
		titanSquare.addListener(new ClickListener () {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if (spaceship.titanKg >= 8) {
					game.squareCount[2]++;
					spaceship.titanKg -= 8;
				}
				super.clicked(event, x, y);
			}
		});
		addActor(titanSquare);
		goldTriangle = new Button (triUp, triDown);
		goldTriangle.setPosition(170, 10);
		goldTriangle.setSize(30, 30);
		goldTriangle.addListener(new ClickListener () {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if (spaceship.goldKg >= 6) {
					game.triCount[3]++;
					spaceship.goldKg -= 6;
				}
				super.clicked(event, x, y);
			}
		});
		addActor(goldTriangle);
		goldSquare = new Button (squareUp, squareDown);
		goldSquare.setPosition(310, 10);
		goldSquare.setSize(30, 30);
		goldSquare.addListener(new ClickListener () {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if (spaceship.goldKg >= 12) {
					game.squareCount[3]++;
					spaceship.goldKg -= 12;
				}
				super.clicked(event, x, y);
			}
		});
		addActor(goldSquare);
		// The panel starts hidden and the close button hides it again, so it only appears after
		// setVisible(true) is called on it.
		setVisible(false);
	}
	
	/**
	 * Rebuilds drawables from the current Assets atlas. The close button receives a fresh style,
	 * while the eight conversion buttons keep their style objects and only have up and down
	 * replaced. The background is resized with the same divisors as the constructor and placed 15
	 * left and 10 below the group.
	 */
	public void updateTextures () {
		bg = Assets.changeBg;
		bg.setOrigin (0,0);
		bg.setSize(bg.getWidth()/1.7f, bg.getHeight()/1.8f);
		bg.setPosition(getX()-15, getY()-10);
		Button.ButtonStyle closeBtnStyle = new Button.ButtonStyle ();
		closeBtnStyle.up = new TextureRegionDrawable (Assets.gameScreenAtlas.findRegion ("close_up") );
		closeBtnStyle.down = new TextureRegionDrawable (Assets.gameScreenAtlas.findRegion ("close_down") );
		closeButton.setStyle(closeBtnStyle);
		TextureRegionDrawable triUp = new TextureRegionDrawable (Assets.gameScreenAtlas.findRegion ("triangle_up") );
		TextureRegionDrawable triDown = new TextureRegionDrawable (Assets.gameScreenAtlas.findRegion ("triangle_down") );
		TextureRegionDrawable squareUp = new TextureRegionDrawable (Assets.gameScreenAtlas.findRegion ("square_up") );
		TextureRegionDrawable squareDown = new TextureRegionDrawable (Assets.gameScreenAtlas.findRegion ("square_down") );
		alumTriangle.getStyle().up = triUp;
		alumTriangle.getStyle().down = triDown;
		alumSquare.getStyle().up = squareUp;
		alumSquare.getStyle().down = squareDown;
		ironTriangle.getStyle().up = triUp;
		ironTriangle.getStyle().down = triDown;
		ironSquare.getStyle().up = squareUp;
		ironSquare.getStyle().down = squareDown;
		titanTriangle.getStyle().up = triUp;
		titanTriangle.getStyle().down = triDown;
		titanSquare.getStyle().up = squareUp;
		titanSquare.getStyle().down = squareDown;
		goldTriangle.getStyle().up = triUp;
		goldTriangle.getStyle().down = triDown;
		goldSquare.getStyle().up = squareUp;
		goldSquare.getStyle().down = squareDown;
	}
	
	public void setSpaceship (Spaceship spaceship) {
		this.spaceship = spaceship;
	}
	
	/**
	 * Expects the caller's batch to be open. It ends that batch so the second stage's batch can
	 * draw text with its own projection, then begins it again before the icons and children,
	 * leaving the batch open as it was found.
	 */
	public void draw(Batch batch, float parentAlpha) {
		bg.draw(batch);
		batch.end();

		int alum = 0;
		int iron = 0;
		int gold = 0;
		int titan = 0;
		if (spaceship != null) {
			alum = spaceship.aluminumKg;
			iron = spaceship.ironKg;
			gold = spaceship.goldKg;
			titan = spaceship.titanKg;
		} 
		fontStage.getBatch().begin();
		// Text is printed only while visible, one colored block per metal: current stock, the
		// triangle and square cost labels matching the listener thresholds, then the triangle
		// count above the square count.
		if (isVisible()) {
			Assets.font.setColor(173f/255f, 178f/255f, 189f/255f, 1f);
			Assets.font.draw(fontStage.getBatch(), alum + "T", getX()+117, getY()+420+75);
			Assets.font.draw(fontStage.getBatch(), "1T->1x ", getX()+117+156, getY()+420+75); 
			Assets.font.draw(fontStage.getBatch(), "2T->1x ", getX()+117+438, getY()+420+75);
			Assets.font.draw(fontStage.getBatch(), "" + game.triCount[0], getX()+930, getY()+420+105);
			Assets.font.draw(fontStage.getBatch(), "" + game.squareCount[0], getX()+930, getY()+420+45);
			Assets.font.setColor(138f/255f, 40f/255f, 40f/255f, 1f);
			Assets.font.draw(fontStage.getBatch(), iron + "T", getX()+117, getY()+292.5f+75);
			Assets.font.draw(fontStage.getBatch(), "2T->1x ", getX()+117+156, getY()+292.5f+75); 
			Assets.font.draw(fontStage.getBatch(), "4T->1x ", getX()+117+438, getY()+292.5f+75);
			Assets.font.draw(fontStage.getBatch(), "" + game.triCount[1], getX()+930, getY()+292.5f+105);
			Assets.font.draw(fontStage.getBatch(), "" + game.squareCount[1], getX()+930, getY()+292.5f+45);
			Assets.font.setColor(50f/255f, 84f/255f, 219f/255f, 1);
			Assets.font.draw(fontStage.getBatch(), titan + "T", getX()+117, getY()+235+5);
			Assets.font.draw(fontStage.getBatch(), "4T->1x ", getX()+117+156, getY()+235+5); 
			Assets.font.draw(fontStage.getBatch(), "8T->1x ", getX()+117+438, getY()+235+5);
			Assets.font.draw(fontStage.getBatch(), "" + game.triCount[2], getX()+930, getY()+235+35);
			Assets.font.draw(fontStage.getBatch(), "" + game.squareCount[2], getX()+930, getY()+235-25);
			Assets.font.setColor(1, 215f/255f, 0, 1);
			Assets.font.draw(fontStage.getBatch(), gold + "T", getX()+117, getY()+92.5f+20);
			Assets.font.draw(fontStage.getBatch(), "6T->1x ", getX()+117+156, getY()+92.5f+20); 
			Assets.font.draw(fontStage.getBatch(), "12T->1x ", getX()+117+438, getY()+92.5f+20);
			Assets.font.draw(fontStage.getBatch(), "" + game.triCount[3], getX()+930, getY()+92.5f+50);
			Assets.font.draw(fontStage.getBatch(), "" + game.squareCount[3], getX()+930, getY()+92.5f-10);
			// The font is shared, so its color goes back to white for other users.
			Assets.font.setColor(Color.WHITE);
		}
		fontStage.getBatch().end();
		
		batch.begin();
		// Icon positions are passed as fixed values without adding the group's x and y.
		drawSprite(Assets.aluminBrokenMat[0],batch,25,190,25);
		drawSprite(Assets.ironBrokenMat[0],batch,25,140,25);
		drawSprite(Assets.titanBrokenMat[0],batch,25,90,25);
		drawSprite(Assets.goldBrokenMat[0],batch,25,30,25);
		
		// These sprites belong to game-wide material objects, so drawSprite undoes its size and
		// rotation changes after drawing them.
		drawSprite(game.aluminum.triangleSprite,batch,420,200,20);
		drawSprite(game.aluminum.squareSprite,batch,420,178,20);
		drawSprite(game.iron.triangleSprite,batch,420,152,20);
		drawSprite(game.iron.squareSprite,batch,420,130,20);
		drawSprite(game.titan.triangleSprite,batch,420,100,20);
		drawSprite(game.titan.squareSprite,batch,420,78,20);
		drawSprite(game.gold.triangleSprite,batch,420,42,20);
		drawSprite(game.gold.squareSprite,batch,420,20,20);	
		super.draw(batch, parentAlpha);
	}

	/**
	 * Saves the rotation, clears it, applies the requested size and position, and draws.
	 * Afterwards it sets the size to 24 by 24 and restores the rotation. The earlier size is not
	 * saved, so the sprite always comes back at 24 by 24, and its position stays at x, y.
	 */
	public void drawSprite (Sprite sprite, Batch batch, float x, float y, float size) {
		float rotation = sprite.getRotation();
		sprite.setRotation(0);
		sprite.setSize(size, size);
		sprite.setPosition(x, y);
		sprite.draw(batch);
		sprite.setSize(24, 24);
		sprite.setRotation(rotation);
	}
	
	@Override
	public void setPosition (float x, float y) {
		// Keeps the background 15 to the left of the group and 10 below it, the same offset
		// updateTextures applies.
		bg.setPosition(x-15, y-10);
		super.setPosition(x, y);
	}
	@Override
	public void setSize (float width, float height) {
		// The background takes the exact new size, replacing the divided size set in the
		// constructor.
		bg.setSize(width, height);
		super.setSize(width, height);
	}
	@Override
	public void setScale (float scaleXY) {
		bg.setScale(scaleXY);
		super.setScale(scaleXY);
	}
	public boolean getVisible () {
		return isVisible();	
	}
}

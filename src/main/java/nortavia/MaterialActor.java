/*
 * Shows four material icons in a row and, once a spaceship is known, the kilogram count for each,
 * drawn through a separate font stage's batch. updateTextures rebuilds the icons from the current
 * asset regions.
 */
package nortavia;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.jalnodor.space.Assets;
import com.jalnodor.space.GameCore;

import spaceship.Spaceship;

public class MaterialActor extends Group{
	
	/*because we need to show user the kg of different materials*/
	
	Spaceship spaceship=null;
	/**
	 * Icons go in the order aluminum, iron, titan, gold, matching the order of the counts drawn in
	 * draw.
	 */
	private Sprite[] sprites=new Sprite[4];
	Stage fontStage;
	GameCore game;
	
	public MaterialActor(Stage fontStage, GameCore game){
		this.fontStage=fontStage;
		sprites[0]=new Sprite(Assets.aluminBrokenMat[0]);
		sprites[1]=new Sprite(Assets.ironBrokenMat[0]);
		sprites[2]=new Sprite(Assets.titanBrokenMat[0]);
		sprites[3]=new Sprite(Assets.goldBrokenMat[0]);
		
		for(int i=0; i<4; i++){
			// Each icon is shrunk to a fifth of its region size.
			sprites[i].setSize(sprites[i].getWidth()/5, sprites[i].getHeight()/5);
		}
		
		this.game=game;
	}
	
	public void updateTextures(){
		sprites[0]=new Sprite(Assets.aluminBrokenMat[0]);
		sprites[1]=new Sprite(Assets.ironBrokenMat[0]);
		sprites[2]=new Sprite(Assets.titanBrokenMat[0]);
		sprites[3]=new Sprite(Assets.goldBrokenMat[0]);
		
		for(int i=0; i<4; i++){
			sprites[i].setSize(sprites[i].getWidth()/5, sprites[i].getHeight()/5);
		}
	}
	
	public void draw(Batch batch, float parentAlpha){
		
		// The last non-null spaceship from the game screen is kept, so the counts stay visible if
		// the screen's reference is later cleared.
		if(game.game_screen.spaceship!=null)
		{
			spaceship=game.game_screen.spaceship;
		}
		
		for(int i=0; i<4; i++){
			// Icons sit 60 units apart, starting 40 left of the actor: at -40, 20, 80 and 140.
			sprites[i].setPosition(getX()+60*i-40, getY()+0);
			sprites[i].draw(batch);
		}
		
		// The main batch is closed so that the font stage's batch can draw. Text positions there
		// are the actor's position times 1.5 plus fixed offsets of 100, 250, 400 and 540 across.
		batch.end();
		
		if(spaceship!=null){
			fontStage.getBatch().begin();
			
			if(spaceship!=null){
				Assets.font36.setColor(1, 1, 1, 1);
				Assets.font36.draw(fontStage.getBatch(), spaceship.aluminumKg+""+"", getX()*1.5f+200-100, getY()*1.5f+690);
				Assets.font36.draw(fontStage.getBatch(), spaceship.ironKg+""+"", getX()*1.5f+350-100, getY()*1.5f+690);
				Assets.font36.draw(fontStage.getBatch(), spaceship.titanKg+""+"", getX()*1.5f+500-100, getY()*1.5f+690);
				Assets.font36.draw(fontStage.getBatch(), spaceship.goldKg+""+"", getX()*1.5f+640-100, getY()*1.5f+690);
			}
			fontStage.getBatch().end();
			batch.begin();
		}
		super.draw(batch, parentAlpha);
	}
}

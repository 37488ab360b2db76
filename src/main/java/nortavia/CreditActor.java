/*
 * Shows the player's money as a gold number beside a coin icon. The amount is a float, starting at
 * 10, that setMoney replaces and addMoney adjusts. draw prints it truncated to an int through a
 * second stage's batch, closing and reopening the caller's batch around the text.
 */
package nortavia;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.jalnodor.space.Assets;

public class CreditActor extends Group {
	
	float money;
	Sprite coin;
	Stage fontStage;
	
	public CreditActor (Stage fontStage) {
		money = 10f;
		this.fontStage = fontStage;
		coin = new Sprite(Assets.gameScreenAtlas.findRegion("coin"));
		// Width is used for both sides, so the coin is square at a fifth of its region width.
		coin.setSize(coin.getWidth()/5,  coin.getWidth()/5);
		setBounds(0,0,100,50);
	}
	
	public void updateTextures(){
		coin = new Sprite(Assets.gameScreenAtlas.findRegion("coin"));
		coin.setSize(coin.getWidth()/5,  coin.getWidth()/5);
	}

	public void draw(Batch batch, float parentAlpha) {
		batch.end();
		fontStage.getBatch().begin();
		Assets.font36.setColor(1, 0.8f, 0, 1);
		Assets.font36.draw(fontStage.getBatch(), (int)money + "".toString(), 1.5f*getX()+100, 1.5f*getY()+690);
		
		fontStage.getBatch().end();
		batch.begin();
		coin.draw(batch);
		coin.setPosition(getX(), getY());
		super.draw(batch, parentAlpha);
	}
	
	public void setMoney (float money) {
		this.money = money;
	}

	public void addMoney(float deltaMoney) {
		money += deltaMoney;		
	}

}

/*
 * Scene2D actor that draws a fuel gauge: the full fuel sprite first, then the top part of the tank
 * texture over it, with the drawn height following the ship's empty fraction. setPosition keeps
 * both sprites aligned with the actor, and setSpaceship must be called for the gauge to follow
 * real fuel.
 */
package spaceship;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.jalnodor.space.Assets;

public class FuelUI extends Actor {
	private Spaceship spaceship;
	private Sprite fuelTank = Assets.fuelTank;
	private Sprite fuel = Assets.fuel;

	/**
	 * Fraction of the tank that is empty; stays 0.7 while no spaceship is set.
	 */
	private float fuelAmount = 0.7f;

	private Texture fuelTankTexture;
	private TextureRegion fuelTankTexReg;

	public FuelUI() {
		fuelTankTexture = fuelTank.getTexture();
		fuelTankTexReg = new TextureRegion(fuelTankTexture,
				0,
				fuelTankTexture.getHeight() * 0,
				fuelTankTexture.getWidth(),
				(int) (fuelTankTexture.getHeight() * fuelAmount));

		setPosition(5, 20);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		if (spaceship != null) {
			fuelAmount = 1 - spaceship.getFuel() / spaceship.getMaxFuel();
		}
		fuel.draw(batch);
		// The region starts at the texture's top row; with a texture 100 pixels high and 30 of 100
		// fuel left, fuelAmount is 0.7, so 70 rows are drawn starting 1 + 30 above the actor's y,
		// over the upper part of the fuel sprite.
		fuelTankTexReg.setRegion(0,
				fuelTankTexture.getHeight() * 0,
				fuelTankTexture.getWidth(),
				(int) (fuelTankTexture.getHeight() * fuelAmount));
		batch.draw(
				fuelTankTexReg,
				getX(),
				getY()
						+ 1
						+ (int) (fuelTankTexture.getHeight() * (1.0f - fuelAmount)));
		super.draw(batch, parentAlpha);

	}

	@Override
	public void setPosition(float x, float y) {
		super.setPosition(x, y);
		fuelTank.setPosition(getX(), getY());
		fuel.setPosition(getX(), getY());
	}

	public void setSpaceship(Spaceship ship) {
		this.spaceship = ship;
	}

}

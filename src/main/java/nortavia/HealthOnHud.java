/*
 * Draws the ship's 11 by 11 grid as 8-pixel cells around a global position, tinted from red to
 * green by each cell's share of its starting health. Only cells with health above zero appear:
 * frame 1 or 2 draws a square, 5 to 8 a triangle.
 */
package nortavia;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.jalnodor.space.Assets;

import spaceship.Spaceship;

public class HealthOnHud extends Group {

	private float globalX;
	private float globalY;
	private Spaceship spaceship;

	public void draw(Batch batch, float parentAlpha) {
		if (isVisible() && spaceship != null) {
			for (int i = 0; i < 11; i++) {
				for (int j = 0; j < 11; j++) {
					if (spaceship.getHealth(j, i) > 0
							&& (spaceship.frame[j][i] == 1 || spaceship.frame[j][i] == 2)) {
						// draw health square
						Assets.healthSquare.setPosition(globalX + (j-5.5f)*8, globalY+(11-i-6)*8);
						Assets.healthSquare.setSize(8, 8);
						Assets.healthSquare.setColor(1-
								spaceship.getHealth(j, i) / spaceship.getStartHealth(j, i), 
		                        spaceship.getHealth(j, i) / spaceship.getStartHealth(j, i), 0, 1);
						Assets.healthSquare.draw(batch);
					} else {
						if (spaceship.getHealth(j, i) > 0
								&& spaceship.frame[j][i] >= 5
								&& spaceship.frame[j][i] <= 8) {
							// draw health triangle, rotated by the cell's frame value
							Assets.healthTriangle.setPosition(globalX + (j-5.5f)*8, globalY+(11-i-6)*8);
							Assets.healthTriangle.setSize(8, 8);
							Assets.healthTriangle.setOriginCenter();
							Assets.healthTriangle.setColor(1-
									spaceship.getHealth(j, i) / spaceship.getStartHealth(j, i), 
			                        spaceship.getHealth(j, i) / spaceship.getStartHealth(j, i), 0, 1);
							// Frame 5 rotates by 270 degrees, 6 by 360, 7 by 450 and 8 by 540,
							// giving four quarter-turn orientations.
							Assets.healthTriangle.setRotation((spaceship.frame[j][i]-2)*90);
							Assets.healthTriangle.draw(batch);
						}
					}

				}
			}
		}
		super.draw(batch, parentAlpha);
	}
	
	public void setGlobalPosition (float x, float y) {
		globalX = x;
		globalY = y;
	}
	
	public void setSpaceship (Spaceship ship) {
		spaceship = ship;
	}
}

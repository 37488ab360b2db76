/*
 * Plays a 12-frame thruster flame loop from atlas regions named "1" to "12", drawn rotated and
 * offset from a given point. Either constructor loads the frames, and the parity of the angle or
 * of motors[x][y] picks the offset factor. Each render() call draws the current frame and advances
 * a counter that steps through the frames.
 */
package spaceship;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.jalnodor.space.Assets;

public class FlameAnimation {
	/**
	 * Length 13 so frames can be indexed 1 to 12 directly; slot 0 stays null.
	 */
	Sprite frames[] = new Sprite[13];
	Sprite currFrame;
	int currIndex = 1;
	int currTime = 1;
	int updateTime = 6;
	float multiply = 1.3f;

	public FlameAnimation( int angle , int x , int y ) {

		for ( int i = 1; i <= 12; i++ ) {
			frames[ i ] = new Sprite(
			        Assets.spaceObjectsAtlas.findRegion( i + "" ) );
			frames[ i ].setSize( 0.2f , 0.2f );
			frames[ i ].setOriginCenter();
		}
		// Even values push the flame 0.15 out instead of 0.13.
		if ( angle % 2 == 0 ) {
			multiply = 1.5f;
		}
	}

	public FlameAnimation( int motors[][] , int x , int y ) {
		for ( int i = 1; i <= 12; i++ ) {
			frames[ i ] = new Sprite(
			        Assets.spaceObjectsAtlas.findRegion( i + "" ) );
			frames[ i ].setSize( 0.2f , 0.2f );
			frames[ i ].setOriginCenter();
		}
		if ( motors[ x ][ y ] % 2 == 0 ) {
			multiply = 1.5f;
		}
	}

	public void render( SpriteBatch batch , float startX , float startY ,
	        float angle ) {
		currFrame = frames[ currIndex ];
		if ( currFrame != null ) {
			currFrame.setRotation( angle );
			// Shifts the centered sprite by multiply / 10 along (-sin, cos) of the angle; at angle
			// 0 with multiply 1.3 the flame sits 0.13 above startY.
			currFrame.setPosition(
			        startX - currFrame.getWidth() / 2 - multiply / 10
			                * ( float ) Math.sin( angle * MathUtils.degreesToRadians ) ,
			        startY - currFrame.getHeight() / 2 + multiply / 10
			                * ( float ) Math.cos( angle * MathUtils.degreesToRadians ) );
			currFrame.draw( batch );
			// currTime starts at 1 and the frame advances when it reaches 6, so each frame shows
			// for 5 render calls and a full loop takes 60.
			currTime++;
			if ( currTime == updateTime ) {
				currIndex++;
				if ( currIndex == 13 ) {
					currIndex = 1;
				}
				currTime = 1;
			}
		}
	}
}

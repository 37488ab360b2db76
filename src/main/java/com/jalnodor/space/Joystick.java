/*
 * A virtual joystick drawn as a scene2d actor. Each draw polls the first two touch pointers, grabs
 * the stick when a touch lands on the knob, and moves the knob after the finger, clamped inside
 * the base. The state left in touched, angle, x1 and y1 is what touched() and getAngle() report,
 * so they reflect the most recent draw.
 */
package com.jalnodor.space;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class Joystick extends Actor{
	
	
	OrthographicCamera camera;
	
	Sprite bg;
	Sprite circle;
	
	private float x,y,angle,x1,y1;

	private boolean touched = false;
	/**
	 * A per-pointer latch, rechecked each frame while it is off: it is set once that pointer lies
	 * within the knob radius of the base centre and cleared when the pointer lifts or leaves the
	 * 200 by 200 area.
	 */
	private boolean[] canControl = new boolean[2];
	
	public Joystick(){
		bg = new Sprite(Assets.gameScreenAtlas.findRegion("joystick_bg"));
		bg.getTexture().setFilter(Texture.TextureFilter.Linear,Texture.TextureFilter.Linear);
		circle = new Sprite(Assets.gameScreenAtlas.findRegion("joystick"));
		circle.getTexture().setFilter(Texture.TextureFilter.Linear,Texture.TextureFilter.Linear);
		circle.setAlpha(0.7f);
		bg.setAlpha(0.3f);
		circle.setSize(60, 60);
		bg.setSize(120,120);
		
		x = bg.getWidth()/2 - circle.getWidth()/2;
		y = bg.getHeight()/2 - circle.getHeight()/2;
		
		circle.setOrigin(bg.getWidth()/2 , bg.getHeight()/2);
		bg.setOrigin(bg.getWidth()/2, bg.getHeight()/2);
	}
	
	public void updateTextures(){
		bg = new Sprite(Assets.gameScreenAtlas.findRegion("joystick_bg"));
		bg.getTexture().setFilter(Texture.TextureFilter.Linear,Texture.TextureFilter.Linear);
		circle = new Sprite(Assets.gameScreenAtlas.findRegion("joystick"));
		circle.getTexture().setFilter(Texture.TextureFilter.Linear,Texture.TextureFilter.Linear);
		circle.setAlpha(0.7f);
		bg.setAlpha(0.3f);
		circle.setSize(60, 60);
		bg.setSize(120,120);
		
		x = bg.getWidth()/2 - circle.getWidth()/2;
		y = bg.getHeight()/2 - circle.getHeight()/2;
		
		circle.setOrigin(bg.getWidth()/2 , bg.getHeight()/2);
		bg.setOrigin(bg.getWidth()/2, bg.getHeight()/2);
	}
	
	public void draw(Batch batch, float alpha){
		for(int i = 0;i <= 1;i++){
			if(Gdx.input.isTouched(i))
				if(!canControl[i]){
					// Maps the pointer into a 492 by 276 space relative to the actor; the next
					// step flips y so it grows upward like the batch.
					x1 = Gdx.input.getX(i) * 246 *2/ Gdx.graphics.getWidth() - getX(i);
					y1 = Gdx.input.getY(i) * 138 *2/ Gdx.graphics.getHeight() + getY(i);
					
					y1 = 276 - y1;
					
					float centerX = bg.getWidth()/2;
					float centerY = bg.getWidth()/2;
					float dist = (float) Math.sqrt((x1-centerX)*(x1-centerX) + (y1-centerY) * (y1-centerY));
					// With the base centre at (60, 60) and a knob radius of 30, a touch at (80,
					// 60) is 20 away and grabs the stick, while one at (100, 60) does not.
					if(dist <= circle.getWidth()/2)
						canControl[i] = true;
					else
						canControl[i] = false;
		
				}
			if(Gdx.input.isTouched(i) && canControl[i]){

				touched = true;
				x1 = Gdx.input.getX(i) * 246 *2/ Gdx.graphics.getWidth() - getX(i);
				y1 = Gdx.input.getY(i) * 138 *2/ Gdx.graphics.getHeight() + getY(i);
				y1 = 276 - y1;
				
				if(x1 < 200 && y1 < 200){
				
					float centerX = bg.getWidth()/2;
					float centerY = bg.getWidth()/2;
					// Adding the knob radius means the knob follows the finger freely only while
					// the finger is within 30 of the centre; beyond that the knob is clamped.
					float dist = (float) Math.sqrt((x1-centerX)*(x1-centerX) + (y1-centerY) * (y1-centerY)) + circle.getWidth()/2;
					
					angle = (float) Math.atan((y1 - bg.getWidth()/2) / (x1 - bg.getWidth()/2));
					
					// atan only covers −π/2 to π/2, so π is added on the left half and 2π on the
					// lower right to bring the angle into 0 to 2π; for example dx = −10 and dy =
					// 10 gives −π/4 + π = 3π/4.
					if( ((y1 - bg.getWidth()/2) >= 0) && ( (x1 - bg.getWidth()/2) <= 0) ){
						angle+=  (float) Math.PI ;
					}
					else if( (x1 - bg.getWidth()/2) <=0){
						angle+=  (float) Math.PI ;
					}
					else if ( ((y1 - bg.getWidth()/2) <= 0) && ( (x1 - getWidth()/2) >= 0) ){
						angle += 2*Math.PI;
					}
					
					// When dx is zero the slope is infinite, atan returns ±π/2, and the left-half
					// branch adds π, which lands on the opposite vertical; this swap turns it
					// back.
					if(angle == (float) (Math.PI / 2))
						angle = (float) (3*Math.PI / 2);
					else if(angle == (float) (3 * Math.PI / 2))
						angle = (float) (Math.PI / 2);
					if(dist <= (bg.getWidth()/2))
					{
						x = x1;
						y = y1;
					}
					else
					{
						// The clamped knob sits 30 from the centre along the finger's bearing; a
						// finger at (120, 60) gives angle 0 and a knob at (90, 60).
						x = (float) (Math.cos(angle) * (bg.getWidth()/2 - circle.getWidth()/2)) + centerX;
						y = (float) (Math.sin(angle) * (bg.getWidth()/2 - circle.getWidth()/2)) + centerX;
					}
					
				}else{
					touched = false;
					canControl[i] = false;
					x = bg.getWidth()/2;
					y = bg.getWidth()/2;
				}
				// Only the first pointer that controls the stick is processed; an idle pointer 0
				// resets the state and falls through to pointer 1.
				break;
			}else
			{
				canControl[i] = false;
				touched = false;
				x = bg.getWidth()/2;
				y = bg.getWidth()/2;
			}
		
		}
		
		
		bg.draw(batch);
		
		bg.setPosition(getX(),getY());
		
		// x and y hold the knob centre relative to the base, so the radius is subtracted to get
		// the sprite's corner.
		circle.setPosition(getX() + x - circle.getWidth()/2,getY() + y - circle.getWidth()/2);
		circle.draw(batch);
		
		super.draw(batch, alpha);
	}
	public boolean touched(){
		
		if(touched){
			float centerX = bg.getWidth()/2;
			float centerY = bg.getWidth()/2;
			float dist = (float) Math.sqrt((x1-centerX)*(x1-centerX) + (y1-centerY) * (y1-centerY));
			// Dead zone: a finger within 10 of the centre (a sixth of the 60-wide knob) reports as
			// not touched.
			if(dist < circle.getWidth()/6)
				return false;
		}return touched;
	}
	
	public float getAngle(){
		return touched ? angle : 0;
	}
}

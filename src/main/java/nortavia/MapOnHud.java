/*
 * Draws a small radar-style minimap. First a shape renderer outlines one circle per planet around
 * the map center. Then each planet is drawn as a tinted dot whose alpha is set to 1 when the
 * rotating radar sprite sweeps past its bearing, and fades afterwards. A pointer for the spaceship
 * and the radar itself are drawn last. setGlobalPosition sets the map center, world coordinates
 * are scaled down by 9 around it, and setSpaceObjects supplies the planet list and sizes the radar
 * from its ninth entry.
 */
package nortavia;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.jalnodor.space.Assets;
import com.jalnodor.space.GameCore;

import java.util.ArrayList;

import planets.Planet;

import satellites.Satellite;

import spaceship.Spaceship;

public class MapOnHud extends Group {
	Sprite bg;
	private float globalX, globalY;
    ArrayList<Planet> planets;
    ArrayList<Satellite> satellites;
    Spaceship spaceship;
    boolean update=true;
    GameCore game;
    private ShapeRenderer renderer;
    Sprite radar, pointer;
    /**
     * One fade level per planet, indexed by the planet's position in the list, so at most nine
     * planets can be tracked.
     */
    float[] alpha;
    Sprite planetSprite;
    
    public MapOnHud(GameCore game){	
    	this.game=game;
    	renderer = new ShapeRenderer(); 
    	radar=Assets.radar;
        radar.setOrigin(radar.getWidth()/2, 0);
        pointer=new Sprite(Assets.gameScreenAtlas.findRegion("pointer"));
        pointer.setSize(5, 5);
        pointer.setOrigin(2.5f, 2.5f);
        alpha=new float[9];
        planetSprite=new Sprite(new Texture(Gdx.files.internal("UI/particle.png")));
        planetSprite.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        planetSprite.setSize(6, 6);
    }
    
    public void updateTextures(){
    	radar=Assets.radar;
        radar.setOrigin(radar.getWidth()/2, 0);
        pointer=new Sprite(Assets.gameScreenAtlas.findRegion("pointer"));
        pointer.setSize(5, 5);
        pointer.setOrigin(2.5f, 2.5f);
    }
    
     public void draw(Batch batch, float parentAlpha){
        // The sprite batch has to be closed while the shape renderer draws and reopened
        // afterwards; the renderer borrows the batch projection so circles and sprites share
        // coordinates.
        batch.end();
        renderer.setProjectionMatrix(batch.getProjectionMatrix());
 	    renderer.begin(ShapeRenderer.ShapeType.Line);
 	    renderer.setColor(Color.valueOf("008BCE"));
 	    if(planets!=null){
 	    	for(Planet planet : planets){
 	    		// Each circle is centered on the map center with radius d/9, the same 1/9 scale
 	    		// used for the dot positions.
 	    		renderer.circle(getGlobalX(), getGlobalY(), planet.d/9, 30);
 	    	}
 	    }
 	    renderer.end();
        batch.begin();
        
        // The first planet is kept at full brightness every frame.
        alpha[0]=1; 
        
        if(planets!=null){
        	for(Planet planet:planets){
        		// The stored alpha is clamped to 0..1 only for the tint; the array value itself is
        		// left as is.
        		if(alpha[planets.indexOf(planet)]>1){
        			planetSprite.setColor(planet.color.r, planet.color.g, planet.color.b, 1);
        		}else if(alpha[planets.indexOf(planet)]<0){
        			planetSprite.setColor(planet.color.r, planet.color.g, planet.color.b, 0);
        		}else{
        			planetSprite.setColor(planet.color.r, planet.color.g, planet.color.b, alpha[planets.indexOf(planet)]);
        		}
        		
        		// the radar sweep lights up a planet, which then fades out
        		if(update&&!(game.game_screen.paused)){
	        		// Turns the position into a bearing in degrees measured clockwise from +y:
	        		// (1,1) gives atan 45 and then 90-45=45, (-1,1) gives 270-(-45)=315, (-1,-1)
	        		// gives 90-45+180=225, and (1,-1) gives 90+45=135.
	        		float angle=(float) Math.atan(planet.getY()/planet.getX())*MathUtils.radiansToDegrees;
	        		float planetX=planet.getX();
	        		float planetY=planet.getY();
	        		if(planetX>0&&planetY>0){
	        			angle=90-angle;
	        		}
	        		if(!(planetX>0)&&(planetY>=0)){
	        			angle=270-angle;
	        		}
	           		if((planetX<0)&&(planetY<0)){
	        			angle=90-angle+180;
	    	        }
		        	if(planetX>0&&planetY<0){
	        			angle=90-angle;
	        		}
		            // The sweep window runs from (720-rotation+14)%360 to (720-rotation+16)%360
		            // and is two degrees wide; for rotation 100 that is 274..276. The else branch
		            // handles a window that wraps past 360: rotation 16 gives 358..0, and either
		            // end matches.
		            if(((720-radar.getRotation()+16)%360)>((720-radar.getRotation()+14)%360)){
		            	if((angle>=(720-radar.getRotation()+14)%360)&&(angle<=(720-radar.getRotation()+16)%360)){
		            		alpha[planets.indexOf(planet)]=1;
		            	}
		            }else{
		            	if(((angle>=(720-radar.getRotation()+14)%360)&&(angle<=360))||((angle<=(720-radar.getRotation()+16)%360)&&(angle>=0))){
		            		alpha[planets.indexOf(planet)]=1;
		            	}
		            }
		            // Subtracting 0.008 per update takes a lit planet from 1 to 0 in 125 updates,
		            // about 250 frames because updates alternate; small leftovers snap to 0.
		            if(alpha[planets.indexOf(planet)]>=0.008f){
		            	alpha[planets.indexOf(planet)]-=0.008f;
		            }else{
		            	alpha[planets.indexOf(planet)]=0;
		            }
	        	}
	        	// Subtracting 3 centers the 6-by-6 dot on the scaled planet position.
	        	planetSprite.setPosition(getGlobalX()+planet.getX()/9-3, getGlobalY()+planet.getY()/9-3);
	        	planetSprite.draw(batch);
        	}
        }
        if(!(game.game_screen.paused)){
            // Rotation drops by one degree per unpaused frame and wraps back to 360 once it
            // reaches 0, which keeps it in (0, 360] for the sweep formula.
            radar.rotate(-1);
        }
        if(radar.getRotation()<=0){
        	radar.setRotation(360);
        }
        if(spaceship!=null){
	        pointer.setPosition(getGlobalX()+spaceship.getX()/9-pointer.getWidth()/2, getGlobalY()+spaceship.getY()/9-pointer.getWidth()/2);
	        // The spaceship angle is in radians, while sprite rotation is in degrees.
	        pointer.setRotation(spaceship.getAngle()*MathUtils.radiansToDegrees);
	        pointer.draw(batch);
        }
        radar.draw(batch);
        update=!update;
        super.draw(batch, parentAlpha);
     }
     
    public void setSpaceship(Spaceship spaceship){
    	this.spaceship=spaceship;
    };
    
    public void setSpaceObjects(ArrayList<Planet> planets, ArrayList<Satellite> satellites){
        this.planets=planets;
        this.satellites=satellites;
        if(planets!=null){
	        // Needs at least nine planets. The ninth planet's d sets the side of the radar square,
	        // so d 900 gives 100, and the bottom-center origin makes the radar rotate around the
	        // map center.
	        radar.setSize(planets.get(8).d/9, planets.get(8).d/9);
	        radar.setOrigin(radar.getWidth()/2, 0);
	        // Grows the bounds by d/7.5 on each side of the current position, so d 900 gives a
	        // 240-unit square.
	        setBounds(getX()-planets.get(8).d/7.5f, getY()-planets.get(8).d/7.5f, planets.get(8).d*2/7.5f, planets.get(8).d*2/7.5f);
        }
	};
                
    public void setGlobalPosition(float x, float y){
	    this.globalX=x;
	    this.globalY=y;
	    // Puts the radar's bottom center on the map center using its width at this moment, so a
	    // later resize does not move it.
	    radar.setPosition(getGlobalX()-radar.getWidth()/2, getGlobalY());
	};

	public float getGlobalX() {
		return globalX;
	}

	public float getGlobalY() {
		return globalY;
	}
}

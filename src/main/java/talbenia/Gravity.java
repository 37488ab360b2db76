package talbenia;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.jalnodor.space.GameCore;

import java.util.ArrayList;
import java.util.Iterator;

import planets.Planet;

import satellites.Satellite;

/**
 * Class to track all gravity events in galaxy 
 */
public class Gravity {
	
	ArrayList<Planet> planets;
	ArrayList<Satellite> satellites;
	Body body;
	GameCore game;
	
	/**
	 * Constructor for gravity
	 * @param planets - ArrayList with planets
	 * @param satellites - ArrayList with satellites
	 * @param game - game instance
	 */
	public Gravity(ArrayList<Planet> planets, ArrayList<Satellite> satellites, GameCore game){
		this.planets = planets;
		this.satellites = satellites;
		this.game = game;
	}
	
	/**
	 * This method must be executed in update event. This method applies gravity of the first planet or satellite near the body to that body.
	 * @param body - body that you want put in gravity field of planet
	 * @return boolean value. If planet or satellite near. It return TRUE, else return FALSE
	 */
	public boolean checkGravity(Body body){
		
		boolean near = false;
		this.body = body;
		
		for(Planet planet : planets){
			if(checkUserData(body, "spaceship") && 
					distance(body.getPosition().x, body.getPosition().y, planet.getX(), planet.getY()) <= planet.getRadius() * 5){
				if(planet.getBunker() != null){
					float life = planet.getBunker().life;
					// Negative bunker life is shown as 0.
					if(life <= 0) life = 0;
					// User data must hold a space; the text after the first space is shown as the
					// name.
					game.game_screen.writeText(planet.planetBody.getUserData().toString().split(" ")[1] + " " + life +"/" +
												planet.getBunker().maxLife + "(enemy)");
				} else{
					// Planets at list positions 0 and 3 are shown without the "(owned)" tag.
					if(planets.indexOf(planet) != 0 && planets.indexOf(planet) != 3)
						game.game_screen.writeText(planet.planetBody.getUserData().toString().split(" ")[1] + "(owned)");
					else
						game.game_screen.writeText(planet.planetBody.getUserData().toString().split(" ")[1]);
				}
			}
			
			if(distance(body.getPosition().x, body.getPosition().y, planet.getX(), planet.getY()) <= planet.getRadius() * 3){
				applyGravityToPlanet(body, planet);
				near = true;
				return near;
			}
		}
		for(Satellite satellite : satellites){
			if(distance(body.getPosition().x, body.getPosition().y, satellite.getX(), satellite.getY()) <= satellite.getRadius() * 2){
				applyGravityToSatellite(body, satellite);
				if(checkUserData(body, "spaceship")) game.game_screen.writeText(satellite.satelliteBody.getUserData().toString().split(" ")[1] + " ");
				near = true;
				return near;
			}
		}
		
		return near;
	}
	
	/**
	 * Method that can give back distance with 2 points
	 * @param x1
	 * @param y1
	 * @param x2
	 * @param y2
	 * @return float distance of points
	 */
	private float distance(float x1, float y1, float x2, float y2){
		return (float) Math.sqrt((x1-x2)*(x1-x2) + (y1-y2)*(y1-y2));
	}
	
	/**
	 * Method that applies gravity of planet to body
	 * @param body
	 * @param planet
	 */
	private void applyGravityToPlanet(Body body, Planet planet){
		// A planet's own body is skipped so it does not pull on itself.
		if(!planet.planetBody.equals(body)){

			float x1 = planet.getX();
			float y1 = planet.getY();
			
			float x = body.getPosition().x;
			float y = body.getPosition().y;
			
			float distance = (float) Math.sqrt((x1 - x) * (x1 - x) + (y1 - y) * (y1 - y));
			
			// Falls off with the square root of distance, e.g. mass 2, radius 4, distance 16 gives
			// 7·2·4/4 = 14. A spaceship near a bunker planet feels 10% of this.
			float forceOfGravity = (float) (7 * body.getMass() * planet.getRadius() / Math.sqrt(distance));
			if(checkUserData(body, "spaceship") && planet.hasBunker){
				forceOfGravity *= 0.1f;
			}

			float X = Math.abs(x1-x); 
			float Y = Math.abs(y1-y);
			// atan of |dy|/|dx| is always 0..90°; the quadrant branches below restore the signs so
			// the force points at the attracting body. If dx is 0, Y/X is infinite and the angle
			// is 90°.
			float alpha = (float) Math.atan(Y/X);
			
			
			Vector2 gravity = new Vector2();
			if(x>=x1 && y>=y1){ 
				gravity.x =(float) -(Math.cos(alpha) * forceOfGravity);
				gravity.y =(float) -(Math.sin(alpha) * forceOfGravity);
			}else if(x>=x1 && y<y1){  
				gravity.x =(float) -(Math.cos(alpha) * forceOfGravity);
				gravity.y =(float) (Math.sin(alpha) * forceOfGravity);
			}else if(x<x1 && y<y1){  
				gravity.x =(float) (Math.cos(alpha) * forceOfGravity);
				gravity.y =(float) (Math.sin(alpha) * forceOfGravity);
			}else if(x<x1 && y>=y1){  
				gravity.x =(float) (Math.cos(alpha) * forceOfGravity);
				gravity.y =(float) -(Math.sin(alpha) * forceOfGravity);
			}
			
			Vector2 point = new Vector2(body.getMassData().center.x + body.getPosition().x, body.getMassData().center.y + body.getPosition().y);
			body.applyForce(gravity, point, true);
		}
		
	}
	
	/**
	 * Function that applies gravity of satellite to body
	 * @param body
	 * @param satellite
	 */
	private void applyGravityToSatellite(Body body, Satellite satellite){
		float x1 = satellite.getX();
		float y1 = satellite.getY();
		
		float x = body.getPosition().x;
		float y = body.getPosition().y;
		
		float X = Math.abs(x1-x); 
		float Y = Math.abs(y1-y);
		float alpha = (float) Math.atan(Y/X);
		
		float forceOfGravity;
		
		if(satellite.getRadius() > 10){
			// Satellite pull equals its radius, regardless of the body's mass or distance.
			forceOfGravity = satellite.getRadius();
		} else{
			forceOfGravity = satellite.getRadius();
		}
		
		Vector2 gravity = new Vector2();
		if(x>=x1 && y>=y1){ 
			gravity.x =(float) -(Math.cos(alpha) * forceOfGravity);
			gravity.y =(float) -(Math.sin(alpha) * forceOfGravity);
		}else if(x>=x1 && y<y1){  
			gravity.x =(float) -(Math.cos(alpha) * forceOfGravity);
			gravity.y =(float) (Math.sin(alpha) * forceOfGravity);
		}else if(x<x1 && y<y1){  
			gravity.x =(float) (Math.cos(alpha) * forceOfGravity);
			gravity.y =(float) (Math.sin(alpha) * forceOfGravity);
		}else if(x<x1 && y>=y1){  
			gravity.x =(float) (Math.cos(alpha) * forceOfGravity);
			gravity.y =(float) -(Math.sin(alpha) * forceOfGravity);
		}
		
		body.applyForceToCenter(gravity.x, gravity.y, true);
	}
	
	/**
	 * This method check Data in body 
	 * @param body instance of body you want controll
	 * @param data your data wich are you want search
	 * @return if you find your data you get back TRUE else FALSE 
	 */
	private boolean checkUserData(Body body, String data){

		// Only String user data that exactly equals the text counts, so "spaceship" must carry no
		// suffix.
		if(body != null && body.getUserData() != null && body.getUserData() instanceof String &&
				body.getUserData().equals(data)){
			return true;
		}else return false;
		
	}

}

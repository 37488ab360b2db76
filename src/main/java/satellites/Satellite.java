/*
 * A moon on a kinematic Box2D body that circles a planet, drawn as a tinted atmosphere glow under
 * a shared satellite sprite. The constructor places it at an offset from (x, y) scaled by the
 * planet radius. setVelocity then gives it a sideways push on top of the planet's motion.
 * checkInGravity and drawOrbit both use the same circle of twice the radius.
 */
package satellites;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.World;
import com.jalnodor.space.Assets;

import planets.Planet;

public class Satellite {
	float radius;
	private int index;
	float velocity;
	public Color color;
	float xPlusMinus;
	float yPlusMinus;
	private Sprite atmosphere;
	public Body satelliteBody;
	float x0;
	float y0;
	Planet planet;
	public Satellite(World world, float radius, float x, float y, Planet planet, float velocity, float xPlusMinus, float yPlusMinus, Color color,int index){
		// The stored radius is half the given value, and the collision circle matches it.
		this.radius=radius/2;
		this.index=index;
		this.velocity=velocity;
		this.color=color;
		this.xPlusMinus=xPlusMinus;
		this.yPlusMinus=yPlusMinus;
		// The offset is 3.3 planet radii per unit of xPlusMinus and yPlusMinus. A planet radius of
		// 2 with (1, 0) puts the satellite 6.6 units to the right.
		x+=planet.getRadius()*3.3f*xPlusMinus;
		y+=planet.getRadius()*3.3f*yPlusMinus;
		BodyDef satelliteBodyDef=new BodyDef();
		satelliteBodyDef.position.set(x, y);
		// Kinematic: the body moves only by the velocity set on it, not by forces.
		satelliteBodyDef.type=BodyType.KinematicBody;
		CircleShape satelliteShape=new CircleShape();
		satelliteShape.setRadius(radius/2);
		atmosphere=new Sprite(Assets.atmosphere);
		satelliteBody=world.createBody(satelliteBodyDef);
		satelliteBody.createFixture(satelliteShape, 5);
		x0=x;
		y0=y;
		this.planet=planet;
		atmosphere.setSize(getRadius()*4.5f,getRadius()*4.5f);
		atmosphere.setColor(color);
		satelliteShape.dispose();
		
	}
	public void updateSprites(){
		atmosphere=new Sprite(Assets.atmosphere);
		atmosphere.setSize(getRadius()*4.5f,getRadius()*4.5f);
		atmosphere.setColor(color);
	}
	// Sets a velocity perpendicular to the line towards the planet, on top of the planet's own velocity
	public void setVelocity() {
		float x=satelliteBody.getPosition().x;
		float y=satelliteBody.getPosition().y;
		float planetX=planet.getX();
		float planetY=planet.getY();
		float dY=Math.abs(y-planetY);
		float dX=Math.abs(x-planetX);
		float alpha=(float) Math.atan(dY/dX);
		Vector2 velocity=new Vector2();
		// Each branch turns the planet-to-satellite direction by -90 degrees, so the motion is
		// clockwise. Directly to the right, alpha is 0 and the velocity is (0, -velocity).
		if(x>=planetX&&y>=planetY){
			velocity.x=(float) (Math.sin(alpha)*this.velocity);
			velocity.y=(float) -(Math.cos(alpha)*this.velocity);
		}
		else if(x>=planetX&&y<planetY){
			velocity.x=(float) -(Math.sin(alpha)*this.velocity);
			velocity.y=(float) -(Math.cos(alpha)*this.velocity);
		}
		else if(x<planetX&&y<planetY){
			velocity.x=(float) -(Math.sin(alpha)*this.velocity);
			velocity.y=(float) (Math.cos(alpha)*this.velocity);
		}else if(x<planetX&&y>=planetY){
			velocity.x=(float) (Math.sin(alpha)*this.velocity);
			velocity.y=(float) (Math.cos(alpha)*this.velocity);
		}
		// The direction comes from the current position, so it stays tangent only if this runs
		// again as the body moves.
		satelliteBody.setLinearVelocity(planet.planetBody.getLinearVelocity().x+velocity.x, planet.planetBody.getLinearVelocity().y+velocity.y);
	}
	
	public boolean checkInGravity(Body body) {
		float x=body.getPosition().x;
		float y=body.getPosition().y;
		double distance=Math.sqrt((getX()-x)*(getX()-x)+(getY()-y)*(getY()-y));
		if(distance<=getRadius()*2)return true;
		return false;
	}
	public float getX(){
		return satelliteBody.getPosition().x;
	}
	public float getY(){
		return satelliteBody.getPosition().y;
	}
	public float getRadius(){
		return radius;
	}
	public Vector2 getVelocity(){
		return satelliteBody.getLinearVelocity();
	}
	public void draw(SpriteBatch batch) {
		// draw and drawOrbit share this color, and each sets its alpha before use.
		color.a=1.0f;
		atmosphere.setPosition(getX()-atmosphere.getWidth()/2,getY()-atmosphere.getHeight()/2);
		atmosphere.draw(batch);
		// The Assets sprite is shared state, so its origin, rotation, position and size are
		// reapplied on every draw.
		Assets.satellites[index].setOriginCenter();
		Assets.satellites[index].setRotation(satelliteBody.getAngle()*MathUtils.radiansToDegrees);
		Assets.satellites[index].setPosition(getX()-getRadius(),getY()-getRadius());
		Assets.satellites[index].setSize(getRadius()*2, getRadius()*2);
		Assets.satellites[index].draw(batch);
	}
	public void drawOrbit(ShapeRenderer renderer) {
		color.a=0.5f;
		renderer.setColor(color);
		renderer.circle(getX(), getY(), getRadius()*2, 50);
	}
	public void setPosition(Vector2 vec) {
		// Repeats the constructor's 3.3-planet-radius offset from vec and resets the rotation to
		// 0; setMultiPosition uses vec unchanged.
		satelliteBody.setTransform(vec.x+planet.getRadius()*3.3f*xPlusMinus, vec.y+planet.getRadius()*3.3f*yPlusMinus, 0);
	}
	public void setMultiPosition(Vector2 vec) {
		satelliteBody.setTransform(vec.x, vec.y, 0);
	}
}

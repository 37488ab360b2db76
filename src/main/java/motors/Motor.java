/*
 * Wraps one thruster part as a dynamic Box2D circle body plus a sprite chosen by a type string,
 * and draws that sprite to follow the body's position and angle. The constructor builds the body
 * in the given world and records typeIndex; draw converts world coordinates to pixels using its
 * size argument, and the getters read straight from the body.
 */
package motors;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;
import com.jalnodor.space.Assets;

public class Motor {
	
	private float size = 0.5f;
	
	/**
	 * 0 to 3 for Rocket, FutureJet, SpaceJet and GoldJet, set from the matching type string in the
	 * constructor.
	 */
	public int typeIndex = 0;
	
	private float price;
	
	private Sprite sprite;
	
	FixtureDef fDef;
	CircleShape cShape;
	Body body;
	
	
	public Motor(World world, String type, float price, Vector3 position){
		
		this.price = price;
		
		if("Rocket".equals(type)){
			sprite = new Sprite(Assets.Rocket);
			typeIndex = 0;
		}
		if("FutureJet".equals(type)){
			sprite = new Sprite(Assets.FutureJet);
			typeIndex = 1;
		}
		if("SpaceJet".equals(type)){
			sprite = new Sprite(Assets.SpaceJet);
			typeIndex = 2;
		}
		if("GoldJet".equals(type)){
			sprite = new Sprite(Assets.GoldJet);
			typeIndex = 3;
		}
		
		BodyDef bDef = new BodyDef();
		bDef.position.set(position.x, position.y);
		bDef.type = BodyDef.BodyType.DynamicBody;
		
		fDef = new FixtureDef();
		fDef.density = 1f;
		fDef.friction = 1.0f;
		fDef.restitution = 0.0f;
		
		cShape = new CircleShape();
		cShape.setRadius(0.4f);
		
		fDef.shape = cShape;
		
		body = world.createBody(bDef);
		body.createFixture(fDef);
		
		// Tags the body with "motor" so code that reads body user data can recognise it.
		body.setUserData("motor");
		
		// Box2D copies the shape into the fixture when it is created, so the shape can be disposed
		// right after createFixture.
		cShape.dispose();
		
	}
	
	/**
	 * The int size parameter hides the size field; here it is both the drawn size and the
	 * world-to-pixel scale.
	 */
	public void draw(SpriteBatch batch, int size){
		
		sprite.setSize(size, size);
		sprite.setOriginCenter();
		sprite.setRotation(body.getAngle() * MathUtils.radiansToDegrees);
		
		
		// For a static body whose whole-degree angle is not a multiple of 90, the sprite is
		// shifted half a size along the body's rotated up axis: at 45 degrees and size 32 the
		// offset is about (-11.3, +11.3) pixels. The int cast truncates, so 89.7 degrees counts as
		// 89 and takes this branch.
		if(((int)(body.getAngle() * MathUtils.radiansToDegrees)) % 90 != 0 && body.getType().equals(BodyDef.BodyType.StaticBody))
			sprite.setPosition(getX() * size - size / 2f - (float)Math.sin(body.getAngle()) * size / 2f, getY() * size - size / 2f + (float)Math.cos(body.getAngle()) * size / 2f);
		else
			sprite.setPosition(getX() * size - size / 2f, getY() * size - size / 2f);
		
		sprite.draw(batch);
	}
	
	public float getPrice(){
		return price;
	}
	
	public void setSensor(){
		
		// Index 0 is used because the constructor creates a single fixture.
		body.getFixtureList().get(0).setSensor(true);
		
	}
	
	public float getX(){
		return body.getPosition().x;
	}
	
	public float getY(){
		return body.getPosition().y;
	}
	
	public float getRotation(){
		return body.getAngle();
	}
	
	public Body getBody(){
		return body;
	}

}

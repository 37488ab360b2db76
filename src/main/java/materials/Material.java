/*
 * Holds a material's square, triangle and cabin sprites, its debris sprite array and its density.
 * The constructor sets linear filtering and centers the sprite origins, so the sprites scale
 * smoothly and rotate about their middles. createBrokenMaterial spawns a debris piece in a Box2D
 * world: a small dynamic circle body drawn with this material's debris sprites, following the
 * body's position and angle.
 */
package materials;

import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;

public class Material {
	public Sprite squareSprite;
	public Sprite triangleSprite;
	public Sprite[] brokenMaterial;
	public float density;
	public Sprite cabinSprite;
	public Material(Sprite squareSprite, Sprite cabinSprite, Sprite triangleSprite, Sprite[] brokenMaterial, float density) {
		// Filtering is set on the texture, not the sprite, so it applies to every sprite sharing
		// that texture.
		squareSprite.getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
		cabinSprite.getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
		triangleSprite.getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
		this.squareSprite = squareSprite;
		this.triangleSprite = triangleSprite;
		this.density = density;
		this.cabinSprite = cabinSprite;
		this.brokenMaterial = brokenMaterial;
		this.squareSprite.setOriginCenter();
		this.triangleSprite.setOriginCenter();
		this.cabinSprite.setOriginCenter();
	}
	/**
	 * Needs the outer instance, since the inner class reads its brokenMaterial array.
	 */
	public BrokenMaterial createBrokenMaterial(World world, float x, float y, String userData) {
		return new BrokenMaterial(world, x, y, userData);
	}
	
	public class BrokenMaterial {
		/**
		 * Takes the outer array reference when the piece is built; swapping the array's elements
		 * still shows here.
		 */
		public Sprite[] sprites = brokenMaterial;
		private Body body;
		/**
		 * Index into sprites; set to 0 in the constructor.
		 */
		int type;
		public BrokenMaterial(World world, float x, float y, String userData) {
			BodyDef bDef = new BodyDef();
			bDef.type = BodyType.DynamicBody;
			bDef.position.set(x, y);

			FixtureDef fDef = new FixtureDef();
			// The circle is 0.2 in radius, matching the 0.4 by 0.4 sprite drawn in draw.
			fDef.density = 0.5f;
			fDef.friction = 0.8f;
			fDef.restitution = 0.4f;
			
			CircleShape cShape = new CircleShape();
			cShape.setRadius(0.2f);
			fDef.shape = cShape;
			
			body = world.createBody(bDef);
			body.createFixture(fDef);
			body.setUserData(userData);
			// The fixture keeps its own copy of the shape, and the native shape must be freed by
			// hand, so it is disposed right after createFixture.
			cShape.dispose();
			
			type = 0;
		}
		
		public void draw(SpriteBatch batch) {
			// Size must be set before setOriginCenter, because the origin is computed from the
			// current size; in the other order rotation would pivot about the old center.
			sprites[type].setSize(0.4f, 0.4f);
			sprites[type].setOriginCenter();
			// Sprite position is its lower-left corner while the body position is the circle's
			// center, so half the 0.4 size is subtracted.
			sprites[type].setPosition(getX() - 0.2f, getY() - 0.2f);
			// body angle is in radians, sprite rotation in degrees
			sprites[type].setRotation(getBody().getAngle() * MathUtils.radiansToDegrees);
			sprites[type].draw(batch);
		}
		public Body getBody() {
			return body;
		}
		public float getX() {
			return body.getPosition().x;
		}
		public float getY() {
			return body.getPosition().y;
		}
	}
}

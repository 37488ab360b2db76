/*
 * Creates a right-triangle block as a dynamic Box2D body whose right-angled corner is chosen by an
 * orientation number from 0 to 3, and draws the material's triangle sprite rotated to match. Both
 * constructors build the same shape, and the second one then moves the body to a given point. As
 * with the square blocks, a material index from 1 to 4 comes from comparing the material with four
 * GameCore fields, and it stays 0 if none match.
 */
package galberia;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.jalnodor.space.GameCore;

import materials.Material;

public class Triangle {
    /**
     * Orientation number from 0 to 3; it picks both the vertex set and the sprite rotation, and is
     * only set in the constructors.
     */
    private int angle;
    private Sprite sprite;
    private Body body;
    private int material_index;

    public Triangle(World world, GameCore game, int angle, Material material) {
        this.angle = angle;
        this.sprite = material.triangleSprite;
        BodyDef bDef = new BodyDef();
        bDef.position.set(-1, 5);
        bDef.type = BodyDef.BodyType.DynamicBody;

        FixtureDef fDef = new FixtureDef();
        fDef.density = material.density;
        fDef.friction = 1f;
        fDef.restitution = 0f;

        PolygonShape pShape = new PolygonShape();

        // Each list holds four points whose last repeats the first, leaving three corners of the
        // unit box: the right angle sits bottom-left for 0, bottom-right for 1, top-right for 2
        // and top-left for 3. Other values set no vertices.
        switch (angle) {
            case 0:
                pShape.set(new float[]{-0.5f, -0.5f, -0.5f, 0.5f, 0.5f, -0.5f, -0.5f, -0.5f});
                break;
            case 1:
                pShape.set(new float[]{-0.5f, -0.5f, 0.5f, 0.5f, 0.5f, -0.5f, -0.5f, -0.5f});
                break;
            case 2:
                pShape.set(new float[]{-0.5f, 0.5f, 0.5f, 0.5f, 0.5f, -0.5f, -0.5f, 0.5f});
                break;
            case 3:
                pShape.set(new float[]{-0.5f, -0.5f, -0.5f, 0.5f, 0.5f, 0.5f, -0.5f, -0.5f});
        }
        fDef.shape = pShape;
        body = world.createBody(bDef);
        body.createFixture(fDef);
        body.setUserData("triangle");
        pShape.dispose();

        if (material.equals(game.aluminum)) material_index = 1;
        else if (material.equals(game.iron)) material_index = 2;
        else if (material.equals(game.gold)) material_index = 3;
        else if (material.equals(game.titan)) material_index = 4;
    }

    public Triangle(World world, GameCore game, int angle, Material material, float x, float y) {
        this.angle = angle;
        this.sprite = material.triangleSprite;
        BodyDef bDef = new BodyDef();
        bDef.position.set(0, 5);
        bDef.type = BodyDef.BodyType.DynamicBody;

        FixtureDef fDef = new FixtureDef();
        fDef.density = material.density;
        fDef.friction = 1f;
        fDef.restitution = 0f;

        PolygonShape pShape = new PolygonShape();

        switch (angle) {
            case 0:
                pShape.set(new float[]{-0.5f, -0.5f, -0.5f, 0.5f, 0.5f, -0.5f, -0.5f, -0.5f});
                break;
            case 1:
                pShape.set(new float[]{-0.5f, -0.5f, 0.5f, 0.5f, 0.5f, -0.5f, -0.5f, -0.5f});
                break;
            case 2:
                pShape.set(new float[]{-0.5f, 0.5f, 0.5f, 0.5f, 0.5f, -0.5f, -0.5f, 0.5f});
                break;
            case 3:
                pShape.set(new float[]{-0.5f, -0.5f, -0.5f, 0.5f, 0.5f, 0.5f, -0.5f, -0.5f});
        }
        fDef.shape = pShape;
        body = world.createBody(bDef);
        body.createFixture(fDef);
        body.setUserData("triangle");
        // Keeps the body's current angle, zero from the default BodyDef, while moving it from (0,
        // 5) to (x, y).
        body.setTransform(x, y, body.getAngle());
        pShape.dispose();

        if (material.equals(game.aluminum)) material_index = 1;
        else if (material.equals(game.iron)) material_index = 2;
        else if (material.equals(game.gold)) material_index = 3;
        else if (material.equals(game.titan)) material_index = 4;
    }

    public int getAngle() {
        return angle;
    }

    public void draw(SpriteBatch batch, int multiplier) {
        sprite.setSize(multiplier, multiplier);
        sprite.setOriginCenter();
        // Rotation comes from the stored orientation rather than the body, so the sprite does not
        // turn if the body spins: 0 gives -90 degrees and 2 gives 90.
        sprite.setRotation(this.getAngle() * 90 - 90);
        // Half the size is subtracted so the sprite is centred on the body, e.g. y = 1 at
        // multiplier 40 gives 40 - 20 = 20.
        sprite.setPosition(this.getX() * multiplier - multiplier / 2f, this.getY() * multiplier - multiplier / 2f);
        sprite.draw(batch);
    }

    public float getX() {
        return body.getPosition().x;
    }

    public float getY() {
        return body.getPosition().y;
    }

    public float getRotation() {
        return (body.getAngle());
    }

    public Body getBody() {

        return body;
    }

    public int getMaterialIndex() {
        return material_index;
    }
}

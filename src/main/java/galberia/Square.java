/*
 * Creates a one-unit square block as a dynamic Box2D body with the material's density, and draws
 * it with either the material's square sprite or its cabin sprite. Both constructors build the
 * same box, and the second one then moves it to a given point. A material index from 1 to 4 is
 * found by comparing the material with four GameCore fields.
 */
package galberia;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.jalnodor.space.GameCore;

import materials.Material;

public class Square {

    private int x, y;

    /**
     * When set, draw uses the cabin sprite instead of the plain square one.
     */
    public boolean isCabin = false;
    private Sprite sprite, cabinSprite;
    private Body body;
    private int material_index;

    public Square(World world, GameCore game, Material material) {

        // These are the Material's own sprite objects, so squares of one material share them; draw
        // therefore resets size, origin, rotation and position before every draw.
        this.sprite = material.squareSprite;
        this.cabinSprite = material.cabinSprite;
        BodyDef bDef = new BodyDef();
        bDef.position.set(0, 5);
        bDef.type = BodyDef.BodyType.DynamicBody;

        FixtureDef fDef = new FixtureDef();
        fDef.density = material.density;
        fDef.friction = 1f;
        fDef.restitution = 0f;

        PolygonShape pShape = new PolygonShape();
        // Half-extents of 0.5 give a 1 x 1 box, matching the multiplier x multiplier pixel sprite
        // in draw.
        pShape.setAsBox(0.5f, 0.5f);

        fDef.shape = pShape;
        body = world.createBody(bDef);
        body.createFixture(fDef);
        body.setUserData("square");
        pShape.dispose();

        // A material matching none of the four leaves the index at 0.
        if (material.equals(game.aluminum)) material_index = 1;
        else if (material.equals(game.iron)) material_index = 2;
        else if (material.equals(game.gold)) material_index = 3;
        else if (material.equals(game.titan)) material_index = 4;
    }

    public Square(World world, GameCore game, Material material, float x, float y) {

        this.sprite = material.squareSprite;
        this.cabinSprite = material.cabinSprite;
        BodyDef bDef = new BodyDef();
        bDef.position.set(-1, 5);
        bDef.type = BodyDef.BodyType.DynamicBody;

        FixtureDef fDef = new FixtureDef();
        fDef.density = material.density;
        fDef.friction = 1f;
        fDef.restitution = 0f;

        PolygonShape pShape = new PolygonShape();
        pShape.setAsBox(0.5f, 0.5f);

        fDef.shape = pShape;
        body = world.createBody(bDef);
        body.createFixture(fDef);
        body.setUserData("square");
        // The body is created at (-1, 5) and then moved to (x, y) with its angle set to zero.
        body.setTransform(x, y, 0);
        pShape.dispose();

        if (material.equals(game.aluminum)) material_index = 1;
        else if (material.equals(game.iron)) material_index = 2;
        else if (material.equals(game.gold)) material_index = 3;
        else if (material.equals(game.titan)) material_index = 4;

    }

    public void draw(SpriteBatch batch, int multiplier) {
        if(!isCabin) {
            sprite.setSize(multiplier, multiplier);
            sprite.setOriginCenter();
            sprite.setRotation(body.getAngle() * MathUtils.radiansToDegrees);
            // Subtracting half the size centres the sprite on the body, e.g. x = 3 at multiplier
            // 20 gives 60 - 10 = 50.
            sprite.setPosition(this.getX() * multiplier - multiplier / 2f, this.getY() * multiplier - multiplier / 2f);
            sprite.draw(batch);
        }else {
            cabinSprite.setSize(multiplier,multiplier);
            cabinSprite.setOriginCenter();
            cabinSprite.setRotation(body.getAngle() * MathUtils.radiansToDegrees);
            cabinSprite.setPosition(this.getX()*multiplier - multiplier/2f,this.getY()*multiplier - multiplier/2f);
            cabinSprite.draw(batch);
        }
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
        // Each call also stores the position cast to int, which truncates toward zero, so -0.7
        // becomes 0.
        x = (int) body.getPosition().x;
        y = (int) body.getPosition().y;
        return body;
    }

    public int getMaterialIndex() {
        return material_index;
    }


}

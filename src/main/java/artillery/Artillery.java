/*
 * Places an item of one of five types as a circular sensor body in a Box2D world and draws its
 * sprite over it. The constructor picks the sprite and an angle offset from a type string, then
 * creates the body. setRotation and setAngle turn a step number into radians and into the combined
 * value that getSaveAngle returns, and draw reads the body's position and angle each frame.
 */
package artillery;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;
import com.jalnodor.space.Assets;

public class Artillery {

    private float size = 0.5f;
    private float angle = 0;
    private int saveAngle = 1;
    private int deltaAngle = 0;
    private float price;

    private Sprite sprite;

    Body body;

    public Artillery(World world, String type, float price, float x, float y) {
        this.price = price;
        // An unmatched type leaves sprite null and deltaAngle 0, so draw would throw; a null type
        // throws at the switch itself.
        switch (type) {
            case "Gun":
                sprite = Assets.Gun;
                deltaAngle = 0;
                break;
            case "Machinegun":
                sprite = Assets.Machinegun;
                deltaAngle = 8;
                break;
            case "Shotgun":
                sprite = Assets.Shotgun;
                deltaAngle = 16;
                break;
            case "Lasergun":
                sprite = Assets.Lasergun;
                deltaAngle = 24;
                break;
            case "Rocketgun":
                sprite = Assets.Rocketgun;
                deltaAngle = 32;
                break;
        }

        BodyDef bDef = new BodyDef();
        bDef.position.set(x, y);
        bDef.type = BodyDef.BodyType.DynamicBody;

        FixtureDef fDef = new FixtureDef();
        // A sensor fixture reports contacts without pushing other bodies.
        fDef.isSensor = true;
        fDef.density = 1f;
        fDef.friction = 1f;
        fDef.restitution = 0f;

        CircleShape cShape = new CircleShape();

        cShape.setRadius(size);

        fDef.shape = cShape;
        body = world.createBody(bDef);
        body.createFixture(fDef);
        body.setUserData("artillery");
        body.setAngularDamping(100);
        cShape.dispose();

    }

    public float getPrice() {
        return price;
    }

    /**
     * Steps are quarter turns offset by one: i = 3 gives PI / 2, and a Machinegun's saveAngle
     * becomes 8 + 3 = 11; the body is turned too, so draw shows the new angle.
     */
    public void setRotation(int i) {
        saveAngle = deltaAngle + i;
        angle = (float) (((i - 1) * Math.PI) / 4);
        body.setTransform(getX(), getY(), angle);
    }

    /**
     * There is no offset here (i = 2 gives PI / 2) and the body is not turned, so the drawn
     * rotation stays as it was.
     */
    public void setAngle(int i) {
        saveAngle = deltaAngle + i;
        angle = (float) ((i * Math.PI) / 4);
    }

    public float getAngle() {
        return angle;
    }

    public int getSaveAngle() {
        return saveAngle;
    }

    public void draw(SpriteBatch batch, int multiplier) {
        sprite.setSize(multiplier, multiplier);
        sprite.setOriginCenter();
        sprite.setRotation(body.getAngle() * MathUtils.radiansToDegrees);
        // Half the size is subtracted to centre the sprite on the body: x = 2 at multiplier 32
        // gives 64 - 16 = 48 pixels.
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
}

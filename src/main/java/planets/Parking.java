/*
 * Controls a kinematic platform that rides a planet's surface on the side facing the spaceship.
 * When the ship comes close it rises out of the planet, and otherwise it sinks back. draw renders
 * it and calls update only while it is active and the game is not paused; Planet.draw turns it on
 * and off. jump() starts a two-step launch: the platform sinks to its lowest point, then shoots
 * out and applies a force to the ship along the surface normal.
 */
package planets;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.jalnodor.space.Assets;
import com.jalnodor.space.GameCore;

import spaceship.Spaceship;

public class Parking{
    /**
     * Gates both drawing and updating; while false the body keeps its last transform.
     */
    private boolean active = false;
    public boolean jump = false;
    /**
     * Second launch phase; jump and push are cleared together when the force is applied.
     */
    private boolean push = false;
    GameCore game;
    Planet planet;
    Spaceship spaceship;
    FixtureDef fixDef;
    Sprite sprite; Body body;
    /**
     * Distance from the planet centre to the platform centre, kept between radius - 0.8 and
     * radius.
     */
    private float distance;
    /**
     * The body starts at the planet centre. It uses category 0x0002 like the planet fixture and
     * gets the user data "parking <index>".
     */
    public Parking(World world, Planet planet, Spaceship spaceship, int index, GameCore game){
        this.game = game;
        this.planet = planet;
        this.spaceship = spaceship;
        BodyDef bdef = new BodyDef();
        fixDef = new FixtureDef();
        bdef.type = BodyDef.BodyType.KinematicBody;
        bdef.position.set(planet.getX(), planet.getY());
        sprite = new Sprite(Assets.parking);

        PolygonShape pshape = new PolygonShape();
        // Half extents 1.1 by 0.37 give a 2.2-wide box, matching the 2.2-wide sprite.
        pshape.setAsBox(1.1f, 0.37f);
        fixDef.shape = pshape;
        fixDef.restitution = 0.0f;
        fixDef.friction = 3.0f;
        fixDef.filter.categoryBits = 0x0002;
        body = world.createBody(bdef);
        body.createFixture(fixDef);
        body.setUserData("parking " + index);
        // Box2D copies the shape into the fixture, so the shape can be disposed here.
        pshape.dispose();

        sprite.setSize(2.2f , 2.2f * 0.37f);
        sprite.setOrigin(sprite.getWidth() / 2, sprite.getHeight() / 2);
        distance = planet.getRadius() - 0.8f;
    }

    public void updateTextures(){
        sprite = new Sprite(Assets.parking);

        sprite.setSize(2.2f , 2.2f * 0.37f);
        sprite.setOrigin(sprite.getWidth() / 2, sprite.getHeight() / 2);
    }
    public void draw(Batch batch, float delta){
        if(active) {
            sprite.setPosition(getX() - sprite.getWidth() / 2, getY() - sprite.getHeight() / 2);
            sprite.setRotation(getAngle() * MathUtils.radiansToDegrees);
            sprite.draw(batch);
            if(!game.game_screen.paused) update(delta);
        }
    }

    public float getX(){
        return body.getPosition().x;
    }
    public boolean isActive(){
        return active;
    }
    public void activate(){
        active = true;
    }
    public void diactivate(){
        active = false;
    }

    public void jump(){
        jump = true;
    }

    public void update(float delta){
        float x = -planet.getX() + spaceship.getX();
        float y = -planet.getY() + spaceship.getY();
        // atan gives -90 to 90 degrees. The quadrant fix-ups make alfa + 90° point from the planet
        // to the ship. Example: ship offset (1, 1) gives 45 + 270 = 315, and 315 + 90 = 405, which
        // wraps to 45°.
        float alfa = (float) Math.atan(y/x) * MathUtils.radiansToDegrees % 360;
        // Matching the planet's velocity makes the kinematic body drift with it between
        // setTransform calls.
        body.setLinearVelocity(planet.planetBody.getLinearVelocity());
        if(x > 0 && y > 0) alfa += 270;
        if(x <= 0 && y >= 0) alfa += 90;
        if(x < 0 && y < 0) alfa += 90;
        if(x > 0 && y < 0) alfa += 270;

        // setTransform takes radians. Using alfa as the body angle keeps the box's long side
        // tangent to the surface.
        alfa = alfa % 360;
        alfa = alfa * MathUtils.degreesToRadians;
        if(!jump) {
            // Within radius + 1.5 the platform rises at 4 units per second until distance reaches
            // radius; otherwise it sinks at the same rate. Example: radius 3 gives a full rise
            // from 2.2 to 3 in 0.2 s.
            if(distance(planet.getX(), planet.getY(), spaceship.getX(), spaceship.getY())
                    < planet.getRadius() + 1.5f) {

                if (distance + 4 * delta <= planet.getRadius()) distance = distance + 4 * delta;

                body.setTransform(planet.getX() + (float) Math.cos(alfa + Math.PI / 2) * distance,
                        planet.getY() + (float) Math.sin(alfa + Math.PI / 2) * distance, alfa);
            } else {
                if (distance - 4 * delta >= planet.getRadius() - 0.8f) distance = distance - 4 * delta;

                body.setTransform(planet.getX() + (float) Math.cos(alfa + Math.PI / 2) * distance,
                        planet.getY() + (float) Math.sin(alfa + Math.PI / 2) * distance, alfa);
            }
        } else {
            if(!push){
                // The test uses 4 * delta but the step is delta, so it sinks at 1 unit per second
                // and switches to push once the next 4 * delta step would pass the minimum.
                if (distance - 4 * delta >= planet.getRadius() - 0.8f) distance = distance - delta;
                else push = true;
                body.setTransform(planet.getX() + (float) Math.cos(alfa + Math.PI / 2) * distance,
                        planet.getY() + (float) Math.sin(alfa + Math.PI / 2) * distance, alfa);
            } else {
                // Rises at 20 units per second up to radius, then pushes the ship along the normal
                // with force radius * 190 * mass. Example: radius 3 and mass 2 give 1140; passing
                // true wakes the body.
                if (distance + 20 * delta <= planet.getRadius()) distance = distance + 20 * delta;
                else {
                    spaceship.spaceShipBody.applyForceToCenter(new Vector2(
                            (float) Math.cos(alfa + Math.PI / 2) * planet.getRadius() * 190 * spaceship.spaceShipBody.getMass(),
                            (float) Math.sin(alfa + Math.PI / 2) * planet.getRadius() * 190 * spaceship.spaceShipBody.getMass()), true);
                    push = false;
                    jump = false;
                }

                body.setTransform(planet.getX() + (float) Math.cos(alfa + Math.PI / 2) * distance,
                        planet.getY() + (float) Math.sin(alfa + Math.PI / 2) * distance, alfa);
            }
        }
    }

    public float getY(){
        return body.getPosition().y;
    }
    public float getAngle(){
        return body.getAngle();
    }

    protected float distance(float x1, float y1, float x2, float y2){
        return (float) Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
    }

    public Body getBody(){
        return body;
    }
    public void setPosition(Vector2 vec2){
        // The angle is reset to 0 until the next update sets it again.
        body.setTransform(vec2, 0);
    }

    public void setSpaceship(Spaceship spaceship) {
        this.spaceship = spaceship;
    }
}

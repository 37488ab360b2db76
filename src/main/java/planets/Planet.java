/*
 * Handles a planet: a kinematic circular body that spins at a random rate and carries a bunker,
 * fake bunkers, an optional volcano, surface canons, orbit canons and a Parking. setVelocity sets
 * the body's speed and copies its current position, angle and hasBunker into each attachment. draw
 * paints the atmosphere, the attachments, the parking, then the planet texture from
 * Assets.planets[index], and the orbit canons last. Once bunker is null, draw marks the planet
 * bunkerless and activates the parking, except for index 0. The gravity zone is three radii wide,
 * used by checkInGravity and by drawGravityZone.
 */
package planets;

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
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;
import com.jalnodor.space.Assets;
import com.jalnodor.space.GameCore;

import java.util.ArrayList;
import java.util.Iterator;

public class Planet{
    public Bunker bunker;

    public boolean hasBunker = false;

    public Volcano volcano = null;

    public ArrayList<FakeBunker> fakeBunkers = new ArrayList<FakeBunker>();

    /**
     * Field initializers run before the constructor body, so this is 0; drawGravityZone grows or
     * resets it from there.
     */
    private float gravityZoneRadius = this.radius;

    GameCore game;
    public float x,y;

    private int index;


    public Color color;

    /**
     * Distance of the starting position from the world origin; for (3, 4) it is 5.
     */
    public float d;

    public float radius;

    public ArrayList<PlanetCanon> canons;

    public ArrayList<OrbitCanon> orbitCanons;
    private Sprite atmosphere;
    public Body planetBody;
    public Parking parking;
    public Planet(World world, float r, float x, float y, Color color, int index, boolean hasBunker, GameCore game) {
        this.game = game;
        this.hasBunker = hasBunker;
        this.x = x;
        this.y = y;
        this.index = index;
        this.color = color;

        this.d = (float) Math.sqrt(x * x + y * y);

        this.radius = r;

        canons = new ArrayList<PlanetCanon>();

        orbitCanons = new ArrayList<OrbitCanon>();

        atmosphere = new Sprite(Assets.atmosphere);


        //-------------Physics-------------
        BodyDef bodyDef = new BodyDef();
        bodyDef.position.set(x, y);
        bodyDef.type = BodyType.KinematicBody;

        CircleShape planetShape = new CircleShape();
        planetShape.setRadius(r);

        planetBody = world.createBody(bodyDef);

        FixtureDef fDef = new FixtureDef();
        fDef.shape = planetShape;

        fDef.density = 5.0f;
        fDef.restitution = 0.0f;
        fDef.friction = 2.0f;
        fDef.filter.categoryBits = 0x0002;

        planetBody.createFixture(fDef);

        // Math.random is in [0, 1), so the spin is between 0.3 and about 0.633 radians per second.
        planetBody.setAngularVelocity(0.3f + ((float)Math.random()) / 3);

        // The fixture holds its own copy of the shape, so disposing it is allowed once
        // createFixture has run.
        planetShape.dispose();

        //-------------Parking-------------

        bodyDef.position.set(0, 0);
        bodyDef.type = BodyType.StaticBody;

        FixtureDef fixDef = new FixtureDef();
        fixDef.isSensor = true;

        // Takes whatever spaceship game_screen holds at construction; Parking.setSpaceship can
        // replace it later.
        parking = new Parking(world, this, game.game_screen.spaceship, index, game);

        // The atmosphere sprite is 5 radii across and centred in draw, so it reaches 2.5 radii out
        // and is tinted with the planet colour.
        atmosphere.setSize(getRadius() * 5, getRadius() * 5);
        atmosphere.setColor(color);
    }

    public void updateSprites(){
        atmosphere = new Sprite(Assets.atmosphere);
        atmosphere.setSize(getRadius() * 5, getRadius() * 5);
        atmosphere.setColor(color);
    }

    /**
     * Positions are read from the body before the new velocity acts. Fake bunkers get life 0 once
     * there is no bunker, and the parking is moved only while a bunker exists. Orbit canons get y
     * + radius, which OrbitCanon subtracts again when placing its orbit.
     */
    public void setVelocity(Vector2 velocity) {
        planetBody.setLinearVelocity(velocity);
        for (Iterator<FakeBunker> fakeBunkerIter = fakeBunkers.iterator(); fakeBunkerIter.hasNext();) {
            FakeBunker fBunker = fakeBunkerIter.next();
            fBunker.setX(getX());
            fBunker.setY(getY());
            if(!hasBunker) fBunker.setLife(0);
        }
        if (bunker != null) {
            bunker.setX(getX());
            bunker.setY(getY());
            parking.setPosition(new Vector2(getX(),getY()));
        }
        for(PlanetCanon canon : canons){
            canon.setX(getX());
            canon.setY(getY());
            canon.setAngle(planetBody.getAngle());
            canon.hasBunker = hasBunker;
        }
        if(volcano != null) {
            volcano.setX(getX());
            volcano.setY(getY());
            volcano.setAngle(planetBody.getAngle());
            volcano.hasBunker = hasBunker;
        }
        for(OrbitCanon canon: orbitCanons) {
            canon.setX(getX());
            canon.setY(getY() + getRadius());
            canon.hasBunker = hasBunker;
        }


    }



    /**
     * Inclusive test at three radii; for radius 2 the edge is 6 units from the centre.
     */
    public boolean checkInGravity(Body body) {
        float x = body.getPosition().x;
        float y = body.getPosition().y;
        return Math.sqrt((getX() - x) * (getX() - x)  + (getY() - y) * (getY() - y)) <= getRadius() * 3;
    }

    public float getX() {
        return planetBody.getPosition().x;
    }

    public float getY() {
        return planetBody.getPosition().y;
    }

    public float getRadius() {
        return radius;
    }

    /*
     * Draws the planet
     */

    public void draw(ShapeRenderer renderer, float delta) {
        renderer.setColor(color);
        renderer.circle(getX(), getY(), getRadius(), 60);
    }
    /**
     * SpriteBatch paints in call order. The planet texture covers whatever part of the parking
     * lies inside the planet disc, and the orbit canons end up on top.
     */
    public void draw(SpriteBatch batch, float delta) {
        atmosphere.setPosition(getX() - atmosphere.getWidth() / 2, getY() - atmosphere.getHeight() / 2);
        atmosphere.draw(batch);

        if(bunker != null) {

            bunker.draw(batch, delta);
        } else {
            // Index 0 never shows the parking. Other planets drop hasBunker and keep re-activating
            // the parking each frame once the bunker is null.
            if (index == 0) {
                parking.diactivate();
            }else {
                hasBunker = false;
                parking.activate();
            }
        }

        // The iterator is passed to FakeBunker.draw, so any removal there must go through it to
        // avoid ConcurrentModificationException.
        for (Iterator<FakeBunker> fakeBunkerIter = fakeBunkers.iterator(); fakeBunkerIter.hasNext(); ) {
            FakeBunker fBunker = fakeBunkerIter.next();
                fBunker.draw(batch, delta, fakeBunkerIter);
        }
        if(volcano != null) volcano.draw(batch, delta);

        for(PlanetCanon canon : canons)
            canon.draw(batch, delta);


        parking.draw(batch, delta);
        // index must be a valid slot in Assets.planets. Origin, rotation, position and size are
        // reset before each draw, so the sprite follows the body's spin.
        Assets.planets[index].setOriginCenter();
        Assets.planets[index].setRotation(planetBody.getAngle() * MathUtils.radiansToDegrees);
        Assets.planets[index].setPosition(getX() - getRadius(), getY() - getRadius());
        Assets.planets[index].setSize(getRadius() * 2, getRadius() * 2);
        Assets.planets[index].draw(batch);
        for(OrbitCanon canon : orbitCanons)
            canon.draw(batch, delta);
    }

    /**
     * Pulses the ring: alpha drops by 1/60 per call and the radius moves by radius / 30, shrinking
     * from 3 radii to 1 without a bunker and growing from 1 to 3 with one, resetting alpha to 1 on
     * wrap. Example: radius 3 moves 0.1 per call. This changes color.a, which the ShapeRenderer
     * draw also uses.
     */
    public void drawGravityZone(ShapeRenderer renderer) {
        color.a -= 1 * 1 / 60f;
        renderer.setColor(color);
        if(!hasBunker) {
            gravityZoneRadius = gravityZoneRadius - (getRadius() / 30);
            if(gravityZoneRadius < getRadius()) {
                gravityZoneRadius = getRadius() * 3;
                color.a = 1;
            }
        }
        else {
            gravityZoneRadius = gravityZoneRadius + (getRadius() / 30);
            if(gravityZoneRadius > getRadius() * 3) {
                gravityZoneRadius = getRadius();
                color.a = 1;
            }
        }
        renderer.circle(getX(), getY(), gravityZoneRadius, 60);
    }

    /**
     * Draws a fixed zone of three radii at a given point with alpha set to 0.5, without touching
     * gravityZoneRadius.
     */
    public void drawGravityZone(ShapeRenderer renderer, float x, float y) {
        color.a = 0.5f;
        renderer.setColor(color);
        renderer.circle(x, y, getRadius() * 3, 60);
    }

    public void setPosition(Vector2 vec) {
        // Keeps the current spin angle and moves only the position.
        planetBody.setTransform(vec.x, vec.y, planetBody.getAngle());
    }

    public Bunker getBunker() {
        return bunker;
    }
}

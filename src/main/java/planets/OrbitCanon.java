/*
 * Runs an orbiting satellite gun that circles a point supplied from outside, spins its barrel and
 * fires sensor bullets backed by Box2D bodies. Each frame draw places the satellite, barrel and
 * cone light on the orbit, draws the live bullets, then calls update unless the game screen is
 * paused. update advances both angles, ages the bullets and, once currTime passes shootTime, uses
 * activate to pick a target and fire a bullet or fold the gun away. Planet.setVelocity keeps x, y
 * and hasBunker current, and setSpaceship supplies the ship that activate and update read. Bullets
 * leave the list in Bullet.update, which also queues their bodies on game_screen.removeBodies.
 */
package planets;

import box2dLight.ConeLight;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.jalnodor.space.Assets;
import com.jalnodor.space.GameCore;

import enemies.FM;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;

import talbenia.SpaceManager;

import spaceship.Spaceship;

public class OrbitCanon {
    private Spaceship spaceship;

    /**
     * Degrees per second. update adds it to the orbit angle as is and to the barrel angle four
     * times over, so the barrel turns at -60 degrees per second.
     */
    float rotSpeed = -15;
    public ArrayList<Bullet> bullets = new ArrayList<>();

    /**
     * Barrel angle in degrees; it sets the sprite rotation, the cone light direction and the
     * bullet direction in shoot.
     */
    float angle1 = 0; // for gun

    public boolean hasBunker = true;
    float currTime = 0;
    float shootTime = 0.2f;
    private World world;
    private float bulletSpeed;
    private Sprite sprite;
    float x;
    float y;
    float angle; // for orbit
    float radius;
    private GameCore game;
    private Sprite satelliteSprite;
    /**
     * Random offset of 0 to 179 degrees, from nextInt(180), shared by the satellite rotation and
     * the cone light direction.
     */
    float randAngle;
    private ConeLight coneLight;
    /**
     * Needs game.game_screen.rayHandler to exist already. The light has 10 rays, distance 10 and a
     * 35 degree cone, and starts at (x, y) facing the orbit angle.
     */
    public OrbitCanon(World world, float x, float y, float angle, float radius, GameCore game, float bulletSpeed){
        this.world = world;
        this.bulletSpeed = bulletSpeed;
        sprite = new Sprite(Assets.Lasergun);
        sprite.setPosition(x, y);
        this.x = x;
        this.y = y;
        this.angle = angle;
        // Width is fixed at 1 and height scales by the texture's aspect ratio; the origin is
        // centred so the barrel spins in place.
        sprite.setSize(1, sprite.getHeight() / sprite.getWidth() * 1);
        sprite.setOrigin(sprite.getWidth() / 2 , sprite.getHeight() / 2 );
        this.radius = radius;
        this.game = game;

        this.angle1 = angle;
        satelliteSprite = new Sprite(Assets.spaceObjectsAtlas.findRegion("satellite"));
        satelliteSprite.setSize(2.2f, satelliteSprite.getHeight() / satelliteSprite.getWidth() * 2.2f);
        satelliteSprite.setOriginCenter();

        randAngle = new Random().nextInt(180);
        satelliteSprite.setRotation(randAngle);
        coneLight = new ConeLight(game.game_screen.rayHandler, 10, Color.valueOf("D65021"), 10, getX(), getY(), angle, 35f);
    }

    public void draw(SpriteBatch batch, float delta){
        // Orbit point at 2.4 radii from (x, y - radius). Planet passes its centre plus one radius
        // as y, so the orbit centres on the planet. Example: radius 2, angle 0 gives cos 90° = 0
        // and sin 90° = 1, so currY = y - h/2 + 4.8 - 2.
        float currX = x - sprite.getWidth() / 2 + (float) (Math.cos((this.angle + 90) * MathUtils.degreesToRadians) * this.radius  * 2.4f);
        float currY = y -  sprite.getHeight() / 2 + (float) (Math.sin((this.angle + 90) * MathUtils.degreesToRadians) * this.radius  * 2.4f) - this.radius;
        coneLight.setPosition(currX, currY);
        // The light turns twice as fast as the barrel, offset by randAngle.
        coneLight.setDirection(angle1 * 2 + randAngle);
        satelliteSprite.setPosition(currX - satelliteSprite.getWidth() / 2, currY - satelliteSprite.getHeight() / 2);
        // A fixed 0.4 degrees per drawn frame, not scaled by delta.
        if(!game.game_screen.paused) satelliteSprite.rotate(0.4f);
        satelliteSprite.draw(batch);
        sprite.setPosition(currX - sprite.getWidth() / 2, currY - sprite.getHeight() / 2);
        sprite.setRotation(angle1);
        sprite.draw(batch);

        // Bullets are still drawn while paused; only update is skipped.
        for(Bullet bullet : bullets){
            bullet.draw(batch, delta);
        }

        // Runs after drawing, so this frame shows the angles from the previous update.
        if(!game.game_screen.paused) update(delta);
    }
    /**
     * Rebuilds both sprites from Assets, resets the barrel angle to the orbit angle and picks a
     * new randAngle. The cone light is left as it is.
     */
    public void updateTextures(){
        sprite = new Sprite(Assets.Lasergun);
        sprite.setPosition(x, y);
        sprite.setSize(1, sprite.getHeight() / sprite.getWidth() * 1);
        sprite.setOrigin(sprite.getWidth() / 2 , sprite.getHeight() / 2 );
        this.angle1 = angle;
        satelliteSprite = new Sprite(Assets.spaceObjectsAtlas.findRegion("satellite"));
        satelliteSprite.setSize(2.2f, satelliteSprite.getHeight() / satelliteSprite.getWidth() * 2.2f);
        satelliteSprite.setOriginCenter();

        randAngle = new Random().nextInt(180);
        satelliteSprite.setRotation(randAngle);
    }

    private void update(float delta){
        angle += rotSpeed * delta;

        angle1 += rotSpeed * delta * 4;

        currTime += delta;

        // An explicit iterator is needed because Bullet.update removes the bullet through it;
        // removing during a for-each would throw ConcurrentModificationException.
        Iterator<Bullet> bulletIterator = bullets.iterator();

        while(bulletIterator.hasNext()){
            Bullet bullet = bulletIterator.next();
            bullet.update(delta, bulletIterator);
        }

        if(currTime > shootTime) {
            if(activate()){
                coneLight.setActive(true);
                // Once the planet has no bunker, it fires at enemies in range, also while no
                // spaceship is set.
                if(hasBunker && !spaceship.isKilled()) shoot("fmBullet");
                else if(spaceship == null || !spaceship.isKilled()) shoot("bullet 2");
                currTime = 0;


                // Each shot grows the barrel scale by 0.05 up to 1. The inactive branch shrinks it
                // by 0.05 per frame down to 0, so the gun appears and disappears.
                if(sprite.getScaleX() < 1) sprite.setScale(sprite.getScaleX() + 0.05f);
                else sprite.setScale(1);
            } else {
                coneLight.setActive(false);
                if(sprite.getScaleX() - 0.05f > 0) sprite.setScale(sprite.getScaleX() - 0.05f);
                else sprite.setScale(0);
            }
        }
    }

    /**
     * Range is radius * 3 + 10 around (x, y), not around the orbiting satellite; for radius 2 that
     * is 16. Without a bunker the light turns green and any FM in SpaceManager.fms in range
     * activates the gun. With a bunker and no ship set, the result is false.
     */
    private boolean activate() {
        if (spaceship == null || !hasBunker) {
            if(!hasBunker) {
                coneLight.setColor(Color.valueOf("4FBA6F"));
                for (FM fm : SpaceManager.fms) {
                    if((float) Math.sqrt((fm.getX() - getX()) * (fm.getX() - getX()) + (fm.getY() - getY()) * (fm.getY() - getY())) < radius * 3 + 10) {
                        return true;
                    }
                }
            }
            return false;
        }
        return (float) Math.sqrt((spaceship.getX() - getX()) * (spaceship.getX() - getX()) + (spaceship.getY() - getY()) * (spaceship.getY() - getY())) < radius * 3 + 10;
    }

    private void shoot(String data){
        // Direction is the barrel angle plus 90 degrees and the magnitude is 8; Bullet multiplies
        // it by bulletSpeed. Example: angle1 = 0 gives vX = 0 and vY = 8, straight up.
        float vX =(float) (8f * Math.cos(this.angle1 * MathUtils.degreesToRadians + Math.toRadians(90f)));
        float vY =(float) (8f * Math.sin(this.angle1 * MathUtils.degreesToRadians + Math.toRadians(90f)));
        // Spawns at the same orbit point draw computes for currX and currY.
        bullets.add(new Bullet(world,
                x + (float) (Math.cos((this.angle + 90) * MathUtils.degreesToRadians) * this.radius * 2.4f) - sprite.getWidth() / 2,
                y + (float) (Math.sin((this.angle + 90) * MathUtils.degreesToRadians) * this.radius * 2.4f) - this.radius - sprite.getHeight() / 2,
                0.2f, 0.45f,
                vX,
                vY,
                (float)(this.angle1 * MathUtils.degreesToRadians + Math.toRadians(315)) + 180));

        // Replaces the constructor's user data with "<data> <x> <y>", using the spawn coordinates.
        bullets.get(bullets.size() - 1).setBulletData(data + " "
                + (x + (float) (Math.cos((this.angle + 90) * MathUtils.degreesToRadians) * this.radius * 2.4f) - sprite.getWidth() / 2)
                + " " + (y + (float) (Math.sin((this.angle + 90) * MathUtils.degreesToRadians) * this.radius * 2.4f) - this.radius - sprite.getHeight() / 2));

        // Only fmBullet shots get " 4" appended, giving "fmBullet <x> <y> 4".
        if(data.equals("fmBullet")) bullets.get(bullets.size() - 1).setBulletData(bullets.get(bullets.size() - 1).body.getUserData().toString() + " 4");
    }

    public void setX(float x1){
        this.x = x1;
    }
    public void setY(float y1){
        this.y = y1;
    }
    public void setAngle(float angle1){
        this.angle = angle1;
    }
    public float getX(){
        return this.x;
    }
    public float getY(){
        return this.y;
    }
    public float getAngle(){
        return this.angle;
    }

    /**
     * Only flags the first bullet with a matching body; the list removal and body queueing happen
     * on the next update. An unknown body changes nothing.
     */
    public void removeBullet(Body body) {
        for(Bullet bullet : bullets) {
            if(bullet.body.equals(body)) {
                bullet.remove = true;
                return;
            }
        }
    }

    public void setSpaceship(Spaceship spaceship) {
        this.spaceship = spaceship;
    }

    /**
     * An inner class, so each bullet reads bulletSpeed and game from the canon that created it.
     */
    public class Bullet {
        private float time = 0;
        private Sprite machinegunBullet = new Sprite(Assets.machinegunBullet);
        public boolean remove = false;
        public Bullet(World world, float x, float y, float width, float height, float vX, float vY, float angle) {
            machinegunBullet.setSize(machinegunBullet.getWidth() * 2 , machinegunBullet.getHeight() * 2);
            BodyDef bDef = new BodyDef();
            bDef.position.set(x,y);
            bDef.type = BodyDef.BodyType.DynamicBody;
            body = world.createBody(bDef);

            FixtureDef fDef = new FixtureDef();

            fDef.density = 4.0f;
            fDef.restitution = 0.4f;
            fDef.friction = 0.5f;
            PolygonShape pShape = new PolygonShape();
            // setAsBox takes half extents, so for 0.2 by 0.45 the box is 0.08 by 0.18.
            pShape.setAsBox(width/5, height/5);
            // A sensor fixture reports contacts but gets no collision response.
            fDef.isSensor = true;
            fDef.shape = pShape;

            body.createFixture(fDef);

            body.setTransform(x, y, angle);

            // Speed is 8 * bulletSpeed, because shoot's vector has length 8.
            body.setLinearVelocity(bulletSpeed * vX, bulletSpeed * vY);

            body.setUserData("fmBullet " + x + " " + y);
        }

        public void setBulletData(String data){
            body.setUserData(data);
        }

        /**
         * A bullet lives 1.7 seconds of unpaused time unless flagged by removeBullet earlier.
         * Either way it is removed through the iterator and its body is handed to removeBodies for
         * destruction.
         */
        public void update(float delta, Iterator<Bullet> bulletIterator){
            time += delta;
            if(time >= 1.7f) {
                bulletIterator.remove();
                game.game_screen.removeBodies.add(body);
            }
            else if(remove) {
                bulletIterator.remove();
                game.game_screen.removeBodies.add(body);
            }
        }
        public void draw(SpriteBatch batch, float delta){
            machinegunBullet.setPosition(getPosition().x - machinegunBullet.getWidth() / 2 , getPosition().y - machinegunBullet.getHeight() / 2);
            // The body angle is in radians and Sprite rotation is in degrees.
            machinegunBullet.setRotation(getAngle() * MathUtils.radiansToDegrees);
            machinegunBullet.draw(batch);
        }

        public Body body;

        public Vector2 getPosition(){
            return this.body.getPosition();
        }

        public float getAngle(){
            return this.body.getAngle();
        }
    }
}

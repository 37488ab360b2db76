/*
 * Drives one computer-controlled craft built on FMCreator's 11×11 grid of frame cells, motors and
 * weapons, which chases or flees the player's Spaceship. Each frame update() builds newly broken
 * parts and pays credits for them, then runs the steering logic and, after death, queues the body
 * for removal. The steering logic sets turn and forward flags from distance bands, with
 * catchRotation choosing the turn direction; moveShip turns those flags into per-motor forces, and
 * shoot spawns pooled Bullets. draw() renders the grid, advances the weapon timers that shoot
 * reads and resets, and briefly ends the sprite batch to draw the name label and coin popups on a
 * separate font batch. creat() must run before shoot, because shoot draws bullets from the
 * per-cell pools that creat fills.
 */
package enemies;

import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.jalnodor.space.Assets;
import com.jalnodor.space.GameCore;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;

import materials.Material;

import talbenia.SpaceManager;

import spaceship.BrokenPart;
import spaceship.Spaceship;

public class  FMMachine extends FMCreator{
    /**
     * AI
     */
    float X, Y;
    float angle;
    /**
     * Set in update to brokenPart.getMaterial() + 1; values 1, 2, 3 and 4 pay 1, 2, 5 and 3
     * credits, and any other value pays nothing.
     */
    int coinMaterial;      //define which coin will be created

    /**
     * Rebuilt on every moveShip call; it stays null while speed is at or under maximumSpeed.
     */
    private Vector2 desiredSpeed;
    /**
     * Body angle normalised by catchRotation into the range 0 to 2π radians.
     */
    float mAngle;
    /**
     * True only while the spaceship is within 6 units; draw shows the name label only then.
     */
    boolean drawinfo = false;
    /**
     * Tolerance in degrees used by catchRotation: a heading within 10° counter-clockwise of the
     * target counts as aligned.
     */
    private float aiSensitivity = 10;
    /**
     * Turn and forward thrust in updateFM are applied only while this is true.
     */
    boolean canControll = true;
    boolean rotated = false;
    private GameCore game;
    /**
     * Opacity of the name label; drawInfo raises it by 0.05 per call up to 0.8, and updateFM
     * resets it to 0 beyond 6 units.
     */
    float textAlpha = 0;

    /**
     * Set by moveShip when a motor cell fires and cleared by draw after one flame render, so a
     * flame shows only on frames with thrust.
     */
    private boolean[][] playFlameAnim = new boolean[13][13];
    /**
     * Bullets in flight; shoot adds them and Bullet.update removes them through the iterator it is
     * given.
     */
    public ArrayList<Bullet> bullets = new ArrayList<Bullet>();
    /**
     * Speed cap read by moveShip. update sets it from maxSpeed or maxSpeedBack and then divides it
     * by 3, so with neither flag set it shrinks threefold each frame (9 → 3 → 1).
     */
    private float maximumSpeed = 0;
    private boolean goForward = false, goBackward = false;
    private boolean turnRight = false, turnLeft = false;

    /**
     * When false, broken parts give neither credits nor popups; the kill popup in update does not
     * check this flag.
     */
    public boolean giveCoin = true;

    /**
     * Per-cell bullet pools, rebuilt in creat from extraArtillery. A weapon fires only if its pool
     * holds a bullet whose created flag is false.
     */
    private ArrayList<FMMachine.Bullet>[][] storedBullets = new ArrayList[12][12];

    /**
     * Coins layout
     */
    boolean addCoin = false;
    /**
     * The target used by all distance, aiming and mass checks; setSpaceship can replace it.
     */
    Spaceship spaceship;
    /**
     * Floating reward popups, added by addCoin and removed by drawCoin once faded.
     */
    ArrayList<Coin> coins;
    /**
     * One sprite shared by all popups and repositioned for each one.
     */
    Sprite coin;

    /**
     * AI
     */
    float rotDelta = 0;
    /**
     * Seconds since the wander logic last rolled the forward choice.
     */
    float moveDelta = 0;
    /**
     * Seconds since death, counted by update; at 5.1 the craft's parts and body are torn down.
     */
    float removeTime = 0;

    /**
     * attack and escape are chosen together once in the 6–10 band and both cleared beyond 10
     * units.
     */
    boolean attack = false;
    boolean escape = false;

    /**
     * shooting
     */
    private float[] shootTime, shootInterval;

    float time = 0;

    /**
     * Scratch vectors for draw: point is replaced by getWorldPoint for each cell, and point1 is a
     * copy that may be shifted for motor sprites.
     */
    private Vector2 vec2 = new Vector2(0, 0);
    private Vector2 point = new Vector2(0, 0);
    private Vector2 point1 = new Vector2(0, 0);

    /**
     * AI
     */
    Random random = new Random();

    /**
     * bullets
     */
    BodyDef bulletBodyDef;
    /**
     * One body and fixture definition shared by every Bullet; Bullet.create sets its position
     * again before each body is made.
     */
    FixtureDef bulletFixDef;
    PolygonShape bulletShape;

    /**
     * Name Anim
     */
    String name;

    /**
     * Sets up the bullet definitions, the coin sprite, weapon timers and a random name. It does
     * not fill the bullet pools; creat does that.
     */
    public FMMachine(World world, int[][] coords, int[][] motors, int[][] artillery, int[][] materials, GameCore game, Spaceship spaceship){
        super(game, world, coords, motors, artillery, materials);
        /**
         * bullets
         */
        bulletBodyDef = new BodyDef();
        bulletFixDef = new FixtureDef();
        bulletShape = new PolygonShape();

        /**
         * coins
         */
        coins = new ArrayList<Coin>();
        // The popup coin is drawn at half its atlas-region size.
        coin = new Sprite(Assets.gameScreenAtlas.findRegion("coin"));
        coin.setSize(coin.getWidth()/2, coin.getHeight()/2);

        this.spaceship = spaceship;

        /**
         * shoot time
         */
        shootTime = new float[5];
        // Slots are 0 gun, 1 machinegun, 2 shotgun, 3 laser, 4 rocket. The start values stagger
        // first shots: the machinegun starts at 0.1 against a 0.5 interval, so it first fires
        // about 0.4 s in.
        shootInterval = new float[5];
        shootTime[1] = 0.1f;
        shootTime[2] = 0.4f;
        shootTime[3] = 0;
        shootTime[4] = 0.8f;

        shootInterval[0] = 0.5f;
        shootInterval[1] = 0.5f;
        shootInterval[2] = 1.5f;
        // Slot 3 has interval 0, so any positive delta puts it over its interval, and the ready
        // test in shoot passes on nearly every call.
        shootInterval[3] = 0;
        shootInterval[4] = 2;

        this.game = game;

        /**
         * name
         */
        name = String.valueOf(Character.toChars(random.nextInt(26) + Character.valueOf('A'))) +
               String.valueOf(Character.toChars(random.nextInt(26) + Character.valueOf('A'))) + "_" + random.nextInt(10) +
               random.nextInt(10) + random.nextInt(10);

        // The fixture is a sensor, so Box2D reports contacts for bullets but applies no collision
        // response to them.
        bulletFixDef.density = 2f;
        bulletFixDef.restitution = 0;
        bulletFixDef.isSensor = true;
        // setAsBox takes half extents, so each bullet is a 0.12 × 0.2 box.
        bulletShape.setAsBox(0.06f, 0.1f);
        bulletFixDef.shape = bulletShape;
    }

    @Override
    public void creat(){
    	// The base class's creat runs first; the pools below are then rebuilt from extraArtillery.
    	super.creat();
        for (int j = 0; j < 11; j++)
            for (int i = 0; i < 11; i++) {
                // An existing pool is emptied so that rebuilding does not stack new bullets onto
                // old ones.
                if (storedBullets[i][j] != null) storedBullets[i][j].clear();
                // Weapon codes come in bands of eight (one per 45° direction): 1–8 gun, 9–16
                // machinegun, 17–24 shotgun, 25–32 laser, 33–40 rocket.
                if (extraArtillery[i][j] >= 1 && extraArtillery[i][j] <= 40) {
                    storedBullets[i][j] = new ArrayList<Bullet>();
                    if (extraArtillery[i][j] >= 1 && extraArtillery[i][j] <= 8) {
                        // The Bullet constructor keeps only size and type index; position,
                        // velocity and angle are passed later to create.
                        storedBullets[i][j].add(new Bullet(world, 0, 0, 0.2f, 0.45f, 0, 0, 0, 0));
                        storedBullets[i][j].add(new Bullet(world, 0, 0, 0.2f, 0.45f, 0, 0, 0, 0));
                        storedBullets[i][j].add(new Bullet(world, 0, 0, 0.2f, 0.45f, 0, 0, 0, 0));
                    } else if (extraArtillery[i][j] >= 9 && extraArtillery[i][j] <= 16) {
                        storedBullets[i][j].add(new Bullet(world, 0, 0, 0.2f, 0.45f, 0, 0, 0, 1));
                        storedBullets[i][j].add(new Bullet(world, 0, 0, 0.2f, 0.45f, 0, 0, 0, 1));
                        storedBullets[i][j].add(new Bullet(world, 0, 0, 0.2f, 0.45f, 0, 0, 0, 1));
                    } else if (extraArtillery[i][j] >= 17 && extraArtillery[i][j] <= 24) {
                        storedBullets[i][j].add(new Bullet(world, 0, 0, 0.2f, 0.45f, 0, 0, 0, 2));
                        storedBullets[i][j].add(new Bullet(world, 0, 0, 0.2f, 0.45f, 0, 0, 0, 2));
                        storedBullets[i][j].add(new Bullet(world, 0, 0, 0.2f, 0.45f, 0, 0, 0, 2));
                    } else if (extraArtillery[i][j] >= 33 && extraArtillery[i][j] <= 40) {
                        storedBullets[i][j].add(new Bullet(world, 0, 0, 0.2f, 0.45f, 0, 0, 0, 4));
                        storedBullets[i][j].add(new Bullet(world, 0, 0, 0.2f, 0.45f, 0, 0, 0, 4));
                    }
                }
            }
    }

    /**
     * Per-frame logic, called with the caller's iterator over all crafts so this one can remove
     * itself once fully torn down.
     */
    public void update(float delta, Iterator<FM> fmIterator) {

        // The first pass builds parts broken since last frame, explodes them and pays for them;
        // the second pass then updates every built part.
        for (Iterator<BrokenPart> i = brokenParts.iterator(); i.hasNext(); ) {

            BrokenPart brokenPart = i.next();

            if (!brokenPart.isCreated()) {
                brokenPart.create();
                coinMaterial = brokenPart.getMaterial();
                coinMaterial++;
                explode(brokenPart);

                if (giveCoin) {
                    switch (coinMaterial) {
                        case 1:
                            game.Credits += 1;
                            addCoin(1);
                            break;
                        case 2:
                            game.Credits += 2;
                            addCoin(2);
                            break;
                        case 3:
                            game.Credits += 5;
                            addCoin(5);
                            break;
                        case 4:
                            game.Credits += 3;
                            addCoin(3);
                            break;
                    }
                }
            }
        }

        for (Iterator<BrokenPart> i = brokenParts.iterator(); i.hasNext(); ) {
            BrokenPart brokenPart = i.next();
            if (brokenPart.isCreated()) {
                // Given the iterator so a part can take itself out of brokenParts during the loop.
                brokenPart.update(delta, i);
            }
        }

        // Cell (5,5) is the grid centre; its health reaching zero kills the craft. The 10-coin
        // popup is shown only while killed is still false and does not add to game.Credits.
        if (health[5][5] <= 0) {
            if (!killed)
                addCoin(10);
            kill();
        }

        if (goForward) maximumSpeed = maxSpeed;
        if (goBackward) maximumSpeed = maxSpeedBack;

        // Cap example: maxSpeed 9 with goForward gives 3 for this frame.
        maximumSpeed /= 3;

        // Fixtures of broken cells are destroyed here, with the iterator's remove keeping the list
        // in step.
        for (Iterator<Fixture> i = brokenFixtures.iterator(); i.hasNext(); ) {
            getBody().destroyFixture(i.next());
            i.remove();
        }

        for (Iterator<Bullet> i = bullets.iterator(); i.hasNext(); ){
            Bullet bullet = i.next();
            bullet.update(delta, i);
        }

        // Runs after maximumSpeed is set, because moveShip reads that cap. Not once the body has
        // been queued for removal below, since it is destroyed at the end of that frame.
        if (removeTime < 5.1f) updateFM(delta);

        /**
         * Removing
         */
        if (killed || health[5][5] <= 0) {
            // Only the dead state reaches this timer, so removeTime stays 0 while alive.
            removeTime += delta;
            // After 5.1 s dead, parts are removed and the body is queued for removal, once: on
            // the frame the time runs out. The FM leaves the list only when no broken parts
            // remain; until then the rest repeats each frame.
            if (removeTime >= 5.1f) {
                for (BrokenPart brokenPart : brokenParts)
                    brokenPart.remove();
                brokenFixtures.clear();
                if (fmBody != null && removeTime - delta < 5.1f)
                    game.game_screen.removeBodies.add(fmBody);
                if (brokenParts.size() == 0) {
                    fmIterator.remove();
                    SpaceManager.fmCount--;
                }
                return;
            }
        }
    }

    /**
     * Picks behaviour by distance to the spaceship: wander beyond 10 units, turn to chase or flee
     * between 6 and 10, and within 6 either flee or stop, aim and fire. It then applies the
     * resulting thrust flags and damps any motion not being driven. The whole routine does nothing
     * while the game screen is paused.
     */
    private void updateFM(float delta){  //main loop of the FM


        if (!game.game_screen.paused) {
            float spaceshipDist = distance(getX(), getY(), spaceship.getX(), spaceship.getY());

            // Wander mode also clears the attack/escape choice, so the craft chooses again the
            // next time it comes within 10 units.
            if (spaceshipDist > 10) {
                drawinfo = false;
                textAlpha = 0;
                attack = false;
                escape = false;

                //move in random directions to search for spaceship
                rotDelta += delta;
                moveDelta += delta;

                // Once a second it rolls 0–4: 4 turns left and 3 turns right, so each turn has a
                // 1-in-5 chance, and other rolls stop turning.
                if (rotDelta>1){

                    int rand = random.nextInt(5);

                    if (rand == 4){
                        turnLeft = true;
                        turnRight = false;
                    }
                    else if (rand == 3){
                        turnRight = true;
                        turnLeft = false;
                    }
                    else {
                        turnLeft = false; turnRight = false;
                    }

                    rotDelta = 0;
                }
                // Every 0.8 s a coin flip decides whether to thrust forward.
                if (moveDelta > 0.8f){
                    int rand = random.nextInt(2);

                    if (rand == 1){
                        goForward = true;
                    } else goForward = false;

                    moveDelta = 0;
                }

            }
            else if (spaceshipDist > 6) {

                //drop all other actions
                drawinfo = false;
                textAlpha = 0;

                // Chosen once per approach: a craft heavier than the spaceship always attacks, and
                // otherwise it is a coin flip. escape is always the opposite of attack.
                if (!escape && !attack) {
                    attack = getBody().getMass() > spaceship.getBody().getMass() ? true : random.nextBoolean();
                    escape = !attack;
                }

                if (attack && !escape){
                    // catchRotation returns false once aligned, and only then does the craft
                    // thrust forward; while it still has to turn, catchRotation clears goForward
                    // itself.
                    if (!catchRotation(true)){
                        turnLeft = false;
                        turnRight = false;
                        goForward = true;
                    }
                }
                else if (!attack && escape)
                {
                    if (!catchRotation(false)){
                        turnLeft = false;
                        turnRight = false;
                        goForward = true;
                    }
                }
            }
            else if (spaceshipDist <= 6){
                //drop all other actions
                turnLeft = false;
                turnRight = false;
                drawinfo = true;

                // Fleeing keeps goForward on even while turning away. Otherwise the craft faces
                // the spaceship, holds still and fires.
                if (!attack && escape){
                    catchRotation(false);
                    goForward = true;
                }
                else {
                    catchRotation(true);
                    goForward = false;
                    shoot();
                }
            }



            // Axes not driven this frame are damped by hand rather than left to coast.
            boolean stopAngular = true;
            boolean stopLinear = true;
            if (turnLeft && canControll) {
                stopAngular = false;
                for (Vector2 vec2 : motorsLeft)
                    moveShip(vec2);
            }
            if (turnRight && canControll) {
                stopAngular = false;
                for (Vector2 vec2 : motorsRight)
                    moveShip(vec2);
            }
            if (goForward && canControll) {
                stopLinear = false;
                for (Vector2 vec2 : motorsForward)
                    moveShip(vec2);
            }

            if (stopAngular) {
                // Keeps 98% of the spin each frame, e.g. 1.0 rad/s becomes 0.98.
                fmBody.setAngularVelocity(fmBody.getAngularVelocity() -
                        fmBody.getAngularVelocity()*0.02f);
            }
            if (stopLinear) {

                // Each axis keeps 98% of its speed, e.g. a velocity of (5, 0) becomes (4.9, 0).
                if (fmBody.getLinearVelocity().x != 0)
                    fmBody.setLinearVelocity(fmBody.getLinearVelocity().x - fmBody.getLinearVelocity().x*0.02f,
                            fmBody.getLinearVelocity().y);
                if (fmBody.getLinearVelocity().y != 0)
                    fmBody.setLinearVelocity(fmBody.getLinearVelocity().x,
                            fmBody.getLinearVelocity().y - fmBody.getLinearVelocity().y*0.02f);


            }

        }


    }

    /**
     * Sets turnLeft and turnRight to bring the body toward the spaceship (attack true) or away
     * from it, and returns false once the remaining turn is within aiSensitivity. The target
     * heading is also left in the angle field, where draw uses it to place the label.
     */
    boolean catchRotation(boolean attack){

        boolean result = true;

        mAngle = getAngle();
        // Example: -π/2 becomes 3π/2, so mAngle always lies in [0, 2π).
        while (mAngle < 0) {
            mAngle += 2 * Math.PI;
        }
        mAngle = (float) (mAngle % (2 * Math.PI));

        // Vector from the spaceship to this craft, turned into a heading in degrees by the
        // quadrant fix-ups below.
        float x1 = (getX() - spaceship.getX());
        float y1 = (getY() - spaceship.getY());

        // atan gives only -90° to 90°, and a zero x1 turns y1/x1 into an infinity, which atan maps
        // to ±90°. The additions below then move the result into the right quadrant.
        angle = (float) (Math.atan(y1 / x1));
        angle *= MathUtils.radiansToDegrees;
        angle %= 360;

        // Example: x1 = 1, y1 = 1 gives atan 45, plus 270 makes 315; attack adds 180 and the % 360
        // gives 135. For x1 = -1, y1 = 1: -45 + 90 = 45.
        if (x1 > 0 && y1 > 0) {
            angle += 270;
        }
        if (x1 <= 0 && y1 >= 0) {
            angle += 90;
        }
        if (x1 < 0 && y1 < 0) {
            angle += 90;
        }
        if (x1 > 0 && y1 < 0) {
            angle += 270;
        }

        if (attack){
            angle += 180;
            rotated = true;
        }
        else rotated = false;

        angle = angle % 360;
        angle *= MathUtils.degreesToRadians;

        // The difference is moved into [0, 360) degrees. Below 180 the target lies
        // counter-clockwise, so the craft turns left. A heading 5° past the target gives 355,
        // which is over the tolerance and turns right.
        float delta = (angle - mAngle);
        if (delta < 0) {
            delta += 2 * Math.PI;
        }
        delta *= MathUtils.radiansToDegrees;

        if (Math.abs(delta) > aiSensitivity) {
            if (delta < 180) {
                turnLeft = true;
                turnRight = false;
                goForward = false;
            }
            else {
                turnLeft = false;
                turnRight = true;
                goForward = false;
            }
        }

        else {
            turnLeft = false;
            turnRight = false;
            // Aligned: both turn flags are cleared, and the false result lets updateFM thrust
            // forward.
            result = false;
        }

        return result;
    }

    /**
     * Draws the craft, assuming batch is already begun, and leaves batch begun when it returns. It
     * is also where the weapon timers advance, so the firing rate follows draw calls rather than
     * update calls.
     */
    public void draw(SpriteBatch batch, SpriteBatch fontBatch, float delta) {

        if (!game.game_screen.paused) {
            // Timers run only while the game is unpaused; shoot resets each one after it elapses.
            for (int i = 0; i < 5; i++)
                shootTime[i] += delta;
        }

        time += delta;

        for (Iterator<BrokenPart> i = brokenParts.iterator(); i.hasNext(); ) {
            BrokenPart brokenPart = i.next();
            if (brokenPart.isCreated())
                brokenPart.draw(batch);
        }

        // These motor and weapon sprites are shared through Assets, so their size and origin are
        // set here before each use.
        Assets.Rocket.setSize(0.2f, 0.2f);
        Assets.Rocket.setOriginCenter();
        Assets.FutureJet.setSize(0.2f, 0.2f);
        Assets.FutureJet.setOriginCenter();
        Assets.SpaceJet.setSize(0.2f, 0.2f);
        Assets.SpaceJet.setOriginCenter();
        Assets.GoldJet.setSize(0.2f, 0.2f);
        Assets.GoldJet.setOriginCenter();
        Assets.Gun.setSize(0.2f, 0.2f);
        Assets.Gun.setOriginCenter();
        Assets.Machinegun.setSize(0.2f, 0.2f);
        Assets.Machinegun.setOriginCenter();
        Assets.Shotgun.setSize(0.2f, 0.2f);
        Assets.Shotgun.setOriginCenter();
        Assets.Lasergun.setSize(0.2f, 0.2f);
        Assets.Lasergun.setOriginCenter();
        Assets.Rocketgun.setSize(0.2f, 0.2f);
        Assets.Rocketgun.setOriginCenter();
        for (int i = 0; i < 11; i++)
            for (int j = 0; j < 11; j++) {

                vec2.x = i;
                vec2.y = j;

                // Maps cell (i, j) to body-local coordinates 0.2 apart: (5,5) is the centre (0,0),
                // (0,0) is (-1, 1) and (10,10) is (1, -1). getPoint uses the same mapping.
                point = fmBody.getWorldPoint(new Vector2((i - 5) / 5f, (-j + 5)/5f));
                point1.x = point.x;
                point1.y = point.y;

                if (extraMotors[i][j] >= 1 && extraMotors[i][j] <= 32) {

                    // Even motor codes move the sprite 0.125 along π/4 + code·π/4 plus the body
                    // angle; code 2, for example, shifts toward 135° in the body frame.
                    if (extraMotors[i][j] % 2 == 0) {
                        point1.x += Math.cos((Math.PI / 4 + extraMotors[i][j] * Math.PI / 4 + getAngle())) * 0.125;
                        point1.y += Math.sin((Math.PI / 4 + extraMotors[i][j] * Math.PI / 4 + getAngle())) * 0.125;
                    }

                    if (extraMotors[i][j] >= 1 && extraMotors[i][j] <= 8) {
                        // Codes 1–8 rotate the sprite in 45° steps: code 1 gives 0°, code 8 gives
                        // 315°. Higher bands add whole multiples of 360°.
                        Assets.Rocket.setRotation((extraMotors[i][j] - 1) * 45 + fmBody.getAngle() * MathUtils.radiansToDegrees);
                        Assets.Rocket.setPosition(point1.x - 0.1f, point1.y - 0.1f);
                        Assets.Rocket.draw(batch);
                    }

                    if (extraMotors[i][j] >= 9 && extraMotors[i][j] <= 16) {
                        Assets.FutureJet.setRotation((extraMotors[i][j] - 1) * 45 + fmBody.getAngle() * MathUtils.radiansToDegrees);
                        Assets.FutureJet.setPosition(point1.x - 0.1f, point1.y - 0.1f);
                        Assets.FutureJet.draw(batch);
                    }

                    if (extraMotors[i][j] >= 17 && extraMotors[i][j] <= 24) {
                        Assets.SpaceJet.setRotation((extraMotors[i][j] - 1) * 45 + fmBody.getAngle() * MathUtils.radiansToDegrees);
                        Assets.SpaceJet.setPosition(point1.x - 0.1f, point1.y - 0.1f);
                        Assets.SpaceJet.draw(batch);
                    }

                    if (extraMotors[i][j] >= 25 && extraMotors[i][j] <= 32) {
                        Assets.GoldJet.setRotation((extraMotors[i][j] - 1) * 45 + fmBody.getAngle() * MathUtils.radiansToDegrees);
                        Assets.GoldJet.setPosition(point1.x - 0.1f, point1.y - 0.1f);
                        Assets.GoldJet.draw(batch);
                    }

                    // The flame plays only if moveShip flagged this cell since the last draw, and
                    // the flag is cleared here.
                    if (flameAnimations[i][j] != null) if (playFlameAnim[i][j]) {
                        flameAnimations[i][j].render(batch, point1.x, point1.y, getAngle() * MathUtils.radiansToDegrees + (extraMotors[i][j] - 1) * 45);
                        playFlameAnim[i][j] = false;
                    }
                }

                Material material;
                // Material codes 1–4 pick a material; any other code, including 0, draws as
                // aluminum.
                switch (materials[i][j]) {
                    case 1:
                        material = game.aluminum;
                        break;
                    case 2:
                        material = game.iron;
                        break;
                    case 3:
                        material = game.gold;
                        break;
                    case 4:
                        material = game.titan;
                        break;
                    default:
                        material = game.aluminum;
                }

                material.squareSprite.setSize(0.2f, 0.2f);
                material.squareSprite.setOriginCenter();
                material.triangleSprite.setSize(0.2f, 0.2f);
                material.triangleSprite.setOriginCenter();
                material.cabinSprite.setSize(0.2f, 0.2f);
                material.cabinSprite.setOriginCenter();

                // Frame codes: 1 square, 2 cabin, 5–8 triangle. A triangle turns by (code -
                // 2)·90°, so 5 gives 270° and 6 gives 360°.
                if (frame[i][j] == 1) {
                    material.squareSprite.setRotation(getBody().getAngle() * MathUtils.radiansToDegrees);
                    material.squareSprite.setPosition(point.x - 0.1f, point.y - 0.1f);
                    material.squareSprite.draw(batch);
                }
                if (frame[i][j] == 2) {
                    material.cabinSprite.setRotation(getBody().getAngle() * MathUtils.radiansToDegrees);
                    material.cabinSprite.setPosition(point.x - 0.1f, point.y - 0.1f);
                    material.cabinSprite.draw(batch);
                }
                else if (frame[i][j] >= 5 && frame[i][j] <= 8) {
                    material.triangleSprite.setRotation((frame[i][j] - 2) * 90 + fmBody.getAngle() * MathUtils.radiansToDegrees);
                    material.triangleSprite.setPosition(point.x - 0.1f, point.y - 0.1f);
                    material.triangleSprite.draw(batch);
                }

                // Weapon sprites use the same (code - 1)·45° rotation as motors and sit on the
                // unshifted cell point.
                if (extraArtillery[i][j] >= 1 && extraArtillery[i][j] <= 8) {
                    Assets.Gun.setRotation((extraArtillery[i][j] - 1) * 45 + fmBody.getAngle() * MathUtils.radiansToDegrees);
                    Assets.Gun.setPosition(point.x - 0.1f, point.y - 0.1f);
                    Assets.Gun.draw(batch);
                }

                if (extraArtillery[i][j] >= 9 && extraArtillery[i][j] <= 16) {
                    Assets.Machinegun.setRotation((extraArtillery[i][j] - 1) * 45 + fmBody.getAngle() * MathUtils.radiansToDegrees);
                    Assets.Machinegun.setPosition(point.x - 0.1f, point.y - 0.1f);
                    Assets.Machinegun.draw(batch);
                }

                if (extraArtillery[i][j] >= 17 && extraArtillery[i][j] <= 24) {
                    Assets.Shotgun.setRotation((extraArtillery[i][j] - 1) * 45 + fmBody.getAngle() * MathUtils.radiansToDegrees);
                    Assets.Shotgun.setPosition(point.x - 0.1f, point.y - 0.1f);
                    Assets.Shotgun.draw(batch);
                }

                if (extraArtillery[i][j] >= 25 && extraArtillery[i][j] <= 32) {
                    Assets.Lasergun.setRotation((extraArtillery[i][j] - 1) * 45 + fmBody.getAngle() * MathUtils.radiansToDegrees);
                    Assets.Lasergun.setPosition(point.x - 0.1f, point.y - 0.1f);
                    Assets.Lasergun.draw(batch);
                }

                if (extraArtillery[i][j] >= 33 && extraArtillery[i][j] <= 40) {
                    Assets.Rocketgun.setRotation((extraArtillery[i][j] - 1) * 45 + fmBody.getAngle() * MathUtils.radiansToDegrees);
                    Assets.Rocketgun.setPosition(point.x - 0.1f, point.y - 0.1f);
                    Assets.Rocketgun.draw(batch);
                }
            }

        for (Bullet bullet : bullets) {
            bullet.draw(batch, delta);
        }
        // batch is ended so fontBatch can draw in screen coordinates, then begun again to match
        // the state the caller left it in.
        batch.end();

        if (drawinfo) {
            drawInfo(fontBatch, angle);
        }
        drawCoin(fontBatch, delta);
        batch.begin();
    }

    /**
     * Applies one motor cell's thrust at that cell's world point, then pulls the speed back toward
     * maximumSpeed. It runs once for each motor in the chosen lists, so several motors mean
     * several cap steps per frame.
     */
    public void moveShip(Vector2 vec2){
        Vector2 point = getPoint(vec2);

        if (extraMotors[(int) vec2.x][(int) vec2.y] != 0) {

            // The force points opposite to (code + 1)·45° plus the body angle. Code 1 gives 90°,
            // so the push is toward 270° in the body frame with magnitude 1.
            float forceX = (float) -Math.cos(fmBody.getAngle() + Math.toRadians((extraMotors[(int) vec2.x][(int) vec2.y] + 1) * 45));
            float forceY = (float) -Math.sin(fmBody.getAngle() + Math.toRadians((extraMotors[(int) vec2.x][(int) vec2.y] + 1) * 45));

            int i = (int) vec2.x;
            int j = (int) vec2.y;

            // Heavy angular damping is set whenever a motor fires.
            fmBody.setAngularDamping(20);
            // The force scales with the motor band: ×1 for codes 1–8, ×2 for 9–16, ×3 for 17–24
            // and ×4 for 25–32.
            if (extraMotors[(int) vec2.x][(int) vec2.y] >= 1 && extraMotors[(int) vec2.x][(int) vec2.y] <= 8)
                fmBody.applyForce(forceX, forceY, point.x, point.y, true);
            if (extraMotors[(int) vec2.x][(int) vec2.y] >= 9 && extraMotors[(int) vec2.x][(int) vec2.y] <= 16)
                fmBody.applyForce(2 * forceX, 2 * forceY, point.x, point.y, true);
            if (extraMotors[(int) vec2.x][(int) vec2.y] >= 17 && extraMotors[(int) vec2.x][(int) vec2.y] <= 24)
                fmBody.applyForce(3 * forceX, 3 * forceY, point.x, point.y, true);
            if (extraMotors[(int) vec2.x][(int) vec2.y] >= 25 && extraMotors[(int) vec2.x][(int) vec2.y] <= 32)
                fmBody.applyForce(4 * forceX, 4 * forceY, point.x, point.y, true);

            // Over the cap, velocity moves 1/25 of the way toward the same direction at cap speed.
            // Example: (6, 8) has speed 10; a cap of 5 gives target (3, 4), and the new velocity
            // is (5.88, 7.84).
            desiredSpeed = null;
            float v = getVelocityX() * getVelocityX() + getVelocityY() * getVelocityY();
            v = (float) Math.sqrt(v);
            if (v > maximumSpeed) {
                desiredSpeed = new Vector2();
                desiredSpeed.x = getVelocityX() * maximumSpeed / v;
                desiredSpeed.y = getVelocityY() * maximumSpeed / v;
                Vector2 vec = new Vector2();
                if (getVelocityX() > desiredSpeed.x) vec.x = getVelocityX() + (desiredSpeed.x - getVelocityX()) / 25;
                else if (getVelocityX() < desiredSpeed.x) vec.x = getVelocityX() + (desiredSpeed.x - getVelocityX()) / 25;
                if (getVelocityY() > desiredSpeed.y) vec.y = getVelocityY() + (desiredSpeed.y - getVelocityY()) / 25;
                else if (getVelocityY() < desiredSpeed.y) vec.y = getVelocityY() + (desiredSpeed.y - getVelocityY()) / 25;
                fmBody.setLinearVelocity(vec);
            }

            // Tells draw to render this motor's flame on the next frame.
            playFlameAnim[i][j] = true;
        }
    }

    /**
     * Fires from every armed cell whose weapon slot has elapsed. Each shot takes the first idle
     * bullet from that cell's pool and adds it to bullets, and a cell with no idle bullet skips
     * the shot. Nothing fires once the spaceship is killed.
     */
    public void shoot() {
        if (spaceship.isKilled()) return;

        boolean ready = false;

        // The volley runs if any slot has elapsed; each weapon branch then checks its own slot.
        for (int d = 0; d <= 4; d++)
             if (shootTime[d] > shootInterval[d]) ready = true;

        if (ready) {
            for (int i = 0; i < 11; i++) {
                for (int j = 0; j < 11; j++) {
                    Bullet bullet;
                    Vector2 v;

                    if (extraArtillery[i][j] >= 1 && extraArtillery[i][j] <= 8) {

                        if (shootTime[0] > shootInterval[0]) {
                            // Gun bullets leave at speed 6 along (code + 1)·45° plus the body
                            // angle, with the craft's own velocity added.
                            float vX = (float) (6 * Math.cos(fmBody.getAngle() + Math.toRadians((extraArtillery[i][j] + 1) * 45)));
                            float vY = (float) (6 * Math.sin(fmBody.getAngle() + Math.toRadians((extraArtillery[i][j] + 1) * 45)));

                            vX += getVelocityX();
                            vY += getVelocityY();

                            v = getPoint(new Vector2(i, j));

                            // The break limits each cell to one bullet per volley, even when
                            // several pooled bullets are idle.
                            for (Iterator<Bullet> iterator = storedBullets[i][j].iterator(); iterator.hasNext(); ) {
                                bullet = iterator.next();
                                if (!bullet.created) {
                                    float angle = (float) (fmBody.getAngle() + Math.toRadians((extraArtillery[i][j] - 1) * 45));
                                    bullet.create(v.x, v.y, vX, vY, angle);
                                    bullets.add(bullet);
                                    break;
                                }
                            }
                        }
                    } else if (extraArtillery[i][j] >= 9 && extraArtillery[i][j] <= 16) {

                        if (shootTime[1] > shootInterval[1]) {
                            // Machinegun spread: nextInt(7) - 3 is -3..3, and doubling it gives
                            // -6° to +6° in 2° steps.
                            int delta = (random.nextInt(7) - 3) * 2;
                            float vX = (float) (10 * Math.cos(fmBody.getAngle() + Math.toRadians((extraArtillery[i][j] + 1) * 45 + delta)));
                            float vY = (float) (10 * Math.sin(fmBody.getAngle() + Math.toRadians((extraArtillery[i][j] + 1) * 45 + delta)));

                            vX += getVelocityX();
                            vY += getVelocityY();

                            v = getPoint(new Vector2(i, j));

                            for (Iterator<Bullet> iterator = storedBullets[i][j].iterator(); iterator.hasNext(); ) {
                                bullet = iterator.next();
                                if (!bullet.created) {
                                    float angle = (float) (fmBody.getAngle() + Math.toRadians((extraArtillery[i][j] - 1) * 45));
                                    bullet.create(v.x, v.y, vX, vY, angle);
                                    bullets.add(bullet);
                                    break;
                                }
                            }
                        }
                    } else if (extraArtillery[i][j] >= 17 && extraArtillery[i][j] <= 24) {

                        // The shotgun fires three pellets at 0°, -6° and +6° from one spawn point.
                        // With a pool of three, a pellet is skipped while an earlier one is still
                        // in flight.
                        if (shootTime[2] > shootInterval[2]) {
                            float vX = (float) (8 * Math.cos(fmBody.getAngle() + Math.toRadians((extraArtillery[i][j] + 1) * 45)));
                            float vY = (float) (8 * Math.sin(fmBody.getAngle() + Math.toRadians((extraArtillery[i][j] + 1) * 45)));

                            vX += getVelocityX();
                            vY += getVelocityY();

                            v = getPoint(new Vector2(i, j));

                            for (Iterator<Bullet> iterator = storedBullets[i][j].iterator(); iterator.hasNext(); ) {
                                bullet = iterator.next();
                                if (!bullet.created) {
                                    float angle = (float) (fmBody.getAngle() + Math.toRadians((extraArtillery[i][j] - 1) * 45));
                                    bullet.create(v.x, v.y, vX, vY, angle);
                                    bullets.add(bullet);
                                    break;
                                }
                            }

                            vX = (float) (8 * Math.cos(fmBody.getAngle() + Math.toRadians((extraArtillery[i][j] + 1) * 45 - 6)));
                            vY = (float) (8 * Math.sin(fmBody.getAngle() + Math.toRadians((extraArtillery[i][j] + 1) * 45 - 6)));

                            vX += getVelocityX();
                            vY += getVelocityY();

                            for (Iterator<Bullet> iterator = storedBullets[i][j].iterator(); iterator.hasNext(); ) {
                                bullet = iterator.next();
                                if (!bullet.created) {
                                    float angle = (float) (fmBody.getAngle() + Math.toRadians((extraArtillery[i][j] - 1) * 45));
                                    bullet.create(v.x, v.y, vX, vY, angle);
                                    bullets.add(bullet);
                                    break;
                                }
                            }

                            vX = (float) (8 * Math.cos(fmBody.getAngle() + Math.toRadians((extraArtillery[i][j] + 1) * 45 + 6)));
                            vY = (float) (8 * Math.sin(fmBody.getAngle() + Math.toRadians((extraArtillery[i][j] + 1) * 45 + 6)));

                            vX += getVelocityX();
                            vY += getVelocityY();

                            for (Iterator<Bullet> iterator = storedBullets[i][j].iterator(); iterator.hasNext(); ) {
                                bullet = iterator.next();
                                if (!bullet.created) {
                                    float angle = (float) (fmBody.getAngle() + Math.toRadians((extraArtillery[i][j] - 1) * 45));
                                    bullet.create(v.x, v.y, vX, vY, angle);
                                    bullets.add(bullet);
                                    break;
                                }
                            }
                        }
                    } else if (extraArtillery[i][j] >= 33 && extraArtillery[i][j] <= 40) {

                        // Rockets fire at speed 10 every 2 s from a pool of two.
                        if (shootTime[4] > shootInterval[4]) {
                            float vX = (float) (10 * Math.cos(fmBody.getAngle() + Math.toRadians((extraArtillery[i][j] + 1) * 45)));
                            float vY = (float) (10 * Math.sin(fmBody.getAngle() + Math.toRadians((extraArtillery[i][j] + 1) * 45)));

                            vX += getVelocityX();
                            vY += getVelocityY();

                            v = getPoint(new Vector2(i, j));

                            for (Iterator<Bullet> iterator = storedBullets[i][j].iterator(); iterator.hasNext(); ) {
                                bullet = iterator.next();
                                if (!bullet.created) {
                                    float angle = (float) (fmBody.getAngle() + Math.toRadians((extraArtillery[i][j] - 1) * 45));
                                    bullet.create(v.x, v.y, vX, vY, angle);
                                    bullets.add(bullet);
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }

        // Only slots that elapsed are reset; the others keep counting toward their interval.
        for (int d = 0; d <= 4; d++)
            if (shootTime[d] > shootInterval[d]) shootTime[d] = 0;
    }

    public void goForward(boolean go){
        goForward = go;
    }

    public void goBackward(boolean go){
        goBackward = go;
    }

    /**
     * Converts a grid cell (i, j) to a world point with the same mapping as draw: ((i/10) -
     * 0.5)·2, so i = 5 gives 0 and i = 10 gives 1.
     */
    private Vector2 getPoint(Vector2 vec2) {
        float x = ((vec2.x / 10) - 0.5f) * 2;
        float y = (0.5f - (vec2.y / 10)) * 2;

        Vector2 vec = new Vector2();
        vec.x = x;
        vec.y = y;

        vec = fmBody.getWorldPoint(new Vector2(x, y));

        return vec;
    }

    /**
     * Reads fmBody with no null check, so it needs a live body, unlike the velocity and angle
     * getters, which return 0 without one.
     */
    public float getX() {
        return fmBody.getPosition().x;
    }

    public float getY() {
        return fmBody.getPosition().y;
    }

    public float getVelocityX(){
        return fmBody!= null ? fmBody.getLinearVelocity().x : 0;
    }

    public float getVelocityY(){
        return fmBody!= null ? fmBody.getLinearVelocity().y : 0;
    }

    public float getAngle(){
        return fmBody!= null ? fmBody.getAngle() : 0;
    }

    /**
     * Keeps the other coordinate and the angle, and does nothing when there is no body.
     */
    public void setX(float x){
        if (fmBody != null)
            fmBody.setTransform(x, getY(), getAngle());
    }

    public void setY(float y){
        if (fmBody != null)
            fmBody.setTransform(getX(), y, getAngle());
    }

    public void setVelocity(float x, float y){
        if (fmBody != null)
            fmBody.setLinearVelocity(x, y);
    }

    public void setAngularVelocity(float omega){
        if (fmBody != null)
            fmBody.setAngularVelocity(omega);
    }

    /**
     * Fades the label in toward 0.8 opacity and draws it at world position × 200 (screen units),
     * pushed 250 units along (sin a, -cos a) of the heading from catchRotation.
     */
    public void drawInfo(SpriteBatch batch, float angle){
        batch.begin();
        if (textAlpha < 0.8f)
            textAlpha += 0.05f;
        else textAlpha = 0.8f;
        Assets.font36.setColor(1, 1, 1, textAlpha);
        Assets.font36.draw(batch,"    " + name, getX() * 200 + (float)Math.sin(angle) * 250,
                getY() * 200 - (float)Math.cos(angle) * 250);
        batch.end();
    }

    /**
     * Marks the first bullet whose body matches, so its next update stops it and starts its burst
     * effect.
     */
    public void removeBullet(Body body){
        for (Bullet bullet : bullets) {
            if (bullet.body.equals(body)) {
                bullet.remove = true;
                break;
            }
        }
    }

    public void setSpaceship(Spaceship spaceship) {
        this.spaceship = spaceship;
    }

    /**
     * Each popup rises 400 screen units as its alpha falls by 0.01 per draw, so one that starts at
     * alpha 1 lasts about 100 draws. Faded popups are removed through the iterator.
     */
    public void drawCoin(SpriteBatch batch, float delta){
        batch.begin();

        for (Iterator<Coin> iterator = coins.iterator(); iterator.hasNext(); ){
            Coin coinData = iterator.next();
            if (coinData.alpha > 0) {
                coin.setAlpha(coinData.getAlpha());
                coin.setPosition(coinData.getX() + getX() * 200 - coin.getWidth(),
                        coinData.getY() + getY() * 200 + (1 - coinData.getAlpha()) * 400 - coin.getHeight() + 5);
                coin.draw(batch);
                Assets.font36.setColor(1, 0.8f, 0, coinData.getAlpha());
                Assets.font36.draw(batch, "+" + coinData.getAmount(), coinData.getX() + getX() * 200 + 10,
                        coinData.getY() + getY() * 200 + (1 - coinData.getAlpha()) * 400);
                coinData.setAlpha(coinData.getAlpha() - 0.01f);
            }
            else
                iterator.remove();
        }
        batch.end();
    }

    public void addCoin(int money){
        coins.add(new Coin(money));
    }

    /**
     * A pooled projectile. created is true from create until the body is queued for removal, and
     * only bullets with created false are reused by shoot. The body is never destroyed here; it is
     * added to game_screen.removeBodies.
     */
    public class Bullet {
        public Body body;
        private float time = 0;
        public boolean remove = false;
        /**
         * Lifetime in seconds set by type: 1 gun, 1.5 machinegun, 0.75 shotgun, 1 rocket. The
         * laser type keeps 0.
         */
        float removeTime = 0;
        boolean created = false;
        /**
         * True once the hit burst has started; from then on draw shows the burst instead of the
         * sprite.
         */
        boolean pStarted = false;
        private float width, height;
        int index;
        public ParticleEffect burstEffect;

        private Sprite bullet;

        public Bullet(World world, float x, float y, float width, float height, float vX, float vY, float angle, int index) {
            this.width = width;
            this.height = height;
            this.index = index;

            // Each bullet gets its own copy of the burst effect, so bursts play independently.
            burstEffect = new ParticleEffect(Assets.burstEffect);

            switch (index){
                case 0:
                    bullet = Assets.gunBullet;
                    removeTime = 1;
                    break;
                case 1:
                    bullet = Assets.machinegunBullet;
                    removeTime = 1.5f;
                    break;
                case 2:
                    bullet = Assets.shotgunBullet;
                    removeTime = 0.75f;
                    break;
                case 3:
                    bullet = Assets.laserBullet;
                    break;
                case 4:
                    bullet = Assets.rocketgunBullet;
                    removeTime = 1;
                    break;
            }
        }

        /**
         * Resets the timers and hit state, builds a new body at (x, y) from the shared
         * definitions, and sets its angle and velocity.
         */
        public void create(float x, float y, float vX, float vY, float angle) {
            time = 0;
            pStarted = false;
            remove = false;
            burstEffect.reset();
            bulletBodyDef.position.set(x, y);
            bulletBodyDef.type = BodyDef.BodyType.DynamicBody;
            body = world.createBody(bulletBodyDef);

            // maskBits 1 lets bullet fixtures touch only fixtures whose category includes bit 1.
            bulletFixDef.filter.maskBits = 1;
            // Set again on each new fixture: libGDX 1.9.12 hands out reused fixtures that keep the
            // filter of their last use.
            // User data has the form "fmBullet x y n". The last token is 1 for gun and machinegun,
            // 2 for shotgun and 3 for rocket.
            switch (index){
                case 0:
                    body.createFixture(bulletFixDef).setFilterData(bulletFixDef.filter);
                    body.setUserData("fmBullet " + x + " " + y + " " + 1);
                    break;
                case 1:
                    body.createFixture(bulletFixDef).setFilterData(bulletFixDef.filter);
                    body.setUserData("fmBullet " + x + " " + y + " " + 1);
                    break;
                case 2:
                    body.createFixture(bulletFixDef).setFilterData(bulletFixDef.filter);
                    body.setUserData("fmBullet " + x + " " + y + " " + 2);
                    break;
                case 3:
                    // Type 3 creates a body with no fixture and no user data.
                    break;
                case 4:
                    body.createFixture(bulletFixDef).setFilterData(bulletFixDef.filter);
                    body.setUserData("fmBullet " + x + " " + y + " " + 3);
                    break;
            }
            body.setAwake(true);
            body.setTransform(x, y, angle);
            body.setLinearVelocity(vX, vY);
            created = true;
        }

        /**
         * A bullet leaves by one of two paths. Either its lifetime runs out before any hit, or it
         * is marked remove, stops, and leaves once its burst completes. Both paths queue the body
         * and clear created so the pool can reuse it.
         */
        public void update(float delta, Iterator<Bullet> iterator) {
            time += delta;

            // Lifetime expiry is ignored after a hit has started the burst, so the burst plays out
            // in full.
            if (time >= removeTime && !pStarted) {
                burstEffect.dispose();
                iterator.remove();
                game.game_screen.removeBodies.add(body);
                created = false;
            }

            // The first update after a hit stops the bullet and starts the burst once.
            if (remove && !pStarted) {
                body.setLinearVelocity(0, 0);
                pStarted = true;
                burstEffect.start();
            }

            if (remove) {
                if (burstEffect.isComplete()) {
                    burstEffect.dispose();
                    body.setLinearVelocity(0, 0);
                    iterator.remove();
                    game.game_screen.removeBodies.add(body);
                    created = false;
                }
            }
        }

        public void draw(SpriteBatch batch, float delta) {
            if (!pStarted) {
                // The sprite is centred on the body position and turned to the body angle.
                bullet.setPosition(getPosition().x - bullet.getWidth()/2, getPosition().y - bullet.getHeight()/2);
                bullet.setRotation(getAngle() * MathUtils.radiansToDegrees);
                bullet.draw(batch);
            }
            else {
                // The body is held still on every frame while the burst plays.
                body.setLinearVelocity(0, 0);
                burstEffect.setPosition(getPosition().x, getPosition().y);
                burstEffect.draw(batch, delta);
            }
        }

        public Vector2 getPosition() {
            return body.getPosition();
        }

        public float getAngle() {
            return body.getAngle();
        }
    }
}

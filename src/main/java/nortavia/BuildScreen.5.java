package nortavia;

import artillery.Artillery;

import galberia.Square;
import galberia.Triangle;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.joints.MouseJoint;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;
import com.jalnodor.space.Assets;
import com.jalnodor.space.GameCore;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;

import motors.Motor;

public class BuildScreen implements Screen {

    GameCore game;
    SpriteBatch batch;
    public Stage stage;
    public Stage buttonStage;
    World world;
    Sprite bgSprite;
    Sprite stairSprite;
    Sprite gridSprite;
    Sprite buttonBg;
    MouseJoint mouseJoint;
    ArrayList<Square> squares;
    ArrayList<Triangle> triangles;
    ArrayList<Motor> motors;
    ArrayList<Artillery> artilleries;
    Array<Body> removeBodies;
    boolean elementCreated;
    boolean firstBody;
    boolean addPart;
    boolean addArtillery;
    public int[][] bodyParts;
    public int[][] extraMotors;
    public int[][] extraArtillery;
    private boolean saved;
    private float checkInAirTime;
    Random random;
    Array<ParticleEffectPool.PooledEffect> effects;
    Array<ParticleEffectPool.PooledEffect> effects2;
    public Table motorTable;
    public Table artilleryTable;
    public Table bodyPartsTable;
    public float Credits;
    /**
     * The scientist animation steps through 8 frames, advancing every 75 ms. A negative x scale
     * mirrors the sprite while walking left.
     */
    private class Scientist {
        float x;
        float y;
        float vX;
        float currTime;
        float changeTime = 75 * 0.001f;
        int currFrame = 0;
        public Scientist(float x, float y, float vX) {
            this.x = x;
            this.y = y;
            this.vX = vX;
        }
        public void draw(SpriteBatch batch, float deltaTime) {
            if (vX > 0) {
                Assets.scientist[currFrame].setScale(1f, 1f);
            } else {
                Assets.scientist[currFrame].setScale(-1f, 1f);
            }
            Assets.scientist[currFrame].setPosition(x, y);
            Assets.scientist[currFrame].draw(batch);
            // The sprite is drawn before it moves, so what is shown lags one frame behind x.
            x += vX * deltaTime;
            currTime += deltaTime;
            if (currTime > changeTime) {
                currTime = 0;
                currFrame++;
                if (currFrame >= 8) {
                    currFrame = 0;
                }
            }
        }
    }
    ArrayList<Scientist> scientists;

    private void createSaveShip() {
        bodyParts[5][5] = 2;
        createSquare(1, 5.5f, 5.5f);
        addBody = squares.get(squares.size() - 1).getBody();
        addBody.setType(BodyDef.BodyType.StaticBody);
        attachSavedPart();
        String str = game.getString("data");
        String[] values;
        values = str.split(" ");
        int k = 0;
        // Rows are read from the top (j = 10) down and columns left to right. The save must be
        // written in the same order.
        for (int j = 10; j >= 0; j--) {
            for (int i = 0; i < 11; i++) {
                // A non-numeric token stops the whole load and leaves only the core square built
                // above. Nothing after this point is read.
                if (!values[k].matches("-?\\d+(\\.\\d+)?")) {
                    bodyParts[i][j] = 0;
                    return;
                }
                bodyParts[i][j] = Integer.parseInt(values[k]);
                k++;
            }
        }
        // The centre is forced back to the core code 2 whatever the save held. Since 2 is neither
        // 1 nor 5-8, the materials loop never builds a second body over the core.
        bodyParts[5][5] = 2;
        // materials are stored after the parts, motors and artillery grids
        k += 242;
        for (int j = 10; j >= 0; j--) {
            for (int i = 0; i < 11; i++) {
                bodyMaterials[i][j] = Integer.parseInt(values[k]);
                if (bodyParts[i][j] == 1) {
                    createSquare(bodyMaterials[i][j], (float) i + 0.5f, (float) j + 0.5f);
                    addBody = squares.get(squares.size() - 1).getBody();
                    addBody.setType(BodyDef.BodyType.StaticBody);
                    attachSavedPart();
                } else if (bodyParts[i][j] >= 5 && bodyParts[i][j] <= 8) {
                    switch (bodyMaterials[i][j]) {
                        case 1:
                            createTriangle(game.aluminum, bodyParts[i][j] - 5,
                                    (float) i + 0.5f, (float) j + 0.5f);
                            break;
                        case 2:
                            createTriangle(game.iron, bodyParts[i][j] - 5,
                                    (float) i + 0.5f, (float) j + 0.5f);
                            break;
                        case 3:
                            createTriangle(game.gold, bodyParts[i][j] - 5,
                                    (float) i + 0.5f, (float) j + 0.5f);
                            break;
                        case 4:
                            createTriangle(game.titan, bodyParts[i][j] - 5,
                                    (float) i + 0.5f, (float) j + 0.5f);
                            break;
                        default:
                            createTriangle(game.aluminum, bodyParts[i][j] - 5,
                                    (float) i + 0.5f, (float) j + 0.5f);
                            break;
                    }
                    addBody = triangles.get(triangles.size() - 1).getBody();
                    addBody.setType(BodyDef.BodyType.StaticBody);
                    attachSavedPart();
                }
                k++;
            }
        }
        // After the materials loop k is 484, and going back 363 lands on 121, the start of the
        // motors grid. The artillery grid then follows from 242, so the save string must hold at
        // least 484 numbers.
        k -= 363;
        for (int j = 10; j >= 0; j--) {
            for (int i = 0; i < 11; i++) {
                extraMotors[i][j] = Integer.parseInt(values[k]);
                // Motor codes 1-32 come in four blocks of 8, one per motor type. Within a block,
                // (code - 1) % 8 picks one of eight 45 degree steps. Example: 11 is a FutureJet at
                // 2 * PI/4 = 90 degrees.
                if (extraMotors[i][j] >= 1 && extraMotors[i][j] <= 32) {
                    int addMotorX = i;
                    int addMotorY = j;
                    Vector3 vec = new Vector3(-1, 5, 0);
                    if (extraMotors[i][j] >= 1 && extraMotors[i][j] <= 8) {
                        motors.add(new Motor(world, "Rocket", 10, vec));
                    }
                    if (extraMotors[i][j] >= 9 && extraMotors[i][j] <= 16) {
                        motors.add(new Motor(world, "FutureJet", 20, vec));
                    }
                    if (extraMotors[i][j] >= 17 && extraMotors[i][j] <= 24) {
                        motors.add(new Motor(world, "SpaceJet", 50, vec));
                    }
                    if (extraMotors[i][j] >= 25 && extraMotors[i][j] <= 32) {
                        motors.add(new Motor(world, "GoldJet", 150, vec));
                    }
                    motors.get(motors.size() - 1).setSensor();
                    motors.get(motors.size() - 1).getBody().setType(BodyDef.BodyType.StaticBody);
                    motors.get(motors.size() - 1).getBody().setTransform(
                            (float) addMotorX + 0.5f, (float) addMotorY + 0.5f,
                            (float) ((extraMotors[addMotorX][addMotorY] - 1) % 8 * Math.PI / 4));
                }
                k++;
            }
        }
        for (int j = 10; j >= 0; j--) {
            for (int i = 0; i < 11; i++) {
                extraArtillery[i][j] = Integer.parseInt(values[k]);
                boolean createArtillery = false;
                // Artillery codes 1-40 come in five blocks of 8, one per weapon. The body angle
                // (code - 1) * PI/4 exceeds 2*PI past the first block, but it lands on the same
                // direction as (code - 1) % 8. Example: 10 gives 9*PI/4, which faces like PI/4.
                if (extraArtillery[i][j] >= 1 && extraArtillery[i][j] <= 8) {
                    Artillery artl = new Artillery(world, "Gun", 5, -1, 5);
                    artilleries.add(artl);
                    artl.setAngle(extraArtillery[i][j] - 1);
                    createArtillery = true;
                }
                if (extraArtillery[i][j] >= 9 && extraArtillery[i][j] <= 16) {
                    Artillery artl = new Artillery(world, "Machinegun", 10, -1, 5);
                    artilleries.add(artl);
                    artl.setAngle(extraArtillery[i][j] - 1);
                    createArtillery = true;
                }
                if (extraArtillery[i][j] >= 17 && extraArtillery[i][j] <= 24) {
                    Artillery artl = new Artillery(world, "Shotgun", 20, -1, 5);
                    artilleries.add(artl);
                    artl.setAngle(extraArtillery[i][j] - 1);
                    createArtillery = true;
                }
                if (extraArtillery[i][j] >= 25 && extraArtillery[i][j] <= 32) {
                    Artillery artl = new Artillery(world, "Lasergun", 0, -1, 5);
                    artilleries.add(artl);
                    artl.setAngle(extraArtillery[i][j] - 1);
                    createArtillery = true;
                }
                if (extraArtillery[i][j] >= 33 && extraArtillery[i][j] <= 40) {
                    Artillery artl = new Artillery(world, "Rocketgun", 50, -1, 5);
                    artilleries.add(artl);
                    artl.setAngle(extraArtillery[i][j] - 1);
                    createArtillery = true;
                }
                if (createArtillery) {
                    Body artillery = artilleries.get(artilleries.size() - 1).getBody();
                    artillery.setTransform((float) i + 0.5f, (float) j + 0.5f,
                            (float) ((extraArtillery[i][j] * Math.PI / 4) - Math.PI / 4));
                    artillery.setType(BodyDef.BodyType.StaticBody);
                    artillery.setUserData("artillery");
                }
                k++;
            }
        }
    }

    int cubeSize;
    String currElement;
    Body addBody;
    boolean addMotor;
    int addMotorX;
    int addMotorY;
    int[][] bodyMaterials;
    public ScrollPane scrollPane;
    int scientistMaxCount;
    private boolean checkInAirParts;
    @Override
    public void render(float deltaTime) {
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // These last table children are moved against scrollY so they stay at a fixed spot while
        // the pane scrolls. This needs at least 1 child in motorTable and 3 each in artilleryTable
        // and bodyPartsTable, added last.
        motorTable.getChildren().get(motorTable.getChildren().size - 1).setPosition(10,
                motorTable.getHeight() - 50 - scrollPane.getScrollY());
        artilleryTable.getChildren().get(artilleryTable.getChildren().size - 3).setPosition(10,
                artilleryTable.getHeight() - 50 - scrollPane.getScrollY());
        artilleryTable.getChildren().get(artilleryTable.getChildren().size - 2).setPosition(10,
                artilleryTable.getHeight() - 100 - scrollPane.getScrollY());
        artilleryTable.getChildren().get(artilleryTable.getChildren().size - 1).setPosition(68,
                artilleryTable.getHeight() - 100 - scrollPane.getScrollY());

        bodyPartsTable.getChildren().get(bodyPartsTable.getChildren().size - 3).setPosition(12,
                bodyPartsTable.getHeight() - 50 - scrollPane.getScrollY());
        bodyPartsTable.getChildren().get(bodyPartsTable.getChildren().size - 2).setPosition(12,
                bodyPartsTable.getHeight() - 100 - scrollPane.getScrollY());
        bodyPartsTable.getChildren().get(bodyPartsTable.getChildren().size - 1).setPosition(68,
                bodyPartsTable.getHeight() - 100 - scrollPane.getScrollY());

        // With no squares or triangles left, the next part placed counts as the first body again.
        if (squares.size() == 0 && triangles.size() == 0) {
            firstBody = true;
        }
        // The step uses the frame time directly, with 8 velocity and 3 position iterations.
        world.step(deltaTime, 8, 3);
        batch.setProjectionMatrix(stage.getCamera().combined);
        batch.begin();
        bgSprite.setPosition(-bgSprite.getWidth() / 2 + 38, -bgSprite.getHeight() / 2 + 43);
        bgSprite.draw(batch);
        gridSprite.setPosition(-cubeSize * 0.8f, -cubeSize);
        gridSprite.draw(batch);
        // Each frame has a 1 in 200 chance to add a scientist while below scientistMaxCount. A
        // scientist starts at the left edge walking right or at the right edge walking left, at 8
        // units per second.
        if (scientists.size() < scientistMaxCount && random.nextInt(200) == 100) {
            if (random.nextBoolean()) {
                scientists.add(new Scientist(-stage.getWidth() / 2 + 20,
                        -stage.getHeight() / 2 + 40, 8));
            } else {
                scientists.add(new Scientist(stage.getWidth() / 2 + 20,
                        -stage.getHeight() / 2 + 40, -8));
            }
        }
        for (Scientist scientist : scientists) {
            scientist.draw(batch, deltaTime);
        }
        Iterator<Scientist> scientistIter = scientists.iterator();
        while (scientistIter.hasNext()) {
            Scientist scientist = scientistIter.next();
            // Scientists are dropped once they pass the far edge: 40 units past the right side or
            // 30 past the left.
            if (scientist.vX > 0 && scientist.x > stage.getWidth() / 2 + 40) {
                scientistIter.remove();
            }
            if (scientist.vX < 0 && scientist.x < -stage.getWidth() / 2 - 30) {
                scientistIter.remove();
            }
        }
        stairSprite.setPosition(gridSprite.getX() - stairSprite.getWidth() * 0.8f, -stage.getHeight() / 2 + 37);
        stairSprite.draw(batch);
        for (Motor motor : motors) {
            motor.draw(batch, cubeSize);
        }
        for (Triangle triangle : triangles) {
            triangle.draw(batch, cubeSize);
        }
        for (Square square : squares) {
            square.draw(batch, cubeSize);
        }
        // Walking backwards lets removeIndex drop finished effects without skipping the next one.
        // free() hands each effect back to its pool.
        for (int i = effects.size - 1; i >= 0; i--) {
            ParticleEffectPool.PooledEffect effect = effects.get(i);
            effect.draw(batch, deltaTime);
            if (effect.isComplete()) {
                effect.free();
                effects.removeIndex(i);
            }
        }
        for (Artillery artl : artilleries) {
            artl.draw(batch, cubeSize);
        }
        // This second effect list is drawn after the artillery, so it appears on top of it. The
        // first list is drawn under the artillery.
        for (int i = effects2.size - 1; i >= 0; i--) {
            ParticleEffectPool.PooledEffect effect = effects2.get(i);
            effect.draw(batch, deltaTime);
            if (effect.isComplete()) {
                effect.free();
                effects2.removeIndex(i);
            }
        }
        if (elementCreated && currElement != null) {
            // The highlight shows only while the element's truncated cell lies in 0-10 on both
            // axes. A grid cell is 7 stage units, so cell 3 gives 3 * 7 - 3.5 + 2.8 = 20.3.
            if (currElement.equals("square") && (int) squares.get(squares.size() - 1).getX() % 12 >= 0
                    && (int) squares.get(squares.size() - 1).getX() % 12 < 11
                    && (int) squares.get(squares.size() - 1).getX() / 12 == 0
                    && (int) squares.get(squares.size() - 1).getY() % 12 >= 0
                    && (int) squares.get(squares.size() - 1).getY() % 12 < 11
                    && (int) squares.get(squares.size() - 1).getY() / 12 == 0) {
                Assets.suggest_bg.setPosition(2.8f + ((int) squares.get(squares.size() - 1).getX() % 12
                        * 7 - 3.5f), (int) squares.get(squares.size() - 1).getY() % 12
                        * 7 - 3.5f + 2.8f);
                Assets.suggest_bg.draw(batch);
            }
            if (currElement.equals("triangle") && (int) triangles.get(triangles.size() - 1).getX() % 12 >= 0
                    && (int) triangles.get(triangles.size() - 1).getX() % 12 < 11
                    && (int) triangles.get(triangles.size() - 1).getX() / 12 == 0
                    && (int) triangles.get(triangles.size() - 1).getY() % 12 >= 0
                    && (int) triangles.get(triangles.size() - 1).getY() % 12 < 11
                    && (int) triangles.get(triangles.size() - 1).getY() / 12 == 0) {
                Assets.suggest_bg.setPosition(2.8f + ((int) triangles.get(triangles.size() - 1).getX() % 12
                        * 7 - 3.5f), (int) triangles.get(triangles.size() - 1).getY() % 12
                        * 7 - 3.5f + 2.8f);
                Assets.suggest_bg.draw(batch);
            }
            if (currElement.equals("artillery") && (int) artilleries.get(artilleries.size() - 1).getX() % 12 >= 0
                    && (int) artilleries.get(artilleries.size() - 1).getX() % 12 < 11
                    && (int) artilleries.get(artilleries.size() - 1).getX() / 12 == 0
                    && (int) artilleries.get(artilleries.size() - 1).getY() % 12 >= 0
                    && (int) artilleries.get(artilleries.size() - 1).getY() % 12 < 11
                    && (int) artilleries.get(artilleries.size() - 1).getY() / 12 == 0) {
                Assets.suggest_bg.setPosition(2.8f + ((int) artilleries.get(artilleries.size() - 1).getX() % 12
                        * 7 - 3.5f), (int) artilleries.get(artilleries.size() - 1).getY() % 12
                        * 7 - 3.5f + 2.8f);
                Assets.suggest_bg.draw(batch);
            }
        }
        batch.end();
        //draw button background
        buttonStage.getBatch().begin();
        buttonBg.draw(buttonStage.getBatch());
        buttonStage.getBatch().end();
        //draw buttons
        buttonStage.draw();
        stage.act(deltaTime);
        stage.draw();
        buttonStage.act(deltaTime);
        // A triangle being dragged has its rotation reset to 0 each frame, so collisions cannot
        // spin it out of its grid orientation.
        for (Triangle triangle : triangles) {
            if (triangle.getBody().getType().equals(BodyDef.BodyType.DynamicBody)) {
                triangle.getBody().setTransform(triangle.getX(), triangle.getY(), 0);
            }
        }
        // Artillery bodies are turned back to their stored angle every frame, so any rotation from
        // the physics step or a drag is undone.
        for (Artillery artl : artilleries) {
            artl.getBody().setTransform(artl.getBody().getPosition(), artl.getAngle());
        }
        if (addArtillery) {
            saved = false;
            Body artl = artilleries.get(artilleries.size() - 1).getBody();
            // Truncating and adding 0.5 snaps the body to the centre of its grid cell, so cell x
            // 3.7 becomes 3.5.
            artl.setTransform((int) artl.getPosition().x + 0.5f, (int) artl.getPosition().y + 0.5f,
                    artl.getAngle());
            artl.setType(BodyDef.BodyType.StaticBody);
            int aX = (int) artl.getPosition().x;
            int aY = (int) artl.getPosition().y;
            // An artillery piece is kept only inside the 11x11 grid, on a cell holding a body part
            // that has no artillery yet. Otherwise its price goes back to Credits and its body is
            // queued for removal.
            if (aX >= 0 && aX < 11 && aY >= 0 && aY < 11 &&
                    bodyParts[aX][aY] != 0 && extraArtillery[aX][aY] == 0) {

                extraArtillery[aX][aY] = artilleries.get(artilleries.size() - 1).getSaveAngle();
                addSolderingEffect((0.5f + aX) * 7, (0.5f + aY) * 7);
            } else {
                Credits += artilleries.get(artilleries.size() - 1).getPrice();
                artilleries.remove(artilleries.size() - 1);
                removeBodies.add(artl);
            }
            addArtillery = false;
            elementCreated = false;
        }
        if (addPart && addBody != null) {
            attachPart();
        }
        // addMotorX, addMotorY and the extraMotors code must be set before this flag. The motor
        // becomes a static sensor so it does not push the parts it touches.
        if (addMotor) {
            saved = false;
            motors.get(motors.size() - 1).getBody().setType(BodyDef.BodyType.StaticBody);
            motors.get(motors.size() - 1).setSensor();
            motors.get(motors.size() - 1).getBody().setTransform(
                    (float) addMotorX + 0.5f, (float) addMotorY + 0.5f,
                    (float) ((extraMotors[addMotorX][addMotorY] - 1) % 8 * Math.PI / 4));
            addMotor = false;
            elementCreated = false;
        }
        if (checkInAirParts) {
            checkInAir();
            checkInAirParts = false;
        }
        // A mouse joint tagged for deletion is destroyed here, after the step, and the field is
        // cleared so it is not used again.
        if (checkUserData(mouseJoint, "delete")) {
            mouseJoint.setUserData(null);
            world.destroyJoint(mouseJoint);
            mouseJoint = null;
        }
        // Bodies are destroyed here, after world.step and outside any Box2D callback, because
        // Box2D does not allow destroying bodies during a step.
        for (Iterator<Body> iter = removeBodies.iterator(); iter.hasNext();) {
            Body body = iter.next();
            body.setUserData(null);
            if (body != null) {
                world.destroyBody(body);
            }
            iter.remove();
        }
        // Besides the one-off check requested through checkInAirParts, floating parts are checked
        // every 0.2 s. Resetting the timer to 0 drops any overshoot.
        checkInAirTime += deltaTime;
        if (checkInAirTime >= 0.2f) {
            checkInAirTime = 0;
            checkInAir();
        }
        game.storyHandler.handle(false);
        buttonStage.getBatch().begin();
        game.storyHandler.render((SpriteBatch) buttonStage.getBatch(), deltaTime, false);
        buttonStage.getBatch().end();
        buttonStage.getBatch().begin();
        Assets.coinSprite.setSize(30, 30);
        Assets.coinSprite.setPosition(150, buttonStage.getHeight() - Assets.coinSprite.getHeight() * 1.1f);
        Assets.coinSprite.draw(buttonStage.getBatch());
        Assets.font26.setColor(1f, 0.8f, 0f, 1f);
        // Credits is shown truncated to a whole number.
        Assets.font26.draw(buttonStage.getBatch(), Integer.toString((int) Credits),
                190,
                buttonStage.getHeight() - Assets.coinSprite.getHeight() * 0.35f);
        buttonStage.getBatch().end();
    }
}

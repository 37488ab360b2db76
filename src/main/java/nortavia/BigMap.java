/*
 * Draws a full-screen star map overlay that grows from a small square to the stage size, pauses
 * the game while shown, and shrinks back when its close button is pressed. act drives the open and
 * close animation through the enlarge, enlarged and closing flags. Once the map is fully open,
 * draw renders orbit rings, planet and satellite markers scaled by 1/3.5 around the stage centre,
 * name labels, station icons and a rotated ship pointer, lit by a Box2D point light.
 * setSpaceObjects must run before the map opens, because draw pairs each planet and satellite with
 * a kinematic body by list index. Touching a label row highlights it and grows a line to that
 * object's marker.
 */
package nortavia;

import box2dLight.PointLight;
import box2dLight.RayHandler;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Box2DDebugRenderer;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.jalnodor.space.Assets;
import com.jalnodor.space.GameCore;

import java.util.ArrayList;

import missions.Mission2;
import missions.Mission3;

import planets.Planet;

import satellites.Satellite;

import talbenia.FuelStation;
import talbenia.PartsStation;

import spaceship.Spaceship;

public class BigMap extends Group {
    Stage stage;
    /**
     * Offset subtracted from the background position, the station icons and the ship pointer; set
     * by setGlobalPosition and setStartSize.
     */
    float globalX, globalY;
    Spaceship spaceship;
    /**
     * Side of the collapsed square map. The animation grows from this size and shrinks back to it,
     * and act hides the map once the background is no wider.
     */
    float startSize;
    /**
     * enlarge asks act to grow the background; enlarged becomes true once the background is wider
     * than the stage; closing holds from the close click until the background is back at startSize
     * and keeps the alpha at 0.7 meanwhile.
     */
    boolean enlarge = false, enlarged = false, closing = false;
    float x = 0;
    GameCore game;
    /**
     * Touch state from the previous checkInput call, so the line tip is reset only on the first
     * frame of a touch.
     */
    boolean touched = false;
    Sprite bg, pointer, fuelS, partS;
    InfoGroup group;
    PointLight light;
    /**
     * Current tip of the highlight line, moved toward its target by drawLine on each touched
     * frame.
     */
    float lineX, lineY;

    RayHandler handler;
    World world;
    Box2DDebugRenderer debugRenderer;
    ArrayList<FuelStation> fuelStations;
    ArrayList<PartsStation> partsStations;
    BodyDef bDef;
    FixtureDef fDef;
    /**
     * One body per planet and per satellite, kept in the same order as the planets and satellites
     * lists so draw can find a body by the object's index.
     */
    ArrayList<Body> planetBodies, satelliteBodies;
    Button closeButton;
    ArrayList<Planet> planets;
    ArrayList<Satellite> satellites;
    private Sprite smile, angry;
    private ShapeRenderer renderer;

    public BigMap(Stage stage, InfoGroup infoGroup, GameCore game) {
        this.game = game;

        smile = new Sprite(Assets.smileTexture);
        angry = new Sprite(Assets.angryTexture);
        smile.setSize(8, 8);
        angry.setSize(8, 8);

        renderer = new ShapeRenderer();

        this.stage = stage;

        Vector2 v = new Vector2();
        // The new vector is replaced by the shared zero vector, so the world has no gravity; the
        // bodies are placed only by setTransform in draw.
        v = Vector2.Zero;

        // The second argument turns off body sleeping.
        world = new World(v, false);

        pointer = new Sprite(Assets.gameScreenAtlas.findRegion("pointer"));
        fuelS = new Sprite(Assets.gameScreenAtlas.findRegion("fuel_icon"));
        partS = new Sprite(Assets.gameScreenAtlas.findRegion("p_icon"));

        bg = new Sprite(Assets.gameScreenAtlas.findRegion("big_map_bg"));
        bg.setAlpha(0.7f);
        group = infoGroup;

        Button.ButtonStyle buttonStyle = new Button.ButtonStyle();

        buttonStyle.up = new TextureRegionDrawable(Assets.gameScreenAtlas.findRegion("close_up"));
        buttonStyle.down = new TextureRegionDrawable(Assets.gameScreenAtlas.findRegion("close_down"));

        debugRenderer = new Box2DDebugRenderer();

        handler = new RayHandler(world);
        // With shadows off, the light is not blocked by the bodies.
        handler.setShadows(false);

        closeButton = new Button(buttonStyle);
        bDef = new BodyDef();
        fDef = new FixtureDef();

        // 150 rays, placed at the stage centre, the same point the orbit rings are drawn around.
        light = new PointLight(handler, 150);
        light.setColor(new Color(0.8f, 0.5f, 0.1f, 1));
        light.setDistance(250);
        light.setPosition(stage.getWidth() / 2, stage.getHeight() / 2);

        planetBodies = new ArrayList<Body>();
        satelliteBodies = new ArrayList<Body>();

        this.addActor(closeButton);
        // Stays hidden until draw finds the map fully enlarged.
        closeButton.setVisible(false);

        // Closing hands control back to the ship and starts the shrink in act by clearing enlarge
        // and setting closing. It also notifies the active mission: when the current mission
        // number is 3 or 4, the missions at index 1 or 2 are cast to Mission2 or Mission3.
        closeButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                infoGroup.game.game_screen.spaceship.canControll = true;
                closeButton.setVisible(false);
                enlarge = false;
                enlarged = false;
                closing = true;
                if (game.storyHandler.getCurrentMission() == 3) ((Mission2) game.storyHandler.missions.get(1)).mapClosed();
                if (game.storyHandler.getCurrentMission() == 4) ((Mission3) game.storyHandler.missions.get(2)).mapClosed();
                // Restores the translucent look; because closing is set, act will not raise the
                // alpha to 1 during the shrink.
                bg.setAlpha(0.7f);
                super.clicked(event, x, y);
            }
        });
    }

    /**
     * Rebuilds every sprite and the close button style from Assets and keeps the background at
     * startSize, so it should run after setStartSize. Bodies, lists and flags are left as they
     * are.
     */
    public void updateTextures() {
        smile = new Sprite(Assets.smileTexture);
        angry = new Sprite(Assets.angryTexture);
        smile.setSize(8, 8);
        angry.setSize(8, 8);

        pointer = new Sprite(Assets.gameScreenAtlas.findRegion("pointer"));
        fuelS = new Sprite(Assets.gameScreenAtlas.findRegion("fuel_icon"));
        partS = new Sprite(Assets.gameScreenAtlas.findRegion("p_icon"));

        bg = new Sprite(Assets.gameScreenAtlas.findRegion("big_map_bg"));
        bg.setAlpha(0.7f);
        bg.setSize(startSize, startSize);

        Button.ButtonStyle buttonStyle = new Button.ButtonStyle();

        buttonStyle.up = new TextureRegionDrawable(Assets.gameScreenAtlas.findRegion("close_up"));
        buttonStyle.down = new TextureRegionDrawable(Assets.gameScreenAtlas.findRegion("close_down"));
        closeButton.setStyle(buttonStyle);
    }

    public void setGlobalPosition(float x, float y) {
        globalX = x;
        globalY = y;
        // Pins the close button to the top-right corner with 5% of its width and height past the
        // stage edge. For example, a 64-px button on an 800x480 stage lands at (739.2, 419.2).
        closeButton.setPosition(stage.getWidth() - closeButton.getWidth() * 0.95f, stage.getHeight() - closeButton.getHeight() * 0.95f);
    }

    public void setStartSize(float size, float x, float y) {
        bg.setSize(size, size);
        startSize = size;
        globalX = x;
        globalY = y;
    }

    @Override
    public void act(float delta) {
        // Keeps the background's top-right corner at (stage width - globalX, stage height -
        // globalY), so growth spreads down and to the left. The position uses the size from before
        // this frame's change.
        bg.setPosition(-globalX + stage.getWidth() - bg.getWidth(), -globalY + stage.getHeight() - bg.getHeight());
        // Each frame adds 4/60 of the gap between stage size and startSize, a fixed step that does
        // not scale with delta. With an 800-wide stage and startSize 200 the step is 40, so 200
        // reaches 800 after 15 frames. Since 800 still passes the <= test, one more step makes it
        // 840, and the else branch then marks the map enlarged.
        if ((bg.getWidth() <= stage.getWidth()) && enlarge) {
            bg.setSize(bg.getWidth() + (stage.getWidth() - startSize) * 1f / 60 * 4, bg.getHeight() + (stage.getHeight() - startSize) * 1f / 60 * 4);
            enlarged = false;
            closeButton.setVisible(false);
        } else {
            if (!closing) {
                bg.setAlpha(1f);
            }
            // This is also reached on frames when enlarge is false, but the check below clears it
            // once the background is back at startSize.
            enlarged = true;
        }
        // Shrinking uses the same fixed step; in the example above, 840 falls back to 200 in 16
        // frames.
        if (bg.getWidth() > startSize && !enlarge) {
            bg.setSize(bg.getWidth() - (stage.getWidth() - startSize) * 1f / 60 * 4, bg.getHeight() - (stage.getHeight() - startSize) * 1f / 60 * 4);
        }
        // Runs on every frame while the map is collapsed, not only at the end of a shrink, so the
        // map stays hidden until enlarge is set. Unpausing and returning ship control happen only
        // while it is still visible. The small HUD map returns unless the health display is
        // showing.
        if (bg.getWidth() <= startSize) {
            enlarged = false;
            closing = false;
            if (isVisible()) {
                game.game_screen.paused = false;
                if (game.game_screen.spaceship != null) {
                    game.game_screen.spaceship.canControll = true;
                }
            }
            setVisible(false);
            if (!group.healthOnHud.isVisible()) {
                group.mapOnHud.setVisible(true);
            }
            group.toggleMap.setVisible(true);
            group.changeButton.setVisible(true);
        }

        // Advances the Box2D world with 8 velocity and 3 position iterations on every frame,
        // whether or not the map is visible.
        world.step(delta, 8, 3);
        super.act(delta);
    }

    /**
     * The touch point is unprojected through the stage camera and compared with each label row.
     * Planet rows span x 30..100 and y index*24+25..index*24+45; satellite rows span x 390..490
     * and y index*24+75..index*24+95. For example, the planet at index 2 answers touches with y
     * from 73 to 93. A hit draws a light frame around the label and a growing line to the object's
     * marker. The line tip is reset only while touched is still false, that is on the first frame
     * of a touch.
     */
    private void checkInput(ShapeRenderer renderer) {
        renderer.begin(ShapeRenderer.ShapeType.Line);
        if (Gdx.input.isTouched()) {
            float x = Gdx.input.getX();
            float y = Gdx.input.getY();
            Vector3 mousePos = new Vector3(x, y, 0.0f);

            mousePos = getStage().getCamera().unproject(mousePos);
            x = mousePos.x;
            y = mousePos.y;
            for (Planet planet : planets) {
                if (x >= 30 && y >= planets.indexOf(planet) * 24 + 25 && x <= 100 && y <= planets.indexOf(planet) * 24 + 45) {
                    renderer.setColor(planet.color);
                    if (k < stage.getWidth() / 2f + planet.getX() / 3.5f && !touched) {
                        lineX = 110;
                        lineY = planets.indexOf(planet) * 24 + 35;
                    }
                    renderer.setColor(Color.valueOf("F4E4E4"));
                    renderer.rect(25, planets.indexOf(planet) * 24 + 30, 95, 20);
                    drawLine(30 + 90, planets.indexOf(planet) * 24 + 40, stage.getWidth() / 2f + planet.getX() / 3.5f, stage.getHeight() / 2f + planet.getY() / 3.5f, renderer);
                }
            }
            for (Satellite satellite : satellites) {
                if (x >= 390 && y >= satellites.indexOf(satellite) * 24 + 75 && x <= 490 && y <= satellites.indexOf(satellite) * 24 + 95) {
                    renderer.setColor(satellite.color);
                    if (k < stage.getWidth() / 2f + satellite.getX() / 3.5f && !touched) {
                        lineX = 375;
                        lineY = satellites.indexOf(satellite) * 24 + 85;
                    }
                    renderer.setColor(Color.valueOf("F4E4E4"));
                    renderer.rect(375, satellites.indexOf(satellite) * 24 + 75, 110, 20);
                    drawLine(375, satellites.indexOf(satellite) * 24 + 85, stage.getWidth() / 2f + satellite.getX() / 3.5f, stage.getHeight() / 2f + satellite.getY() / 3.5f, renderer);
                }
            }
            touched = true;
        } else {
            touched = false;
        }
        renderer.end();
    }

    /**
     * Moves the tip (lineX, lineY) toward the end point by half the begin-to-end span on each axis
     * per call, snapping to the end when a step would overshoot. For example, with begin 120, end
     * 520 and the tip at 110, the tip goes 310, then 510, then 520. An axis whose begin and end
     * are equal is not moved.
     */
    private void drawLine(float beginX, float beginY, float endX, float endY, ShapeRenderer renderer) {
        if (endX > beginX) {
            if (lineX + (endX - beginX) / 2 <= endX) {
                lineX += (endX - beginX) / 2;
            } else if (lineX - (endX - beginX) / 2 >= endX) {
                lineX -= (endX - beginX) / 2;
            } else {
                lineX = endX;
            }
        }
        if (beginX > endX) {
            if (lineX + (-endX + beginX) / 2 <= endX) {
                lineX += (-endX + beginX) / 2;
            } else if (lineX - (-endX + beginX) / 2 >= endX) {
                lineX -= (-endX + beginX) / 2;
            } else {
                lineX = endX;
            }
        }

        if (endY > beginY) {
            if (lineY + (endY - beginY) / 2 <= endY) {
                lineY += (endY - beginY) / 2;
            } else if (lineY - (endY - beginY) / 2 >= endY) {
                lineY -= (endY - beginY) / 2;
            } else {
                lineY = endY;
            }
        }
        if (beginY > endY) {
            if (lineY + (-endY + beginY) / 2 <= endY) {
                lineY += (-endY + beginY) / 2;
            } else if (lineY - (-endY + beginY) / 2 >= endY) {
                lineY -= (-endY + beginY) / 2;
            } else {
                lineY = endY;
            }
        }
        renderer.line(beginX, beginY, lineX, lineY);
        renderer.line(beginX, beginY - 0.2f, lineX, lineY - 0.2f);
        renderer.line(beginX, beginY + 0.2f, lineX, lineY + 0.2f);

    }

    float k = 0;

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Pauses the game on every frame the map is visible; act unpauses it once the map
        // collapses.
        if (isVisible()) {
            bg.draw(batch);
            game.game_screen.paused = true;
        }

        // The batch is ended so the ShapeRenderer and RayHandler can draw. Both branches below
        // begin it again, because super.draw needs an open batch.
        batch.end();
        // Resets the bounds to the full stage on every frame, replacing the bounds set in
        // setSpaceObjects.
        setBounds(0, 0, stage.getWidth(), stage.getHeight());

        // Contents are drawn only when the map is fully enlarged and not closing; during growing
        // and shrinking only the background shows.
        if (enlarged && isVisible() && !closing) {
            checkInput(renderer);
            handler.setCombinedMatrix(getStage().getCamera().combined);
            handler.update();
            handler.render();
            closeButton.setVisible(true);
            renderer.setProjectionMatrix(batch.getProjectionMatrix());
            renderer.begin(ShapeRenderer.ShapeType.Line);
            renderer.setColor(Color.valueOf("505050"));
            for (Planet planet : planets) {
                // Orbit rings around the stage centre use radius d / 3.5, the same scale as every
                // marker; for example, d = 700 gives a 200-px ring.
                renderer.circle(stage.getWidth() / 2, stage.getHeight() / 2, planet.d / 3.5f, 50);
            }
            renderer.end();

            batch.begin();
            if (planets != null) {
                for (Planet planet : planets) {
                    renderer.setColor(planet.color.r, planet.color.g, planet.color.b, 1);
                    if (planet.hasBunker) {
                        angry.setColor(planet.color.r, planet.color.g, planet.color.b, 1);
                        // The -4 centres the 8x8 face sprite on the scaled position. Planets with
                        // a bunker get the angry face and the rest get the smile, each tinted in
                        // the planet colour.
                        angry.setPosition(-4 + stage.getWidth() / 2 + planet.getX() / 3.5f, -4 + stage.getHeight() / 2 + planet.getY() / 3.5f);
                        angry.draw(batch);
                    } else {
                        smile.setColor(planet.color.r, planet.color.g, planet.color.b, 1);
                        smile.setPosition(-4 + stage.getWidth() / 2 + planet.getX() / 3.5f, -4 + stage.getHeight() / 2 + planet.getY() / 3.5f);
                        smile.draw(batch);
                    }
                    // Moves the planet's body onto its marker, found by the planet's index in the
                    // list.
                    planetBodies.get(planets.indexOf(planet)).setTransform(new Vector2(stage.getWidth() / 2 + planet.getX() / 3.5f, stage.getHeight() / 2 + planet.getY() / 3.5f), 0);
                }
            }

            batch.end();

            renderer.begin(ShapeRenderer.ShapeType.Filled);
            if (satellites != null) {
                for (Satellite satellite : satellites) {
                    renderer.setColor(satellite.color.r, satellite.color.g, satellite.color.b, 1);
                    renderer.circle(stage.getWidth() / 2 + satellite.getX() / 3.5f, stage.getHeight() / 2 + satellite.getY() / 3.5f, 2, 10);
                    satelliteBodies.get(satellites.indexOf(satellite)).setTransform(new Vector2(stage.getWidth() / 2 + satellite.getX() / 3.5f, stage.getHeight() / 2 + satellite.getY() / 3.5f), 0);
                }
            }
            renderer.end();

            batch.begin();
            if (satellites != null) {
                for (Satellite satellite : satellites) {
                    Assets.font16.setColor(satellite.color.r, satellite.color.g, satellite.color.b, 1);
                    // The label text is the second space-separated word of the body's user data
                    // string. Rows are 24 apart and line up with the hit boxes in checkInput.
                    Assets.font16.draw(batch, satellite.satelliteBody.getUserData().toString().split(" ")[1], 380, satellites.indexOf(satellite) * 24 + 90);
                }
            }
            if (planets != null) {
                for (Planet planet : planets) {
                    Assets.font16.setColor(planet.color.r, planet.color.g, planet.color.b, 1);
                    Assets.font16.draw(batch, planet.planetBody.getUserData().toString().split(" ")[1], 30, planets.indexOf(planet) * 24 + 45);
                }
            }
            if (partsStations != null && fuelStations != null) {
                for (FuelStation fuelStation : fuelStations) {
                    fuelS.setSize(10, 10);
                    fuelS.setOriginCenter();
                    // The -5 centres the 10x10 icon. Unlike the planet and satellite markers,
                    // station icons and the pointer are also shifted by globalX and globalY.
                    fuelS.setPosition(-globalX + stage.getWidth() / 2 + fuelStation.getX() / 3.5f - 5, -globalY + stage.getHeight() / 2 + fuelStation.getY() / 3.5f - 5);
                    fuelS.draw(batch);
                }
                for (PartsStation partsStation : partsStations) {
                    partS.setSize(10, 10);
                    partS.setOriginCenter();
                    partS.setPosition(-globalX + stage.getWidth() / 2 + partsStation.getX() / 3.5f - 5, -globalY + stage.getHeight() / 2 + partsStation.getY() / 3.5f - 5);
                    partS.draw(batch);
                }
            }
            pointer.setSize(10, 10);
            pointer.setOriginCenter();
            pointer.setPosition(-globalX + stage.getWidth() / 2 + spaceship.getX() / 3.5f - 5, -globalY + stage.getHeight() / 2 + spaceship.getY() / 3.5f - 5);
            // The spaceship angle is in radians, while Sprite rotation takes degrees.
            pointer.setRotation(spaceship.getAngle() * MathUtils.radiansToDegrees);
            pointer.draw(batch);
        } else {
            // Reopens the batch for super.draw when no map contents are drawn.
            batch.begin();
        }
        super.draw(batch, parentAlpha);
    }

    public void setSpaceship(Spaceship spaceship) {
        this.spaceship = spaceship;
    }

    /**
     * Always stores the planet and satellite lists. When all four lists are non-null, it creates
     * one kinematic circle body per planet (radius 4) and per satellite (radius 2) at the origin,
     * appended in list order, and each call appends more bodies. The single CircleShape is reused
     * and then disposed, since Box2D copies the shape into each fixture.
     */
    public void setSpaceObjects(ArrayList<Planet> planets, ArrayList<Satellite> satellites, ArrayList<FuelStation> fuelStations, ArrayList<PartsStation> partsStations) {
        this.planets = planets;
        this.satellites = satellites;

        if (planets != null && satellites != null && fuelStations != null && partsStations != null) {
            CircleShape circleShape = new CircleShape();
            bDef.type = BodyDef.BodyType.KinematicBody;
            bDef.position.set(new Vector2(0, 0));

            fDef.density = 1;
            for (Planet planet : planets) {
                Body body = world.createBody(bDef);
                circleShape.setRadius(4);
                fDef.shape = circleShape;
                body.createFixture(fDef);

                planetBodies.add(body);
            }

            for (Satellite satellite : satellites) {
                Body body = world.createBody(bDef);
                circleShape.setRadius(2);
                fDef.shape = circleShape;
                body.createFixture(fDef);

                satelliteBodies.add(body);
            }
            circleShape.dispose();

            this.fuelStations = fuelStations;
            this.partsStations = partsStations;

            // Needs at least nine planets. The square's side is d*2/7.5 of the ninth planet, with
            // the origin moved back by half of it; for example, d = 750 gives a side of 200
            // starting 100 left of and below the current position.
            setBounds(getX() - planets.get(8).d / 7.5f, getY() - planets.get(8).d / 7.5f, planets.get(8).d * 2 / 7.5f, planets.get(8).d * 2 / 7.5f);
        }
    }
}

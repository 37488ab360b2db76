/*
 * Runs in-game space flight: the constructor loads assets and builds the Box2D world, the two
 * scene2d stages, the HUD buttons, the pause menu and the input chain, while show() reloads
 * assets, rebuilds the spaceship from the saved "data" string, wires every space object to it and
 * picks a spawn point. Each frame render() eases the zoom, calls update() to step physics, gravity
 * and space objects and to destroy queued bodies, then places the camera, shaking it when
 * requested, and calls draw(). The paused flag, justEntered and the ship's killed state decide
 * whether physics steps and whether stage actors take touches. The shared closingCircle sprite
 * grows as an entry transition and shrinks after death, after which the game switches to its black
 * screen. hide() stores materials, credits and counts in preferences.
 */
package nortavia;

import box2dLight.RayHandler;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool.PooledEffect;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Box2DDebugRenderer;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.jalnodor.space.Assets;
import com.jalnodor.space.GameCore;
import com.jalnodor.space.InputController;
import com.jalnodor.space.Joystick;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Random;

import enemies.FM;

import missions.Mission1;
import missions.Mission2;
import missions.Mission3;

import planets.OrbitCanon;
import planets.Planet;
import planets.PlanetCanon;

import satellites.Satellite;

import talbenia.Gravity;
import talbenia.SpaceManager;

import spaceship.Spaceship;

public class GameScreen implements Screen {
    /**
     * Target zoom rather than the live one: render() moves camera.zoom a tenth of the remaining
     * gap toward it each frame, and scrolling and pinching clamp it to [0.005, 0.04]. Example:
     * camera.zoom 0.1 with target 0.03 gives 0.1 + (0.03 - 0.1) / 10 = 0.093 on the next frame.
     */
    float currentZoom = 0.1f;
    /**
     * Set on shoot-button touch down and cleared on touch up; while it is true, update() fires
     * every frame and blocks pinch zoom.
     */
    boolean shooting = false;
    /**
     * canZoom is recomputed each frame as "joystick not touched". paused is set only through
     * pauseGame()/resumeGame() and stops physics, gravity and ship updates, though planets and
     * satellites keep moving.
     */
    public boolean canZoom = true, paused = false;
    public Spaceship spaceship;
    /**
     * Bodies are queued here while objects update and are destroyed after World.step, because
     * Box2D does not allow destroying bodies during a step or a contact callback.
     */
    public ArrayList<Body> removeBodies = new ArrayList<Body>();
    /**
     * maxDist is the previous pinch distance; 0 means no pinch is under way, so the next zoom
     * event only records a distance and changes nothing.
     */
    float maxDist = 0, initialDist = 1, dist = 1;
    boolean zooming = false, shakeCam = false;
    /**
     * camX/camY are the random point the shake heads toward, shakeForce is its spread and
     * currShakeTime is how long the shake has run.
     */
    float camX, camY, shakeForce, currShakeTime = 0;
    /**
     * Index into SpaceManager.planets for the planet the up button jumps from; the button acts
     * only when it is above 0.
     */
    public int parkingIndex = 0;
    /**
     * Death position; show() respawns the ship at the nearest qualifying planet to this point.
     */
    public float deathX = 0, deathY = 0;
    /**
     * True from show() until the entry circle has grown to 40 stage widths; while it is set, every
     * stage actor ignores touches.
     */
    private boolean justEntered = false;
    float time = 0;
    SpriteBatch batch = new SpriteBatch();
    public SpriteBatch fontBatch = new SpriteBatch();
    private Sprite spaceBg, stars, starsBg;
    private boolean starBgAlpha = false;
    public RayHandler rayHandler;
    /**
     * Only the first show() uses it, placing the ship at planet index 3 whatever the death
     * position was.
     */
    boolean respawnOnEarth = true;
    /**
     * Forwards Box2D contacts to SpaceManager; begin contacts are dropped once the ship is killed,
     * but end contacts are always forwarded so objects still see separations.
     */
    ContactListener contactListener = new ContactListener() {
        @Override
        public void preSolve(Contact contact, Manifold oldManifold) {
        }

        @Override
        public void postSolve(Contact contact, ContactImpulse impulse) {
        }

        @Override
        public void endContact(Contact contact) {
            SpaceManager.endContact(contact, spaceship);
        }

        @Override
        public void beginContact(Contact contact) {
            if (!spaceship.isKilled()) {
                SpaceManager.beginContact(contact, spaceship);
            }
        }
    };

    Random random = new Random();
    /**
     * Step counters in fifteenths of the shake offset; the Forward/Back flags mark whether each
     * axis is heading out to the target, coming back, or finished (both false).
     */
    int xShake = 1, yShake = 1;
    boolean xBack = false, yBack = false, xForward = true, yForward = true;
    /**
     * Running disappear effects; draw() renders them and returns each to disappearEffectPool once
     * it completes.
     */
    Array<PooledEffect> effects;
    public OrthographicCamera camera;
    ParticleEffect disappearEffect;
    ParticleEffectPool disappearEffectPool;
    PerspectiveCamera perspectiveCam;
    Stage fontStage;
    public Stage stage;
    public Pause pause;
    Joystick joystick;
    Button ShootButton;
    public Button upButton, enterButton;
    /**
     * Pixel size of the space background region, used each frame to scale that sprite with the
     * zoom.
     */
    int spaceWidth, spaceHeight;
    ExtendViewport camViewport;
    World world;
    /**
     * writeText() sets both; draw() fades writable in while write is set, clears write every
     * frame, and drops the text once it has faded out.
     */
    boolean write = false;
    String writable;
    /**
     * Four 11x11 grids filled from the saved "data" string by getSpaceshipData() and handed to the
     * Spaceship constructor.
     */
    int[][] coords;
    int[][] motors;
    int[][] artillery;
    int[][] materials;
    ShapeRenderer renderer;
    GameCore game;
    InputMultiplexer inputHandler;
    Box2DDebugRenderer debugRenderer;
    public ChangeGroup changeGroup;
    public InfoGroup infoGroup;
    public InfoStage infoStage;
    FuelHud fuelHud;
    Gravity gravity;
    SpriteBatch perspectiveBatch;
    private Status status;

    //constructor
    public GameScreen(final GameCore game) {

        // Assets are loaded first because the sprites and button styles below are read from
        // Assets.gameScreenAtlas; they are disposed at the end of the constructor, and show()
        // loads them again and calls updateTextures() to replace these sprites and styles.
        Assets.loadGameScreen();
        Assets.loadSpaceObjects();
        Assets.loadSpaceCraft();
        game.loadMaterials();

        this.game = game;
        spaceBg = new Sprite(Assets.gameScreenAtlas.findRegion("Space"));
        stars = new Sprite(Assets.gameScreenAtlas.findRegion("farbg"));
        starsBg = new Sprite(Assets.gameScreenAtlas.findRegion("star_bg"));
        rayHandler = new RayHandler(world);
        rayHandler.setShadows(false);
        this.game = game;
        effects = new Array<PooledEffect>();

        camera = new OrthographicCamera();
        // 800x450 world-unit view; starting at zoom 0.1 with a target of 0.03 makes the first
        // frames ease inward.
        camera.setToOrtho(false, 800, 450);
        camera.zoom = 0.1f;
        currentZoom = 0.03f;

        disappearEffect = new ParticleEffect();
        disappearEffect.load(Gdx.files.internal("soldering particle/material.p"), Gdx.files.internal("soldering particle"));
        disappearEffect.scaleEffect(0.01f);
        disappearEffect.setEmittersCleanUpBlendFunction(true);
        // Pool starts with capacity 1 and keeps at most 2 freed effects; obtain() makes a new
        // effect when none is free.
        disappearEffectPool = new ParticleEffectPool(disappearEffect, 1, 2);
        // Viewport height follows the screen aspect in integer arithmetic, e.g. a 1920x1080
        // display gives 1080 * 800 / 1920 = 450.
        perspectiveCam = new PerspectiveCamera(67, 800, Gdx.graphics.getHeight() * 800 / Gdx.graphics.getWidth());
        perspectiveCam.far = 300;
        perspectiveCam.near = 0.00001f;
        
        // fontStage (1200x675) holds the pause menu and change group, and the story text is drawn
        // with its batch; stage (492x276) holds the HUD. Both are 16:9 and extend to fill other
        // aspect ratios.
        fontStage = new Stage(new ExtendViewport(1200, 675));
        stage = new Stage(new ExtendViewport(492, 276));
        // Pause hooks: pausing refreshes the credit display, hides the change group and stops the
        // game. Explode resumes after killing the ship because update() steps physics, and so
        // plays the death sequence, only while not paused.
        pause = new Pause(game, fontStage) {

            @Override
            public void pauseClicked() {
                creditActor.setMoney(game.Credits);
                changeGroup.setVisible(false);
                pauseGame();
                super.pauseClicked();
            }

            @Override
            public void menuClicked() {
                game.setScreen(game.menu_screen);
                setButtonsVisible(false);
                super.menuClicked();
            }

            @Override
            public void continueClicked() {
                resumeGame();
                setButtonsVisible(false);
                super.continueClicked();
            }

            @Override
            public void explodeClicked() {
                if (!spaceship.isKilled()) {
                    spaceship.kill();
                    resumeGame();
                    setButtonsVisible(false);
                }
                super.explodeClicked();
            }
        };

        //*********************************** Joystick ****************************************************************

        joystick = new Joystick();
        joystick.setPosition(10, 10);

        TextureAtlas ui = Assets.gameScreenAtlas;
        Button.ButtonStyle ShootButtonStyle = new Button.ButtonStyle();
        TextureAtlas.AtlasRegion shootUpRegion = ui.findRegion("shoot_up");
        TextureAtlas.AtlasRegion shootDownRegion = ui.findRegion("shoot_down");
        shootUpRegion.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        shootDownRegion.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        ShootButtonStyle.up = new TextureRegionDrawable(shootUpRegion);
        ShootButtonStyle.down = new TextureRegionDrawable(shootDownRegion);
        ShootButton = new Button(ShootButtonStyle);
        // Touch controls are hidden on desktop builds.
        if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
            joystick.setVisible(false);
            ShootButton.setVisible(false);
        }

        ShootButton.setSize(64, 64);
        // Bottom-right corner with a 10-unit margin, drawn at half alpha.
        ShootButton.setPosition(stage.getWidth() - ShootButton.getWidth() - 10, 10);
        ShootButton.setColor(ShootButton.getColor().r, ShootButton.getColor().g, ShootButton.getColor().b, 0.5f);
        ShootButton.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                shooting = true;
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                shooting = false;
                super.touchUp(event, x, y, pointer, button);
            }
        });
        stage.addActor(ShootButton);
        stage.addActor(joystick);
        //********************************* up enter buttons **********************************************************************

        Button.ButtonStyle upButtonStyle = new Button.ButtonStyle();
        upButtonStyle.up = new TextureRegionDrawable(ui.findRegion("up_up"));
        upButtonStyle.down = new TextureRegionDrawable(ui.findRegion("up_down"));
        upButton = new Button(upButtonStyle);
        upButton.setSize(64, 64);
        // Up and enter share one spot left of the shoot button (x = width - 128 - 20); both start
        // hidden, so at most one is meant to be visible at a time.
        upButton.setPosition(stage.getWidth() - upButton.getWidth() * 2 - 20, 10);
        upButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // With parkingIndex 0 the click does nothing, so the planet at index 0 never gets
                // a jump.
                if (parkingIndex > 0) {
                    upButton.setVisible(false);
                    SpaceManager.planets.get(parkingIndex).parking.jump();
                }

                super.clicked(event, x, y);
            }
        });
        Button.ButtonStyle enterButtonStyle = new Button.ButtonStyle();
        enterButtonStyle.up = new TextureRegionDrawable(ui.findRegion("enter_up"));
        enterButtonStyle.down = new TextureRegionDrawable(ui.findRegion("enter_down"));
        enterButton = new Button(enterButtonStyle);
        enterButton.setSize(64, 64);
        enterButton.setPosition(stage.getWidth() - enterButton.getWidth() * 2 - 20, 10);
        enterButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Only raises the static SpaceManager.enter flag; nothing else happens here.
                SpaceManager.enter = true;
                super.clicked(event, x, y);
            }
        });
        stage.addActor(upButton);
        stage.addActor(enterButton);
        upButton.setVisible(false);
        enterButton.setVisible(false);
        //********************************* Bg textures ***************************************************************************
        stars.setSize(stars.getWidth() / 40, stars.getHeight() / 40);
        stars.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        starsBg.setSize(starsBg.getWidth() / 40, starsBg.getHeight() / 40);
        starsBg.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        spaceBg.setColor(spaceBg.getColor().r - 0.6f, spaceBg.getColor().g - 0.6f, spaceBg.getColor().b - 0.6f, spaceBg.getColor().a);
        spaceBg.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        spaceWidth = (int) spaceBg.getWidth();
        spaceHeight = (int) spaceBg.getHeight();

        camViewport = new ExtendViewport(800, 450);
        camViewport.setCamera(camera);
        // Zero built-in gravity: applyGravity() applies planet gravity through Gravity each
        // unpaused frame. The false flag keeps bodies from sleeping.
        world = new World(Vector2.Zero, false);

        int coordsSize[] = {11, 11};
        // Reflection builds the same zero-filled int[11][11] that a plain array creation would.
        coords = (int[][]) java.lang.reflect.Array.newInstance(int.class, coordsSize);
        int motorsSize[] = {11, 11};
        motors = (int[][]) java.lang.reflect.Array.newInstance(int.class, motorsSize);
        int artillerySize[] = {11, 11};
        artillery = (int[][]) java.lang.reflect.Array.newInstance(int.class, artillerySize);
        int materialsSize[] = {11, 11};
        materials = (int[][]) java.lang.reflect.Array.newInstance(int.class, materialsSize);

        renderer = new ShapeRenderer();
        renderer.setAutoShapeType(true);

        inputHandler = new InputMultiplexer();
        // Escape switches to the menu screen, and the screen change runs hide(), which saves
        // progress.
        inputHandler.addProcessor(new InputController() {
            @Override
            public boolean keyDown(int keycode) {
                if (keycode == Input.Keys.ESCAPE) {
                    game.setScreen(game.menu_screen);
                }

                return super.keyDown(keycode);
            }

            @Override
            public boolean scrolled(int amount) {
                // Each scroll notch changes the target by a quarter of itself, e.g. 0.02 becomes
                // 0.025 for amount 1 and 0.015 for amount -1, and the result is then clamped to
                // [0.005, 0.04].
                if (currentZoom + (currentZoom / 4) * amount >= 0.005f && currentZoom + (currentZoom / 4) * amount <= 50) {
                    currentZoom += currentZoom / 4 * amount;
                }
                if (currentZoom <= 0.005f) currentZoom = 0.005f;
                if (currentZoom > 0.04f) currentZoom = 0.04f;

                return super.scrolled(amount);
            }
        });
        debugRenderer = new Box2DDebugRenderer();
        maxDist = 0;
        world.setContactListener(contactListener);

        // Only the zoom gesture is used; every handler returns false, so events go on to later
        // processors. touchDown records the current target zoom in initialDist.
        GestureDetector gd = new GestureDetector(new GestureDetector.GestureListener() {
            @Override
            public boolean touchDown(float x, float y, int pointer, int button) {
                initialDist = currentZoom;
                return false;
            }

            @Override
            public boolean tap(float x, float y, int count, int button) {
                return false;
            }

            @Override
            public boolean longPress(float x, float y) {
                return false;
            }

            @Override
            public boolean fling(float velocityX, float velocityY, int button) {
                return false;
            }

            @Override
            public boolean pan(float x, float y, float deltaX, float deltaY) {
                return false;
            }

            @Override
            public boolean panStop(float x, float y, int pointer, int button) {
                return false;
            }

            @Override
            public boolean zoom(float initialDistance, float distance) {
                if (canZoom) {
                    initialDist = initialDistance;
                    dist = distance;

                    // Each pinch event adds the distance shrink divided by 5000, so spreading the
                    // fingers 100 pixels lowers the target by 0.02 and zooms in. render() resets
                    // maxDist whenever two pointers are not both down.
                    if (maxDist != 0) currentZoom += (maxDist - distance) / 5000;
                    maxDist = distance;
                    if (currentZoom <= 0.005f) currentZoom = 0.005f;
                    if (currentZoom > 0.04f) currentZoom = 0.04f;
                }

                return false;
            }

            @Override
            public boolean pinch(Vector2 initialPointer1, Vector2 initialPointer2, Vector2 pointer1, Vector2 pointer2) {
                return false;
            }

            @Override
            public void pinchStop() {
            }
        });
        // Processor order is the Escape/scroll controller, the gesture detector, the HUD stage,
        // the G-key controller, and then the spaceship, which show() appends; InputMultiplexer
        // stops at the first one that returns true.
        inputHandler.addProcessor(gd);
        inputHandler.addProcessor(stage);
        changeGroup = new ChangeGroup(fontStage, game);
        changeGroup.setPosition(27, 15);
        infoGroup = new InfoGroup(stage, game);
        infoStage = new InfoStage();
        // Centres the info panel on the HUD stage; it stays hidden until other code shows it.
        infoStage.setPosition(stage.getWidth() / 2 - infoStage.getWidth() / 2, stage.getHeight() / 2 - infoStage.getHeight() / 2);
        infoStage.setVisible(false);

        fuelHud = new FuelHud();
        stage.addActor(fuelHud);
        // The pause menu is anchored at the top-left corner of the HUD.
        pause.setPosition(0, stage.getHeight());
        stage.addActor(infoGroup);
        stage.addActor(changeGroup);

        stage.addActor(infoStage);
        stage.addActor(pause);

        perspectiveBatch = new SpriteBatch();
        inputHandler.addProcessor(new InputController(){
            @Override
            public boolean keyUp(int keycode) {
                // G destroys the ship only while unpaused and with the change group hidden.
                if(keycode == Input.Keys.G && spaceship != null && !paused && !changeGroup.isVisible()){
                    spaceship.kill();
                }

                return super.keyUp(keycode);
            }
        });

        status = new Status(game);
        Assets.disposeGameScreen();
        Assets.disposeSpaceObjects();
        Assets.disposeSpaceCraft();
    }

    @Override
    public void render(float delta) {
        // Clears to a near-black blue (blue = 10/255).
        Gdx.gl.glClearColor(0, 0, 1 / 255f * 10, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        if (camera.zoom != currentZoom) {
            camera.zoom += (-camera.zoom + currentZoom) / 10;
        }
        canZoom = !joystick.touched();
        // The condition is true whenever pointers 0 and 1 are not both down, so each new
        // two-finger pinch starts with no previous distance.
        if(canZoom && (!Gdx.input.isTouched(0) || !Gdx.input.isTouched(1))){
            maxDist = 0;
        }
        // Sized by zoom so the background covers the same share of the screen at any zoom.
        spaceBg.setSize(camera.zoom * spaceWidth * 2, camera.zoom * spaceHeight * 2);
        update(delta);

        if (shakeCam) {
            // shakeCamera() sets camX/camY; if both are exactly 0 the ship position is used as the
            // target.
            if (camX == 0 && camY == 0) {
                camX = spaceship.getX();
                camY = spaceship.getY();
            }
            shake();
        } else {
            camera.position.set(spaceship.getX(), spaceship.getY(), 0);
            // Centres the HUD camera: 246 and 138 are half of 492 and 276, plus half of any extra
            // width or height the ExtendViewport added, e.g. width 540 gives 246 + 24 = 270.
            stage.getCamera().position.set(246 + (stage.getWidth() - 492) / 2, 138 + (stage.getHeight() - 276) / 2, 0);
        }

        camera.update();
        draw(delta);
        fontStage.getBatch().begin();
        game.storyHandler.render((SpriteBatch) fontStage.getBatch(), delta, true);
        fontStage.getBatch().end();
        stage.getBatch().begin();
        status.update(stage, (SpriteBatch) stage.getBatch(), delta);
        stage.getBatch().end();
        // After death, once the ship's own stepping has stopped and update() has shrunk the circle
        // to at most 1.8 stage widths, it is drawn one last time and the game moves to the black
        // screen.
        if (spaceship.isKilled() && spaceship.getStepDelta() == 0 && Assets.closingCircle.getWidth() <= stage.getWidth() * 1.8f) {
            stage.getBatch().begin();
            Assets.closingCircle.setPosition(stage.getWidth() / 2 - Assets.closingCircle.getWidth() / 2,
                    stage.getHeight() / 2 - Assets.closingCircle.getHeight() / 2);
            Assets.closingCircle.draw(stage.getBatch());
            stage.getBatch().end();
            game.setScreen(game.black_screen);
        }
        // Reads as (killed and stepDelta == 0) or justEntered: the circle is drawn during the
        // death shrink and during the entry growth.
        if (spaceship.isKilled() && spaceship.getStepDelta() == 0 || justEntered) {
            stage.getBatch().begin();
            Assets.closingCircle.setPosition(stage.getWidth() / 2 - Assets.closingCircle.getWidth() / 2,
                    stage.getHeight() / 2 - Assets.closingCircle.getHeight() / 2);
            Assets.closingCircle.draw(stage.getBatch());
            stage.getBatch().end();
        }
    }

    private void update(float delta) {
        time += delta;
        // Touch is turned off here each frame; only the end of the entry transition or
        // resumeGame() turns it back on.
        if (spaceship.isKilled()) {
            for (Actor actor : stage.getActors()) {
                actor.setTouchable(Touchable.disabled);
            }
        }
        if (justEntered) {
            for (Actor actor : stage.getActors()) {
                actor.setTouchable(Touchable.disabled);
            }
        }
        if (!paused) {
            if (!spaceship.isKilled()) {
                // 8 velocity and 3 position iterations. After death the world keeps stepping by
                // the ship's getStepDelta() while it is above 0; once it is 0 the circle shrinks
                // by 200 per frame instead.
                world.step(delta, 8, 3);
            } else if (spaceship.getStepDelta() > 0) {
                world.step(spaceship.getStepDelta(), 8, 3);
            } else {
                // Shrink floor is a twentieth of the stage width (24.6 for 492). Below it the
                // circle jumps back to 40 widths, though render() normally leaves the screen well
                // before, at 1.8 widths.
                if (Assets.closingCircle.getWidth() - 200 >= stage.getWidth() / 20) {
                    Assets.closingCircle.setSize(Assets.closingCircle.getWidth() - 200, Assets.closingCircle.getWidth() - 200);
                } else {
                    Assets.closingCircle.setSize(stage.getWidth() * 40, stage.getWidth() * 40);
                }
            }
            if (justEntered && !spaceship.isKilled()) {
                // Entry growth: from one stage width (set in show()) by 200 per frame up to 40
                // widths, e.g. (19680 - 492) / 200 is about 96 frames for width 492; then input
                // returns.
                if (Assets.closingCircle.getWidth() + 200 <= stage.getWidth() * 40) {
                    Assets.closingCircle.setSize(Assets.closingCircle.getWidth() + 200, Assets.closingCircle.getWidth() + 200);
                } else {
                    justEntered = false;
                    for (Actor actor : stage.getActors()) {
                        actor.setTouchable(Touchable.enabled);
                    }
                    Assets.closingCircle.setSize(stage.getWidth() * 40, stage.getWidth() * 40);
                }
            }
        }

        // Planets and satellites move every frame, even while paused.
        SpaceManager.movePlanets();
        SpaceManager.moveSatellites();
        SpaceManager.updateSpaceObjects(world, spaceship, removeBodies, delta);
        if (!paused) {
            applyGravity();
        }

        batch.setProjectionMatrix(camera.combined);
        if (!paused) {
            batch.begin();
            // The ship update draws through the world batch, so it sits inside its own begin/end
            // pair and is skipped when paused.
            spaceship.update(batch, delta);
            batch.end();
        }

        // Every entry, null ones included, is removed, so the queue is empty for the next frame.
        for (Iterator<Body> it = removeBodies.iterator(); it.hasNext(); ) {
            Body body = it.next();
            // A body queued twice is destroyed once, at its last entry.
            if(body != null && removeBodies.indexOf(body) == removeBodies.lastIndexOf(body)) {
                body.setUserData(null);
                world.destroyBody(body);
            }
            it.remove();
        }
        // Shooting overrides the canZoom value render() computed, so a pinch during fire is
        // ignored for this frame.
        if (shooting) {
            canZoom = false;
            spaceship.shoot();
        }
        game.storyHandler.handle(true);
    }

    private void draw(float delta) {
        renderer.setProjectionMatrix(camera.combined);
        batch.setProjectionMatrix(camera.combined);
        // Text drawn with fontBatch is scaled to 1/200 so font pixels fit world units.
        fontBatch.setProjectionMatrix(camera.combined.cpy().scale(0.005f, 0.005f, 0.005f));
        batch.begin();
        float spaceShipX = spaceship.getX(), spaceShipY = spaceship.getY();
        // Tile indices come from truncating the ship position by the tile size. The 3x3 block
        // around that tile is drawn, e.g. ship x 25 with tile width 10 gives tile 2, so tiles 1 to
        // 3 are drawn with centres at 10, 20 and 30.
        int starsX = (int) (spaceShipX / stars.getWidth());
        int starsY = (int) (spaceShipY / stars.getHeight());
        int starsbgX = (int) (spaceShipX / starsBg.getWidth());
        int starsbgY = (int) (spaceShipY / starsBg.getHeight());
        spaceBg.setPosition(spaceShipX - spaceBg.getWidth() / 2, spaceShipY - spaceBg.getHeight() / 2);
        spaceBg.draw(batch);
        for (int x = starsbgX - 1; x <= starsbgX + 1; x++) {
            for (int y = starsbgY - 1; y <= starsbgY + 1; y++) {
                starsBg.setPosition(x * starsBg.getWidth() - starsBg.getWidth() / 2, y * starsBg.getHeight() - starsBg.getHeight() / 2);
                starsBg.draw(batch);
            }
        }
        batch.end();

        perspectiveCam.far = 300;
        perspectiveCam.near = 0.01f;
        // The camera height depends on zoom: 15 + zoom / 0.04 * 10, i.e. 25 at zoom 0.04 and 16.25
        // at 0.005. It looks straight down at the z = 0 star plane under the ship.
        perspectiveCam.position.set(spaceship.getX(), spaceship.getY(), 15 + camera.zoom / 0.04f * 10);
        perspectiveCam.lookAt(spaceship.getX(), spaceship.getY(), 0);
        perspectiveCam.update();

        perspectiveBatch.setProjectionMatrix(perspectiveCam.combined);
        perspectiveBatch.begin();
        stars.setAlpha(1);
        float size = 8;
        // Tiles are 50 x 28.125 units (400/8 by 225/8) in a fixed 26x26 grid around the origin,
        // covering x from -650 to 650 and y from about -366 to 366; the grid does not follow the
        // ship.
        stars.setSize((200 * 2) / size, (112.5f * 2) / size);
        int count = 0;
        // only tiles inside the perspective frustum are drawn
        for (int y = -13; y < 13; y++) {
            for (int x = -13; x < 13; x++)
            {
                float minX = (200 * 2) / size * x, minY = (112.5f * 2) / size * y;
                stars.setPosition(minX, minY);
                // The test box is centred on the tile (minX + 25, minY + 14.0625) with
                // half-extents 25 and 14.0625 and zero depth.
                if(perspectiveCam.frustum.boundsInFrustum(minX + (200) / size, minY + 112.5f / size, 0, (200) / size, 112.5f / size, 0)){
                    stars.draw(perspectiveBatch);
                    count++;
                }
            }
        }
        
        perspectiveBatch.end();

        SpaceManager.drawPlanets(batch, renderer, delta);
        SpaceManager.drawSatellites(batch, renderer);

        batch.begin();

        SpaceManager.renderSpaceObjects(batch, delta);
        // Iterating backwards keeps removeIndex from skipping the effect that slides into the
        // freed slot.
        for (int i = effects.size - 1; i >= 0; i--) {
            PooledEffect effect = effects.get(i);
            effect.draw(batch, delta);
            if (effect.isComplete()) {
                effect.free();
                effects.removeIndex(i);
            }
        }
        batch.end();
        batch.begin();
        // The ship is drawn between the two space-object passes, so whatever renderSpaceObjects2
        // draws covers it.
        spaceship.draw(batch, (SpriteBatch) stage.getBatch(), delta);

        SpaceManager.renderSpaceObjects2(batch, delta);
        batch.end();

        // Lights are rendered over the world but under the text and both stages.
        rayHandler.setCombinedMatrix(camera.combined);
        rayHandler.update();
        rayHandler.render();

        fontStage.getBatch().begin();
        // While writeText() keeps setting write, alpha rises 0.02 per frame up to about 0.6 (about
        // 30 frames). Once write stays false, alpha falls by 0.02 per frame, and the text is
        // dropped after it reaches 0.
        if ((write || Assets.font26.getColor().a > 0) && writable != null) {
            if (Assets.font26.getColor().a < 0.6f && write)
                Assets.font26.setColor(189 / 255f, 223 / 255f, 179 / 255f, Assets.font26.getColor().a + 0.02f);
            else {
                if (Assets.font26.getColor().a - 0.02f >= 0)
                    Assets.font26.setColor(189 / 255f, 223 / 255f, 179 / 255f, Assets.font26.getColor().a - 0.02f);
            }

            // Rough centring at 8 units per character, e.g. a 5-letter string starts 40 units left
            // of centre.
            Assets.font26.draw(fontStage.getBatch(), writable, fontStage.getWidth() / 2 - writable.length() * 8, fontStage.getHeight() - 25);
            write = false;
        } else {
            Assets.font26.setColor(189 / 255f, 223 / 255f, 179 / 255f, 0);
            writable = null;
        }
        fontStage.getBatch().end();

        stage.act(delta);
        stage.draw();
        fontStage.act(delta);
        fontStage.draw();
        // For 0.4 s each frame picks a fresh random target with force 1. Afterwards every shake
        // flag and counter is restored, so the next shakeCamera() starts clean.
        if (shakeCam && currShakeTime < 0.4f) {
            shakeCamera(1, false);
            currShakeTime += delta;
        } else {
            shakeCam = false;
            xForward = true;
            xBack = false;
            yForward = true;
            yBack = false;
            xShake = 1;
            yShake = 1;
        }
    }

    /**
     * The string holds 484 space-separated ints: four 121-value grids in the order coords, motors,
     * artillery, materials. Inside each grid token b*11 + a goes to [a][b], e.g. token 12 fills
     * coords[1][1] and token 121 fills motors[0][0]. Too few tokens throw
     * ArrayIndexOutOfBoundsException, and a non-number throws NumberFormatException.
     */
    private void getSpaceshipData() {
        String bodyData = game.getString("data");
        String[] separatedData = bodyData.split(" ");
        int index = 0;
        for (int b = 0; b < 11; b++) {
            for (int a = 0; a < 11; a++) {
                coords[a][b] = Integer.parseInt(separatedData[index]);
                index++;
            }
        }
        for (int b = 0; b < 11; b++) {
            for (int a = 0; a < 11; a++) {
                motors[a][b] = Integer.parseInt(separatedData[index]);
                index++;
            }
        }
        for (int b = 0; b < 11; b++) {
            for (int a = 0; a < 11; a++) {
                artillery[a][b] = Integer.parseInt(separatedData[index]);
                index++;
            }
        }
        for (int b = 0; b < 11; b++) {
            for (int a = 0; a < 11; a++) {
                materials[a][b] = Integer.parseInt(separatedData[index]);
                index++;
            }
        }
    }

    @Override
    public void show() {
        // Reloads the assets the constructor and hide() dispose; updateTextures() then rebuilds
        // every sprite from the reloaded atlas. Missions are added only while the list is empty.
        Assets.loadGameScreen();
        Assets.loadSpaceObjects();
        Assets.loadSpaceCraft();
        game.loadMaterials();
        if (game.storyHandler.missions.isEmpty())
            Collections.addAll(game.storyHandler.missions, new Mission1(game), new Mission2(game), new Mission3(game));
        updateTextures();
        Assets.music2.play();
        // Starts the entry transition: the circle begins at one stage width and update() grows it
        // until justEntered clears.
        Assets.closingCircle.setSize(stage.getWidth(), stage.getWidth());
        justEntered = true;
        getSpaceshipData();
        // The spaceship is not built yet on the first call, so resumeGame() skips canControll
        // through its null check.
        resumeGame();
        // The info group's space object lists are emptied before destroySpace() and set again once
        // space is rebuilt.
        infoGroup.setSpaceObjects(null, null, null, null);
        upButton.setVisible(false);
        SpaceManager.destroySpace();
        // A new ship is built on every show() from the grids just read.
        spaceship = new Spaceship(world, coords, motors, artillery, materials, game, joystick);
        spaceship.creat();
        spaceship.getBody().setAngularDamping(2);

        // Clears any bodies still queued before the new session runs.
        for (Iterator<Body> it = removeBodies.iterator(); it.hasNext(); ) {
            Body body = it.next();
            // A body queued twice is destroyed once, at its last entry.
            if(body != null && removeBodies.indexOf(body) == removeBodies.lastIndexOf(body)) {
                body.setUserData(null);
                world.destroyBody(body);
            }
            it.remove();
        }
        fuelHud.setSpaceship(spaceship);
        changeGroup.setSpaceship(spaceship);
        infoGroup.setSpaceship(spaceship);
        // Space is created only when no planets exist; otherwise the existing planets get new ship
        // references and bunker life resets below.
        if (SpaceManager.planets.size() == 0) SpaceManager.createSpace(world);
        for(Planet planet : SpaceManager.planets){
            if(planet.hasBunker){
                planet.bunker.resetLife();
            }
        }
        // Each parking, orbit canon, planet canon, volcano and FM gets the new ship, since the
        // ship object is replaced on every show().
        for (Planet planet : SpaceManager.planets) {
            planet.parking.setSpaceship(spaceship);
            for (OrbitCanon c : planet.orbitCanons) {
                c.setSpaceship(spaceship);
            }
            for (PlanetCanon c : planet.canons) {
                c.setSpaceship(spaceship);
            }
            if(planet.volcano != null) planet.volcano.setSpaceship(spaceship);
        }
        for (FM fm : SpaceManager.fms) fm.setSpaceship(spaceship);
        infoGroup.setSpaceObjects(SpaceManager.planets, SpaceManager.satellites, SpaceManager.fuelStations, SpaceManager.partsStations);
        // Gravity is rebuilt for the current planet and satellite lists.
        gravity = new Gravity(SpaceManager.planets, SpaceManager.satellites, game);

        // respawn at the nearest planet without a bunker, skipping the first one
        int closestIndex = 3;
        float closestDist = 1000000000;
        for(Planet planet : SpaceManager.planets){
            if(SpaceManager.planets.indexOf(planet) != 0 && !planet.hasBunker && distance(deathX, planet.getX(), deathY, planet.getY()) < closestDist){
                closestDist = distance(deathX, planet.getX(), deathY, planet.getY());
                closestIndex = SpaceManager.planets.indexOf(planet);
            }
        }

        Body spaceshipBody = spaceship.getBody();
        // The ship is placed straight above the planet centre at 1.5 radii, with angle 0.
        spaceshipBody.setTransform(SpaceManager.planets.get(closestIndex).getX(), SpaceManager.planets.get(closestIndex).getY()
                + SpaceManager.planets.get(closestIndex).getRadius() * 1.5f, 0);
        if(respawnOnEarth) {
            spaceshipBody.setTransform(SpaceManager.planets.get(3).getX(), SpaceManager.planets.get(3).getY()
                    + SpaceManager.planets.get(3).getRadius() * 1.5f, 0);
            respawnOnEarth = false;
        }

        // Added last, after the stage; hide() removes it so later ships do not pile up as
        // processors.
        inputHandler.addProcessor(spaceship);
        if (inputHandler != null) {
            Gdx.input.setInputProcessor(inputHandler);
        }
    }

    @Override
    public void resize(int width, int height) {
        // All three viewports are resized together so the world camera and both stages match the
        // window.
        if (camViewport != null) {
            camViewport.update(width, height);
            stage.getViewport().update(width, height);
            fontStage.getViewport().update(width, height);
        }
        infoGroup.setPosition(0, 0);
    }

    /**
     * Every unpaused frame each body in the world is checked; only the ship's result is kept, in
     * inGravityPlanet.
     */
    private void applyGravity() {
        Array<Body> bodies = new Array<Body>();
        world.getBodies(bodies);
        for (Body body : bodies) {
            if (body.equals(spaceship.getBody())) {
                spaceship.inGravityPlanet = gravity.checkGravity(body);
            } else {
                gravity.checkGravity(body);
            }
        }
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void hide() {
        // Releases the same assets show() loads, so leaving and re-entering the screen keeps loads
        // and disposals paired.
        Assets.disposeGameScreen();
        Assets.disposeSpaceObjects();
        Assets.disposeSpaceCraft();
        Assets.music2.stop();
        // show() adds the next ship as an input processor, so this one stops taking input.
        inputHandler.removeProcessor(spaceship);
        game.prefs.putInteger("alumKg", spaceship.aluminumKg);
        game.prefs.putInteger("ironKg", spaceship.ironKg);
        game.prefs.putInteger("titanKg", spaceship.titanKg);
        game.prefs.putInteger("goldKg", spaceship.goldKg);
        game.prefs.putFloat("Credits", game.Credits);
        // Stores four triangle and four square counts under keys "tri0".."tri3" and "sq0".."sq3".
        for(int i = 0; i < 4; i++){
            game.prefs.putInteger("tri" + i, game.triCount[i]);
            game.prefs.putInteger("sq" + i, game.squareCount[i]);
        }
        game.prefs.flush();
    }

    @Override
    public void dispose() {
        batch.dispose();
        fontBatch.dispose();
        perspectiveBatch.dispose();
        renderer.dispose();
        stage.dispose();
        fontStage.dispose();
        rayHandler.dispose();
        world.dispose();
    }

    //methods
    public void pauseGame() {
        // All HUD actors stop taking touches, then the pause menu is re-enabled so it can still
        // resume the game.
        paused = true;
        for (Actor actor : stage.getActors()) {
            actor.setTouchable(Touchable.disabled);
        }
        pause.setTouchable(Touchable.enabled);
        if (spaceship != null) spaceship.canControll = false;
    }

    public void resumeGame() {
        paused = false;
        for (Actor actor : stage.getActors()) {
            actor.setTouchable(Touchable.enabled);
        }
        pause.setTouchable(Touchable.enabled);
        if (spaceship != null) spaceship.canControll = true;
    }

    /**
     * draw() clears write every frame, so this must be called on every frame the text should stay;
     * otherwise the text fades out.
     */
    public void writeText(String string) {
        writable = string;
        write = true;
    }

    public boolean checkUserData(Body body, String string) {
        // Only a String user data equal to the argument matches; null bodies, null data and
        // non-String data give false.
        if (body != null && body.getUserData() != null && body.getUserData() instanceof String) {
            if (body.getUserData().equals(string)) return true;
        }

        return false;
    }

    //******************************** camera effects ***********************************************************************************************************************************
    public void shakeCamera(float force, boolean firstTime) {
        // Every call restarts both axes and picks a new target; only firstTime resets the 0.4 s
        // timer that draw() checks.
        if (firstTime) currShakeTime = 0;
        shakeCam = false;
        xForward = true;
        xBack = false;
        yForward = true;
        yBack = false;
        xShake = 1;
        yShake = 1;
        shakeForce = force;
        shakeCam = true;
        // Offsets fall in (-force, force) per axis around the ship, e.g. force 1, nextFloat 0.3
        // and a true nextBoolean put camX 0.3 left of the ship.
        camX = random.nextFloat() * force;
        camY = random.nextFloat() * force;
        if (random.nextBoolean()) camX *= -1;
        if (random.nextBoolean()) camY *= -1;
        camX += spaceship.getX();
        camY += spaceship.getY();
    }

    public void shake() {

        // The camera walks in steps of 1/15 of the offset, e.g. an offset of 0.3 gives steps of
        // 0.02 and reaches the target at xShake 15.
        float shakeX = spaceship.getX() + xShake * ((camX - spaceship.getX()) / 15);
        float shakeY = spaceship.getY() + yShake * ((camY - spaceship.getY()) / 15);

        // For each axis, the counter grows toward the target until it is passed, then the back
        // phase walks it toward the ship. When both flags are false that axis stays on the ship.
        if (camX > spaceship.getX()) {
            if (shakeX < camX && !xBack && xForward) {
                xShake++;
            } else {
                xBack = true;
                xForward = false;
            }
            if (shakeX > spaceship.getX() && xBack && !xForward) {
                xShake--;
            } else {
                xBack = false;
            }
        } else {
            if (shakeX > camX && !xBack && xForward) {
                xShake--;
            } else {
                xBack = true;
                xForward = false;
            }
            if (shakeX < spaceship.getX() && xBack && !xForward) {
                xShake++;
            } else {
                xBack = false;
            }
        }
        if (camY > spaceship.getY()) {
            if (shakeY < camY && !yBack && yForward) {
                yShake++;
            } else {
                yBack = true;
                yForward = false;
            }
            if (shakeY > spaceship.getY() && yBack && !yForward) {
                yShake--;
            } else {
                yBack = false;
            }
        } else {
            if (shakeY > camY && !yBack && yForward) {
                yShake--;
            } else {
                yBack = true;
                yForward = false;
            }
            if (shakeY < spaceship.getY() && yBack && !yForward) {
                yShake++;
            } else {
                yBack = false;
            }
        }
        if (!xBack && !xForward) shakeX = spaceship.getX();
        if (!yBack && !yForward) shakeY = spaceship.getY();

        // When both axes are done the shake stops and its counters and flags return to their start
        // values.
        if (!xBack && !xForward && !yBack && !yForward) {
            shakeCam = false;
            xForward = true;
            xBack = false;
            yForward = true;
            yBack = false;
            xShake = 1;
            yShake = 1;
        }

        camera.position.set(shakeX, shakeY, 0);
        // HUD camera is offset by 16 times the world offset, so the HUD shakes along with the
        // view.
        stage.getCamera().position.set(246 + (shakeX - spaceship.getX()) * 16 + (stage.getWidth() - 492) / 2,
                138 + (shakeY - spaceship.getY()) * 16 + (stage.getHeight() - 276) / 2, 0);
    }

    public void addDisappearEffect(float x, float y) {
        // The effect is only queued here; draw() renders it and frees it back to the pool when
        // complete.
        PooledEffect effect = disappearEffectPool.obtain();
        effect.setPosition(x, y);
        effects.add(effect);
    }

    /**
     * Parameters are ordered x, x2, y, y2, not as point pairs.
     */
    private static float distance(float x, float x2, float y, float y2) {
        return (float) Math.sqrt((x - x2) * (x - x2) + (y - y2) * (y - y2));
    }

    /**
     * Rebuilds every sprite and button style from the current Assets.gameScreenAtlas with the
     * constructor's scaling and tint, hides touch controls on desktop again, and asks the HUD
     * groups, planets, parkings and satellites to refresh theirs. show() calls it after reloading
     * assets.
     */
    private void updateTextures() {
        spaceBg = new Sprite(Assets.gameScreenAtlas.findRegion("Space"));
        stars = new Sprite(Assets.gameScreenAtlas.findRegion("farbg"));
        starsBg = new Sprite(Assets.gameScreenAtlas.findRegion("star_bg"));
        pause.updateTextures();
        joystick.updateTextures();

        TextureAtlas ui = Assets.gameScreenAtlas;
        Button.ButtonStyle ShootButtonStyle = new Button.ButtonStyle();
        TextureAtlas.AtlasRegion shootUpRegion = ui.findRegion("shoot_up");
        TextureAtlas.AtlasRegion shootDownRegion = ui.findRegion("shoot_down");
        shootUpRegion.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        shootDownRegion.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        ShootButtonStyle.up = new TextureRegionDrawable(shootUpRegion);
        ShootButtonStyle.down = new TextureRegionDrawable(shootDownRegion);
        ShootButton.setStyle(ShootButtonStyle);

        if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
            joystick.setVisible(false);
            ShootButton.setVisible(false);
        }

        Button.ButtonStyle upButtonStyle = new Button.ButtonStyle();
        upButtonStyle.up = new TextureRegionDrawable(ui.findRegion("up_up"));
        upButtonStyle.down = new TextureRegionDrawable(ui.findRegion("up_down"));
        upButton.setStyle(upButtonStyle);
        Button.ButtonStyle enterButtonStyle = new Button.ButtonStyle();
        enterButtonStyle.up = new TextureRegionDrawable(ui.findRegion("enter_up"));
        enterButtonStyle.down = new TextureRegionDrawable(ui.findRegion("enter_down"));
        enterButton.setStyle(enterButtonStyle);
        //********************************** Bg textures ***************************************************
        stars.setSize(stars.getWidth() / 40, stars.getHeight() / 40);
        stars.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        starsBg.setSize(starsBg.getWidth() / 40, starsBg.getHeight() / 40);
        starsBg.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        spaceBg.setColor(spaceBg.getColor().r - 0.6f, spaceBg.getColor().g - 0.6f, spaceBg.getColor().b - 0.6f, spaceBg.getColor().a);
        spaceBg.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        spaceWidth = (int) spaceBg.getWidth();
        spaceHeight = (int) spaceBg.getHeight();
        changeGroup.updateTextures();
        infoGroup.updateTextures();
        infoStage.updateTextures();
        status.updateTextures();
        for(Planet planet : SpaceManager.planets){
            // Parking is checked for null here, unlike in show(), before its textures are
            // refreshed.
            if(planet.parking != null)planet.parking.updateTextures();
            planet.updateSprites();
        }
        for(Satellite satellite : SpaceManager.satellites){
            satellite.updateSprites();
        }
    }
}

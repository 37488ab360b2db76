/*
 * Loads and releases the game's textures, sprites, music, fonts, particle effects and shader
 * source into public static fields that other code reads directly. Resources are grouped by
 * screen: each loadX method builds one TextureAtlas through its matching atlas helper, cuts
 * Sprites from that atlas's named regions, and its disposeX partner frees them again. The menu,
 * build-screen and spacecraft groups check a loaded flag, so repeated load or dispose calls do
 * nothing; the game-screen and space-object groups have no such check. load() prepares resources
 * shared by all screens and generates the fonts from the generator created when the class
 * initializes.
 */
package com.jalnodor.space;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;

import java.util.Random;

/**
 * All members are static, so one set of assets is shared by every caller, and a later load call
 * replaces whatever an earlier call put in these fields.
 */
public class Assets {

    /**
     * Each atlas owns the page textures behind the sprites cut from it, so disposing an atlas also
     * invalidates every Sprite and Texture field that was taken from its regions.
     */
    public static TextureAtlas menuScreenAtlas;
    public static TextureAtlas buildScreenAtlas;
    public static TextureAtlas spaceCraftAtlas;
    public static TextureAtlas gameScreenAtlas;
    public static TextureAtlas uiAtlas;
    public static TextureAtlas spaceObjectsAtlas;
    /**
     * Each flag is set only after its atlas and extras are created and cleared after they are
     * disposed, so a second load before a dispose, or a dispose without a load, returns without
     * doing anything.
     */
    private static boolean buildScreenLoaded = false;
    private static boolean spaceCraftLoaded = false;
    private static boolean menuScreenLoaded = false;
    private static boolean gameScreenLoaded = false;

    /**
     * Guarded by menuScreenLoaded, so calling it on every screen show builds the menu atlas only
     * once until disposeMenuScreen runs.
     */
    public static void loadMenuScreen() {
        if (!menuScreenLoaded) {
            MenuScreenAtlas();
            menuScreenLoaded = true;
        }
    }

    /**
     * The flag check keeps the atlas from being disposed twice when the menu screen is hidden more
     * than once.
     */
    public static void disposeMenuScreen() {
        if (menuScreenLoaded) {
            menuScreenAtlas.dispose();
            menuScreenLoaded = false;
        }
    }

    /**
     * Creates the build-screen atlas and its looping track together under one flag, so
     * disposeBuildScreen can release both at once; the music is created here but not started.
     */
    public static void loadBuildScreen() {
        if (!buildScreenLoaded) {
            BuildScreenAtlas();
            // newMusic streams from the file and keeps native resources open until
            // music1.dispose() runs in disposeBuildScreen.
            music1 = Gdx.audio.newMusic(Gdx.files.internal("music/marimba.mp3"));
            music1.setLooping(true);
            // Volume runs from 0 to 1, so 1 plays the track at full level.
            music1.setVolume(1);
            buildScreenLoaded = true;
        }
    }

    /**
     * Releases both the atlas and music1 only when the matching load ran, which avoids disposing a
     * null or already disposed Music.
     */
    public static void disposeBuildScreen() {
        if (buildScreenLoaded) {
            buildScreenAtlas.dispose();
            music1.dispose();
            buildScreenLoaded = false;
        }
    }

    /**
     * Loads the spacecraft part sprites once; the sprites stay valid until disposeSpaceCraft
     * disposes their atlas.
     */
    public static void loadSpaceCraft() {
        if (!spaceCraftLoaded) {
            SpaceCraftAtlas();
            spaceCraftLoaded = true;
        }
    }

    public static void disposeSpaceCraft() {
        if (spaceCraftLoaded) {
            spaceCraftAtlas.dispose();
            spaceCraftLoaded = false;
        }
    }

    /**
     * Runs unconditionally: each call builds a new atlas and a new Music and overwrites the
     * fields, so calls need to alternate with disposeGameScreen for the earlier atlas and music to
     * be released.
     */
    public static void loadGameScreen() {
        // The atlas has to exist before the sprites below, because each of them reads a region
        // from gameScreenAtlas.
        GameScreenAtlas();

        music2 = Gdx.audio.newMusic(Gdx.files.internal("music/astral.mp3"));
        music2.setLooping(true);
        music2.setVolume(1);

        closingCircle = new Sprite(gameScreenAtlas.findRegion("closingCircle"));
        // The filter is set on the atlas page texture, so every region packed on the same page as
        // closingCircle is also drawn with linear filtering.
        closingCircle.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        infoBg = new Sprite(gameScreenAtlas.findRegion("infoBg"));
        radar = new Sprite(gameScreenAtlas.findRegion("radar"));

        healthSquare = new Sprite(gameScreenAtlas.findRegion("health_square"));
        healthTriangle = new Sprite(gameScreenAtlas.findRegion("health_triangle"));
        changeBg = new Sprite(gameScreenAtlas.findRegion("changeBg"));

    }

    /**
     * Frees the atlas and music2 without a flag check, so it must follow a loadGameScreen call,
     * and every game-screen sprite becomes unusable afterwards.
     */
    public static void disposeGameScreen(){
        gameScreenAtlas.dispose();
        music2.dispose();
    }

    /**
     * Also unguarded; SpaceObjectsAtlas runs first because the cannon and fireball sprites below
     * read regions from spaceObjectsAtlas.
     */
    public static void loadSpaceObjects() {
        SpaceObjectsAtlas();

        // Loads the asteroid shape definitions file once, so later body creation can reuse the
        // parsed shapes.
        bodyEditorLoader = new BodyEditorLoader(Gdx.files.internal("shapes/asteroids.json"));

        mercuryBulletEffect = new ParticleEffect();
        // The second argument is the directory where the effect's image files are looked up, so
        // the images must sit next to the .p file in that folder.
        mercuryBulletEffect.load(Gdx.files.internal("soldering particle/solder_particle.p"), Gdx.files.internal("soldering particle"));
        // Scales particle sizes and speeds to one fifth of the values stored in the effect file.
        mercuryBulletEffect.scaleEffect(0.2f);
        // With cleanup off, the emitters leave their blend function on the batch after drawing
        // instead of restoring it, which saves a state change per emitter.
        mercuryBulletEffect.setEmittersCleanUpBlendFunction(false);

        // These textures are loaded straight from files rather than from an atlas, so each one
        // owns its own texture and is disposed on its own in disposeSpaceObjects.
        status = new Sprite(new Texture(Gdx.files.internal("UI/status.png")));

        mercuryCanon = new Sprite(spaceObjectsAtlas.findRegion("mercuryCanon"));
        fireBullet = new Sprite(spaceObjectsAtlas.findRegion("fireball"));

        smileTexture = new Texture(Gdx.files.internal("UI/smile.png"));
        angryTexture = new Texture(Gdx.files.internal("UI/angry.png"));
        particleSprite = new Sprite(new Texture(Gdx.files.internal("particle/particle.png")));
    }

    /**
     * Releases the textures made in loadSpaceObjects and in SpaceObjectsAtlas, including the door
     * texture loaded there, so it has to follow a full loadSpaceObjects call.
     */
    public static void disposeSpaceObjects(){

        // mercuryCanon was cut from spaceObjectsAtlas, so getTexture() returns that atlas's page
        // texture rather than a separate image.
        mercuryCanon.getTexture().dispose();
        smileTexture.dispose();
        angryTexture.dispose();
        particleSprite.getTexture().dispose();
        mercuryBulletEffect.dispose();
        status.getTexture().dispose();
        spaceObjectsAtlas.dispose();
        door.dispose();
    }

    /**
     * Can run only once per class load: the generator used for the fonts is a static field created
     * when the class initializes and is disposed at the end of this method, and nothing creates it
     * again.
     */
    public static void load() {

        // Only the GLSL source text is read here; compiling it into a shader program is left to
        // the code that reads these fields.
        vertexShader = Gdx.files.internal("shaders/waves_vs.glsl").readString();
        fragmentShader = Gdx.files.internal("shaders/waves_fs.glsl").readString();

        asteroidBurstParticle = new ParticleEffect();
        asteroidBurstParticle.load(Gdx.files.internal("particle/asteroidBurst.p"), Gdx.files.internal("particle"));
        // Scales the burst to one tenth of its authored size and speed, matching bulletEffect
        // below.
        asteroidBurstParticle.scaleEffect(0.1f);

        bulletEffect = new ParticleEffect();
        bulletEffect.load(Gdx.files.internal("particle/shoot.p"), Gdx.files.internal("particle"));
        bulletEffect.scaleEffect(0.1f);

        meteoritSmokeSprite = new Sprite(new Texture(Gdx.files.internal("meteorit/smoke.png")));
        // Linear filtering when shrinking and nearest when enlarging, so the smoke stays smooth
        // when scaled down and keeps sharp pixels when scaled up.
        meteoritSmokeSprite.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Nearest);

        burstEffect = new ParticleEffect();
        burstEffect.load(Gdx.files.internal("bullet/burst.p"), Gdx.files.internal("bullet"));
        // A scale of 0.005 shrinks the effect 200 times, so a particle authored at 200 units wide
        // is drawn 1 unit wide.
        burstEffect.scaleEffect(0.005f);

        // One parameter object is reused, changing only size before each generateFont call, so all
        // four fonts share every other setting.
        FreeTypeFontGenerator.FreeTypeFontParameter fontParam = new FreeTypeFontGenerator.FreeTypeFontParameter();

        // Each generateFont call builds a separate BitmapFont with its own glyph texture, at 42,
        // 36, 26 and 16 pixels.
        fontParam.size = 42;
        font = generator.generateFont(fontParam);

        fontParam.size = 36;
        font36 = generator.generateFont(fontParam);

        fontParam.size = 26;
        font26 = generator.generateFont(fontParam);

        fontParam.size = 16;
        font16 = generator.generateFont(fontParam);
        // Only the 16 pixel font gets linear filtering, which smooths the small glyphs when they
        // are drawn scaled.
        font16.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        // The generator holds the native font file; after dispose, later generateFont calls would
        // use a released generator, which is why load must not run twice.
        generator.dispose();
    }

    /**
     * Builds spaceObjectsAtlas and fills every sprite field and array that comes from it; the
     * arrays it fills are created at their declarations with fixed sizes, so each loop bound has
     * to stay within the matching length.
     */
    public static void SpaceObjectsAtlas() {
        spaceObjectsAtlas = new TextureAtlas(Gdx.files.internal("SpaceObjects/spaceObjects.atlas"),
                                                Gdx.files.internal("SpaceObjects"));

        // Reads regions planet0 through planet8 into the nine planets slots, centring each origin
        // so rotation and scaling happen around the middle.
        for (int i = 0; i < 9; i++) {

            planets[i] = new Sprite(spaceObjectsAtlas.findRegion("planet" + i));
            planets[i].setOriginCenter();
        }
        // Sprite.scale adds to the current scale, so planet 0 goes from 1 to 1.16 and is drawn 16
        // percent larger than its region.
        planets[0].scale(0.16f);

        saturn_ring = new Sprite(spaceObjectsAtlas.findRegion("saturn-ring"));
        saturn_ring.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        uran_ring = new Sprite(spaceObjectsAtlas.findRegion("uran-ring"));

        // Fills satellites 0 to 5 from regions satellite0 to satellite5; the array holds nine
        // slots, and slots 6 to 8 are not set here.
        for (int i = 0; i < 6; i++) {

            satellites[i] = new Sprite(spaceObjectsAtlas.findRegion("satellite" + i));
            satellites[i].setOriginCenter();
        }

        // Indices run from 1 to 10 to match region names m1 to m10, which is why meteoritBurst has
        // eleven slots and slot 0 is not set.
        for (int i = 1; i <= 10; i++) {
            meteoritBurst[i] = new Sprite(spaceObjectsAtlas.findRegion("m" + i));
            meteoritBurst[i].setSize(4, 4);
        }

        // Regions a1 and a2 go into asteroids 0 and 1, and the Stone region fills the third slot
        // after the explosion loop.
        for (int i = 0; i <= 1; i++) {

            asteroids[i] = new Sprite(spaceObjectsAtlas.findRegion("a" + (i + 1)));
        }

        for (int i = 0; i <= 1; i++) {

            asteroidsExplode[i] = new Sprite(spaceObjectsAtlas.findRegion("ae" + (i + 1)));

        }
        asteroids[2] = new Sprite(spaceObjectsAtlas.findRegion("Stone"));

        meteoritSprite = new Sprite(spaceObjectsAtlas.findRegion("meteorit"));
        gunBullet = new Sprite(spaceObjectsAtlas.findRegion("gunBullet"));

        // Divides the region's pixel size to get world units: a 160 by 150 pixel region becomes 2
        // by 2, and the origin is set after resizing so it is the centre of the new size.
        gunBullet.setSize(gunBullet.getWidth() / 80f, gunBullet.getHeight() / 75f);
        gunBullet.setOrigin(gunBullet.getWidth() / 2, gunBullet.getHeight() / 2);

        machinegunBullet = new Sprite(spaceObjectsAtlas.findRegion("machinegunBullet"));

        machinegunBullet.setSize(machinegunBullet.getWidth() / 80f, machinegunBullet.getHeight() / 75f);
        machinegunBullet.setOrigin(machinegunBullet.getWidth() / 2, machinegunBullet.getHeight() / 2);

        shotgunBullet = new Sprite(spaceObjectsAtlas.findRegion("shotgunBullet"));

        shotgunBullet.setSize(shotgunBullet.getWidth() / 80f, shotgunBullet.getHeight() / 75f);
        shotgunBullet.setOrigin(shotgunBullet.getWidth() / 2, shotgunBullet.getHeight() / 2);

        rocketgunBullet = new Sprite(spaceObjectsAtlas.findRegion("rocketgunBullet"));

        // The rocket bullet uses 200 on both axes, so a 400 by 200 pixel region becomes 2 by 1
        // world units.
        rocketgunBullet.setSize(rocketgunBullet.getWidth() / 200f, rocketgunBullet.getHeight() / 200f);
        rocketgunBullet.setOrigin(rocketgunBullet.getWidth() / 2, rocketgunBullet.getHeight() / 2);

        atmosphere = new Sprite(spaceObjectsAtlas.findRegion("atmosphere"));

        fuelSprite = new Sprite(spaceObjectsAtlas.findRegion("fuelStation"));
        fuelSprite1 = new Sprite(spaceObjectsAtlas.findRegion("fuelStation2"));
        fan = new Sprite(spaceObjectsAtlas.findRegion("fan"));
        // The fan is shrunk to a tenth of its pixel size, so a 50 pixel wide region ends up 5
        // units wide.
        fan.setSize(fan.getWidth()/10, fan.getHeight()/10);
        partsStation = new Sprite(spaceObjectsAtlas.findRegion("partsStation"));
        partsStation1 = new Sprite(spaceObjectsAtlas.findRegion("partsStation2"));

        // Loaded from its own file rather than the atlas, so it needs its own dispose, which
        // disposeSpaceObjects performs.
        door = new Texture(Gdx.files.internal("SpaceObjects/door.png"));
        // getTexture() returns the whole atlas page holding the fm1 region, not a texture of that
        // region alone.
        fm1 = spaceObjectsAtlas.findRegion("fm1").getTexture();

        canon_top = new Sprite(spaceObjectsAtlas.findRegion("top"));
        canon_midle = new Sprite(spaceObjectsAtlas.findRegion("midle"));
        canon_bottom = new Sprite(spaceObjectsAtlas.findRegion("bottom"));
        parking = new Sprite(spaceObjectsAtlas.findRegion("parking"));

        satelliteTexture = spaceObjectsAtlas.findRegion("satellite").getTexture();
        // Filtering is set on the shared page, so it also affects every other region packed on the
        // same page as the satellite.
        satelliteTexture.setFilter(Texture.TextureFilter.Linear,Texture.TextureFilter.Linear);

        bunkerTexture = spaceObjectsAtlas.findRegion("bunker").getTexture();
        bunkerTexture.setFilter(Texture.TextureFilter.Linear,Texture.TextureFilter.Linear);

        // Each broken-material array holds a single sprite, so each loop below runs once and fills
        // index 0.
        goldBrokenMat = new Sprite[1];

        for (int i = 0; i < goldBrokenMat.length; i++){
            goldBrokenMat[0] = new Sprite(spaceObjectsAtlas.findRegion("goldmat1"));
        }

        ironBrokenMat = new Sprite[1];

        for (int i = 0; i < ironBrokenMat.length; i++){
            ironBrokenMat[0] = new Sprite(spaceObjectsAtlas.findRegion("ironmat1"));
        }

        aluminBrokenMat = new Sprite[1];

        for (int i = 0; i < aluminBrokenMat.length; i++){
            aluminBrokenMat[0] = new Sprite(spaceObjectsAtlas.findRegion("aluminmat1"));
        }

        titanBrokenMat = new Sprite[1];

        for (int i = 0; i < titanBrokenMat.length; i++){
            titanBrokenMat[0] = new Sprite(spaceObjectsAtlas.findRegion("titanmat1"));
        }
    }

    /**
     * Called by loadGameScreen before its sprites are cut; captainChar's linear filter applies to
     * the page it shares with other game-screen regions.
     */
    public static void GameScreenAtlas() {
        gameScreenAtlas = new TextureAtlas(Gdx.files.internal("GameScreen/gameScreen.atlas"),
                                            Gdx.files.internal("GameScreen"));
        captainChar = new Sprite(gameScreenAtlas.findRegion("captainChar"));
        captainChar.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
    }

    /**
     * Each spacecraft part is sized to 0.2 by 0.2 world units with a centred origin, so all parts
     * share one grid cell size and rotate around their middles whatever their pixel size.
     */
    public static void SpaceCraftAtlas() {
        spaceCraftAtlas = new TextureAtlas(Gdx.files.internal("SpaceCraft/spaceCraft.atlas"),
                                            Gdx.files.internal("SpaceCraft"));

        Rocket = new Sprite(spaceCraftAtlas.findRegion("Rocket"));
        Rocket.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        Rocket.setSize(0.2f,0.2f);
        Rocket.setOriginCenter();

        FutureJet = new Sprite(spaceCraftAtlas.findRegion("FutureJet"));
        FutureJet.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        FutureJet.setSize(0.2f,0.2f);
        FutureJet.setOriginCenter();

        SpaceJet = new Sprite(spaceCraftAtlas.findRegion("SpaceJet"));
        SpaceJet.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        SpaceJet.setSize(0.2f,0.2f);
        SpaceJet.setOriginCenter();

        GoldJet = new Sprite(spaceCraftAtlas.findRegion("GoldJet"));
        GoldJet.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        GoldJet.setSize(0.2f,0.2f);
        GoldJet.setOriginCenter();

        aluminumSquare = new Sprite(spaceCraftAtlas.findRegion("aluminumSquare"));
        aluminumSquare.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        aluminumSquare.setSize(0.2f,0.2f);
        aluminumSquare.setOriginCenter();

        aluminumTriangle = new Sprite(spaceCraftAtlas.findRegion("aluminumTriangle"));
        aluminumTriangle.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        aluminumTriangle.setSize(0.2f,0.2f);
        aluminumTriangle.setOriginCenter();

        Cabin = new Sprite(spaceCraftAtlas.findRegion("Cabin"));
        Cabin.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        Cabin.setSize(0.2f,0.2f);
        Cabin.setOriginCenter();

        goldSquare = new Sprite(spaceCraftAtlas.findRegion("goldSquare"));
        goldSquare.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        goldSquare.setSize(0.2f,0.2f);
        goldSquare.setOriginCenter();

        goldTriangle = new Sprite(spaceCraftAtlas.findRegion("goldTriangle"));
        goldTriangle.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        goldTriangle.setSize(0.2f,0.2f);
        goldTriangle.setOriginCenter();

        ironSquare = new Sprite(spaceCraftAtlas.findRegion("ironSquare"));
        ironSquare.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        ironSquare.setSize(0.2f,0.2f);
        ironSquare.setOriginCenter();

        ironTriangle = new Sprite(spaceCraftAtlas.findRegion("ironTriangle"));
        ironTriangle.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        ironTriangle.setSize(0.2f,0.2f);
        ironTriangle.setOriginCenter();

        titanSquare = new Sprite(spaceCraftAtlas.findRegion("titanSquare"));
        titanSquare.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        titanSquare.setSize(0.2f,0.2f);
        titanSquare.setOriginCenter();

        titanTriangle = new Sprite(spaceCraftAtlas.findRegion("titanTriangle"));
        titanTriangle.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        titanTriangle.setSize(0.2f,0.2f);
        titanTriangle.setOriginCenter();

        Gun = new Sprite(spaceCraftAtlas.findRegion("Gun"));
        Gun.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        Gun.setSize(0.2f,0.2f);
        Gun.setOriginCenter();

        Lasergun = new Sprite(spaceCraftAtlas.findRegion("Lasergun"));
        Lasergun.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        Lasergun.setSize(0.2f,0.2f);
        Lasergun.setOriginCenter();

        Rocketgun = new Sprite(spaceCraftAtlas.findRegion("Rocketgun"));
        Rocketgun.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        Rocketgun.setSize(0.2f,0.2f);
        Rocketgun.setOriginCenter();

        Machinegun = new Sprite(spaceCraftAtlas.findRegion("Machinegun"));
        Machinegun.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        Machinegun.setSize(0.2f,0.2f);
        Machinegun.setOriginCenter();

        Shotgun = new Sprite(spaceCraftAtlas.findRegion("Shotgun"));
        Shotgun.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        Shotgun.setSize(0.2f,0.2f);
        Shotgun.setOriginCenter();

    }

    /**
     * Called by loadBuildScreen; the tutorial ship's page filter is set through the region before
     * the Sprite is made, and since Sprite reads the same texture the order does not change the
     * result.
     */
    public static void BuildScreenAtlas() {
        buildScreenAtlas = new TextureAtlas(Gdx.files.internal("BuildScreen/buildScreen.atlas"),
                                            Gdx.files.internal("BuildScreen"));
        buildScreenAtlas.findRegion("tut_ship").getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        tutShip = new Sprite(buildScreenAtlas.findRegion("tut_ship"));
        scientistChar = new Sprite(buildScreenAtlas.findRegion("scientistChar"));
        scientistChar.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        // Sized 128 by 128 and mirrored horizontally, so the scientist portrait faces the other
        // way from the image in the atlas.
        scientistChar.setSize(128,128);
        scientistChar.flip(true,false);
        // Regions frame1 to frame8 go into slots 0 to 7, each sized 12 by 12, so callers can index
        // the frames from zero.
        scientist = new Sprite[8];
        for (int i = 0; i < 8; i++){
            scientist[i] = new Sprite(buildScreenAtlas.findRegion("frame" + (i + 1)));
            scientist[i].setSize(12,12);
        }
        fontBg = new Sprite(buildScreenAtlas.findRegion("fontBg"));
        suggest_bg = new Sprite(buildScreenAtlas.findRegion("suggest_bg"));
        suggest_bg.setSize(8,8);
        suggest_bg.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        coinSprite = new Sprite(buildScreenAtlas.findRegion("coin"));
    }

    /**
     * Only the menu background's page gets linear filtering; other menu regions are looked up by
     * callers from menuScreenAtlas.
     */
    public static void MenuScreenAtlas() {

        menuScreenAtlas = new TextureAtlas(Gdx.files.internal("Menu/menuScreen.atlas"), Gdx.files.internal("Menu"));
        menuScreenAtlas.findRegion("menu_bg").getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

    }

    /**
     * Created when the class initializes, so the class must first be used after the libGDX
     * application has started and Gdx.files exists.
     */
    public static FreeTypeFontGenerator generator = new FreeTypeFontGenerator(Gdx.files.internal("font.ttf"));

    public static Music music1;
    public static Music music2;

    public static BitmapFont font, font16, font26, font36;

    /**
     * One shared random generator for any caller that needs random values.
     */
    public static Random rand = new Random();

    public static Texture door;

    public static ParticleEffect mercuryBulletEffect;
    public static ParticleEffect burstEffect;
    public static ParticleEffect bulletEffect;
    public static ParticleEffect asteroidBurstParticle;

    public static Pixmap cursor_move;
    public static BodyEditorLoader bodyEditorLoader;
    public static String vertexShader;
    public static String fragmentShader;

    public static Sprite mercuryCanon;
    public static Sprite motorSprite;
    public static Sprite fuel;
    public static Sprite fuelTank;
    public static Sprite meteoritSmokeSprite;
    public static Sprite fireBullet;
    public static Sprite status;

    /**
     * Array lengths are fixed here and the atlas helpers write into them by index, so shrinking a
     * length below a helper's loop bound would make that loop fail.
     */
    public static Sprite[] planets = new Sprite[9];
    public static Sprite[] satellites = new Sprite[9];
    public static Sprite[] meteoritBurst = new Sprite[11];
    public static Sprite[] asteroids = new Sprite[3];
    public static Sprite[] asteroidsExplode = new Sprite[2];

    public static Sprite canon_top;
    public static Sprite canon_midle;
    public static Sprite canon_bottom;

    public static Sprite closingCircle;
    public static Sprite infoBg;
    public static Sprite radar;
    public static Sprite meteoritSprite;
    public static Sprite gunBullet;
    public static Sprite machinegunBullet;
    public static Sprite shotgunBullet;
    public static Sprite rocketgunBullet;
    public static Sprite laserBullet;
    public static Sprite atmosphere;
    public static Sprite fuelSprite;
    public static Sprite fuelSprite1;
    public static Sprite fan;
    public static Sprite partsStation;
    public static Sprite partsStation1;
    public static Sprite parking;
    public static Sprite saturn_ring;
    public static Sprite uran_ring;
    public static Texture fm1;

    public static Sprite healthSquare;
    public static Sprite healthTriangle;
    public static Sprite changeBg;

    public static Sprite tutShip;
    public static Sprite Rocket;
    public static Sprite FutureJet;
    public static Sprite SpaceJet;
    public static Sprite GoldJet;
    public static Sprite aluminumSquare;
    public static Sprite aluminumTriangle;
    public static Sprite Cabin;
    public static Sprite goldSquare;
    public static Sprite goldTriangle;
    public static Sprite ironSquare;
    public static Sprite ironTriangle;
    public static Sprite titanSquare;
    public static Sprite titanTriangle;
    public static Sprite Gun;
    public static Sprite Lasergun;
    public static Sprite Rocketgun;
    public static Sprite Machinegun;
    public static Sprite Shotgun;
    public static Sprite scientistChar;
    public static Sprite captainChar;
    /**
     * Created and filled by BuildScreenAtlas each time the build screen loads, unlike the arrays
     * above that are created once here.
     */
    public static Sprite[] scientist;
    public static Sprite suggest_bg;
    public static Sprite fontBg;
    public static Sprite coinSprite;
    public static Sprite particleSprite;

    public static Texture smileTexture;
    public static Texture angryTexture;
    public static Texture satelliteTexture;
    public static Texture bunkerTexture;
    public static Sprite shadow;

    /**
     * These arrays are recreated with length 1 on every SpaceObjectsAtlas call.
     */
    public static Sprite[] goldBrokenMat;
    public static Sprite[] ironBrokenMat;
    public static Sprite[] aluminBrokenMat;
    public static Sprite[] titanBrokenMat;

}

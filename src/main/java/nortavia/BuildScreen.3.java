package nortavia;

import artillery.Artillery;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.jalnodor.space.Assets;
import com.jalnodor.space.GameCore;

import java.util.ArrayList;

import motors.Motor;

/**
 * Build menu inside a scroll pane. The main list swaps in the motor, body-part or artillery list;
 * pressing a part spends Credits and adds a Motor or Artillery to the shared Box2D world.
 */
public class BuildScreen implements Screen {

    public Stage stage;
    World world;
    public ScrollPane scrollPane;
    public Table mainTable;
    public Table bodyPartsTable;
    public Table motorTable;
    public Table artilleryTable;
    ArrayList<Motor> motors;
    ArrayList<Artillery> artilleries;
    String currElement;
    public Button bodyPart;
    public Button motorParts;
    public Button artilleryParts;
    MotorPriceButton Rocket;
    MotorPriceButton FutureJet;
    MotorPriceButton SpaceJet;
    MotorPriceButton GoldJet;
    PartPriceButton GunBtn;
    PartPriceButton MachinegunBtn;
    PartPriceButton ShotgunBtn;
    PartPriceButton RocketgunBtn;
    Button backBtnMotorList;
    Button backBtnArtilleryList;
    Button rotateBtnLeftArtilleryList;
    Button rotateBtnRightArtilleryList;
    /**
     * True while a freshly bought part is held. Every buy listener refuses to create another while
     * it stays set.
     */
    boolean elementCreated;
    private int currentMotorType;
    private float currentMotorPrice;
    GameCore game;
    /**
     * Balance that the part buttons compare against and subtract from.
     */
    public float Credits;
    /**
     * Rotation step for new artillery, wrapped to 1..8 by the rotate buttons.
     */
    int artilleryRotation;

    /**
     * Builds the top-level list. Each button removes mainTable from the scroll pane and installs
     * its own sub-table as the widget.
     */
    public void createMainList(Skin uiSkin){
        mainTable = new Table(uiSkin);

        bodyPart = new Button(
                new TextureRegionDrawable(Assets.buildScreenAtlas.findRegion("bodyPart_up")),
                new TextureRegionDrawable(Assets.buildScreenAtlas.findRegion("bodyPart_down"))
        );
        bodyPart.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // Only the body-parts entry reports to the tutorial; the motor and artillery
                // entries do not.
                game.storyHandler.tutorial.bodyPartsClick();
                scrollPane.removeActor(mainTable);
                scrollPane.setWidget(bodyPartsTable);
            }
        });
        mainTable.add(bodyPart).width(100).height(100).padTop(10);
        mainTable.row();

        motorParts = new Button(
                new TextureRegionDrawable(Assets.buildScreenAtlas.findRegion("motorParts_up")),
                new TextureRegionDrawable(Assets.buildScreenAtlas.findRegion("motorParts_down"))
        );
        motorParts.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                scrollPane.removeActor(mainTable);
                scrollPane.setWidget(motorTable);
            }
        });
        mainTable.add(motorParts).width(100).height(100).padTop(10);
        mainTable.row();

        artilleryParts = new Button(
                new TextureRegionDrawable(Assets.buildScreenAtlas.findRegion("artilleryParts_up")),
                new TextureRegionDrawable(Assets.buildScreenAtlas.findRegion("artilleryParts_down"))
        );
        artilleryParts.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                scrollPane.removeActor(mainTable);
                scrollPane.setWidget(artilleryTable);
            }
        });
        mainTable.add(artilleryParts).width(100).height(100).padTop(10);
        mainTable.row();
    }

    /**
     * Puts fresh drawables into the existing button styles, so buttons already placed in the table
     * show whatever Assets.buildScreenAtlas now holds.
     */
    public void updateMainList(){
        bodyPart.getStyle().up=new TextureRegionDrawable(Assets.buildScreenAtlas.findRegion("bodyPart_up"));
        bodyPart.getStyle().down=new TextureRegionDrawable(Assets.buildScreenAtlas.findRegion("bodyPart_down"));
        motorParts.getStyle().up=new TextureRegionDrawable(Assets.buildScreenAtlas.findRegion("motorParts_up"));
        motorParts.getStyle().down=new TextureRegionDrawable(Assets.buildScreenAtlas.findRegion("motorParts_down"));
        artilleryParts.getStyle().up=new TextureRegionDrawable(Assets.buildScreenAtlas.findRegion("artilleryParts_up"));
        artilleryParts.getStyle().down=new TextureRegionDrawable(Assets.buildScreenAtlas.findRegion("artilleryParts_down"));
    }

    /**
     * Motor buttons are listed from cheapest to dearest at 10, 20, 50 and 150 credits, with the
     * back button last.
     */
    public void createMotorList(Skin skin){
        motorTable = new Table(skin);

        backBtnMotorList = new Button(
                new TextureRegionDrawable(Assets.buildScreenAtlas.findRegion("back_small")),
                new TextureRegionDrawable(Assets.buildScreenAtlas.findRegion("back_small_down"))
        );
        backBtnMotorList.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                scrollPane.removeActor(bodyPartsTable);
                scrollPane.setWidget(mainTable);
            }
        });

        Rocket = new MotorPriceButton(
                new TextureRegionDrawable( new TextureRegion(Assets.Rocket)),
                10
        );
        // The buy happens on touchDown rather than on click, so the part is created as soon as the
        // finger goes down on the button.
        Rocket.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Clearing the scroll pane's listeners stops it from reacting to this touch and to
                // every later one, since nothing in this class adds them back.
                scrollPane.getListeners().clear();

                // Gdx.input gives screen coordinates with y growing downward; unproject turns them
                // into the stage camera's coordinates before scaling.
                Vector3 vec3 = new Vector3(Gdx.input.getX(), Gdx.input.getY(), 0);
                vec3 = stage.getCamera().unproject(vec3);
                // Unprojected stage coordinates are divided by 7 before they reach the Box2D
                // world, so a touch at stage (350, 140) places the part at (50, 20). Every motor
                // and artillery listener uses the same factor of 7; changing it in one place only
                // would misplace that part type.
                vec3.x /= 7;
                vec3.y /= 7;

                // A purchase needs both no element currently held and enough credits; an exact
                // balance is enough because the test is >=. Credits are taken before the motor is
                // built.
                if (!elementCreated && Credits >=Rocket.getPrice()) {
                    // Spins until the Box2D world is unlocked, because Box2D rejects body creation
                    // while a step or its callbacks are running.
                    while(world.isLocked()){}
                        Credits -= Rocket.getPrice();
                        motors.add(new Motor(world, "Rocket", Rocket.getPrice(), vec3));
                        // Motor type indexes follow the list order: 0 Rocket, 1 FutureJet, 2
                        // SpaceJet, 3 GoldJet.
                        currentMotorType = 0;
                        currentMotorPrice = Rocket.getPrice();
                        // Set together with currElement so that a second part cannot be bought
                        // until elementCreated is cleared again.
                        elementCreated = true;
                        currElement = "motor";
                }
                // Leaving touchDown to ClickListener keeps its pressed and click tracking, so this
                // button still gets the rest of the touch.
                return super.touchDown(event, x, y, pointer, button);
            }
        });
        motorTable.add(Rocket).width(80).height(80).padTop(50);
        motorTable.row();

        FutureJet =new MotorPriceButton(
                new TextureRegionDrawable( new TextureRegion(Assets.FutureJet)),
                20
        );
        FutureJet.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                scrollPane.getListeners().clear();

                Vector3 vec3 = new Vector3(Gdx.input.getX(), Gdx.input.getY(), 0);
                vec3 = stage.getCamera().unproject(vec3);
                vec3.x /= 7;
                vec3.y /= 7;

                if (!elementCreated && Credits >= FutureJet.getPrice()) {
                    while(world.isLocked()){}
                        Credits -= FutureJet.getPrice();
                        motors.add(new Motor(world, "FutureJet", FutureJet.getPrice(), vec3));
                        currentMotorType = 1;
                        currentMotorPrice = FutureJet.getPrice();
                        elementCreated = true;
                        currElement = "motor";
                }

                return super.touchDown(event, x, y, pointer, button);
            }
        });
        motorTable.add( FutureJet).width(80).height(80).padTop(30);
        motorTable.row();

        SpaceJet =new MotorPriceButton(
                new TextureRegionDrawable( new TextureRegion(Assets.SpaceJet)),
                50
        );
        SpaceJet.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                scrollPane.getListeners().clear();

                Vector3 vec3 = new Vector3(Gdx.input.getX(), Gdx.input.getY(), 0);
                vec3 = stage.getCamera().unproject(vec3);
                vec3.x /= 7;
                vec3.y /= 7;

                if (!elementCreated && Credits >= SpaceJet.getPrice()) {
                    while(world.isLocked()){}
                        Credits -= SpaceJet.getPrice();
                        motors.add(new Motor(world, "SpaceJet", SpaceJet.getPrice(), vec3));
                        currentMotorType = 2;
                        currentMotorPrice = SpaceJet.getPrice();
                        elementCreated = true;
                        currElement = "motor";
                }
                return super.touchDown(event, x, y, pointer, button);
            }
        });
        motorTable.add(SpaceJet).width(80).height(80).padTop(30);
        motorTable.row();

        GoldJet = new MotorPriceButton(
                new TextureRegionDrawable( new TextureRegion(Assets.GoldJet)),
                150
        );
        GoldJet.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                scrollPane.getListeners().clear();

                Vector3 vec3 = new Vector3(Gdx.input.getX(), Gdx.input.getY(), 0);
                vec3 = stage.getCamera().unproject(vec3);
                vec3.x /= 7;
                vec3.y /= 7;

                if (!elementCreated && Credits >= GoldJet.getPrice()) {
                    while(world.isLocked()){}
                        Credits -= GoldJet.getPrice();
                        motors.add(new Motor(world, "GoldJet", GoldJet.getPrice(), vec3));
                        currentMotorType = 3;
                        currentMotorPrice = GoldJet.getPrice();
                        elementCreated = true;
                        currElement = "motor";
                }

                return super.touchDown(event, x, y, pointer, button);
            }
        });
        motorTable.add(GoldJet).width(80).height(80).padTop(30).padBottom(10);
        motorTable.row();

        motorTable.add(backBtnMotorList).width(120).height(60);
        motorTable.row();
        // Sizes the table to its preferred size so the scroll pane knows how far it can scroll.
        motorTable.pack();
    }

    /**
     * Only the up drawable of the motor buttons is replaced; their down state is left as it was.
     */
    public void  updateMotorList(){
        backBtnMotorList.getStyle().up=new TextureRegionDrawable(Assets.buildScreenAtlas.findRegion("back_small"));
        backBtnMotorList.getStyle().down=new TextureRegionDrawable(Assets.buildScreenAtlas.findRegion("back_small_down"));
        Rocket.getStyle().up=new TextureRegionDrawable( new TextureRegion(Assets.Rocket));
        FutureJet.getStyle().up = new TextureRegionDrawable( new TextureRegion(Assets.FutureJet));
        SpaceJet.getStyle().up = new TextureRegionDrawable( new TextureRegion(Assets.SpaceJet));
        GoldJet.getStyle().up = new TextureRegionDrawable( new TextureRegion(Assets.GoldJet));
    }
    
    /**
     * Builds the artillery list. The part buttons are created before the rotate buttons, because
     * the rotate listeners refer to all four of them.
     */
    public void createArtilleryList(Skin skin){
        artilleryTable = new Table(skin);

        backBtnArtilleryList = new Button(
                new TextureRegionDrawable(Assets.buildScreenAtlas.findRegion("back_small")),
                new TextureRegionDrawable(Assets.buildScreenAtlas.findRegion("back_small_down"))
        );
        backBtnArtilleryList.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                scrollPane.removeActor(bodyPartsTable);
                scrollPane.setWidget(mainTable);
            }
        });
        artilleryTable.row();

        // Artillery prices are 5, 10, 20 and 50 credits.
        GunBtn = new PartPriceButton(
                new TextureRegionDrawable(new TextureRegion(Assets.Gun)),
                5
        );
        // A scene2d Group draws rotation only when transform is enabled, so without this
        // setRotation would have no visible effect.
        GunBtn.setTransform(true);
        // 40, 40 is the centre of the 80 by 80 cell each part button is given, so the button turns
        // about its own middle.
        GunBtn.setOrigin(40, 40);

        MachinegunBtn = new PartPriceButton(
                new TextureRegionDrawable(new TextureRegion(Assets.Machinegun)),
                10
        );
        MachinegunBtn.setTransform(true);
        MachinegunBtn.setOrigin(40, 40);

        ShotgunBtn = new PartPriceButton(
                new TextureRegionDrawable(new TextureRegion(Assets.Shotgun)),
                20
        );
        ShotgunBtn.setTransform(true);
        ShotgunBtn.setOrigin(40, 40);

        RocketgunBtn = new PartPriceButton(
                new TextureRegionDrawable(new TextureRegion(Assets.Rocketgun)),
                50
        );
        RocketgunBtn.setTransform(true);
        RocketgunBtn.setOrigin(40, 40);

        // Rotation steps run 1..8, each step turning the part buttons by 45 degrees
        rotateBtnLeftArtilleryList = new Button(
                new TextureRegionDrawable(Assets.buildScreenAtlas.findRegion("rotateLeft_up")),
                new TextureRegionDrawable(Assets.buildScreenAtlas.findRegion("rotateLeft_down"))
        );
        rotateBtnLeftArtilleryList.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Stepping left wraps 8 back to 1, so the angles cycle 0, 45, ... 315. For
                // example, step 3 gives (3 - 1) * 45 = 90 degrees.
                artilleryRotation++;
                if (artilleryRotation == 9) artilleryRotation = 1;
                // All four part buttons share one angle, so the preview always matches the step
                // that the next purchase will use.
                GunBtn.setRotation((artilleryRotation - 1) * 45);
                MachinegunBtn.setRotation((artilleryRotation - 1) * 45);
                ShotgunBtn.setRotation((artilleryRotation - 1) * 45);
                RocketgunBtn.setRotation((artilleryRotation - 1) * 45);
                super.clicked(event, x, y);
            }
        });

        rotateBtnRightArtilleryList = new Button(
                new TextureRegionDrawable(Assets.buildScreenAtlas.findRegion("rotateRight_up")),
                new TextureRegionDrawable(Assets.buildScreenAtlas.findRegion("rotateRight_down"))
        );
        rotateBtnRightArtilleryList.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Stepping right wraps 1 round to 8, which gives 315 degrees.
                artilleryRotation--;
                if (artilleryRotation == 0) artilleryRotation = 8;
                GunBtn.setRotation((artilleryRotation - 1) * 45);
                MachinegunBtn.setRotation((artilleryRotation - 1) * 45);
                ShotgunBtn.setRotation((artilleryRotation - 1) * 45);
                RocketgunBtn.setRotation((artilleryRotation - 1) * 45);
                super.clicked(event, x, y);
            }
        });
        artilleryTable.row();

        GunBtn.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                scrollPane.getListeners().clear();

                Vector3 vec3 = new Vector3(Gdx.input.getX(), Gdx.input.getY(), 0);
                vec3 = stage.getCamera().unproject(vec3);

                if (!elementCreated && Credits >= GunBtn.getPrice()) {
                    while(world.isLocked()){}
                        Credits -= GunBtn.getPrice();
                    // Uses the same divide-by-7 scaling as the motor listeners, applied here to
                    // the arguments rather than to vec3 itself.
                    Artillery artillery = new Artillery(world, "Gun", GunBtn.getPrice(), vec3.x / 7, vec3.y / 7);
                    // The Artillery receives the rotation step (1..8), not degrees; the buttons
                    // themselves are turned by (step - 1) * 45.
                    artillery.setRotation(artilleryRotation);
                    artilleries.add(artillery);
                        elementCreated = true;
                        currElement = "artillery";
                }
                return super.touchDown(event, x, y, pointer, button);
            }
        });
        artilleryTable.add(GunBtn).width(80).height(80).padTop(110);
        artilleryTable.row();

        MachinegunBtn.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                scrollPane.getListeners().clear();

                Vector3 vec3 = new Vector3(Gdx.input.getX(), Gdx.input.getY(), 0);
                vec3 = stage.getCamera().unproject(vec3);

                if (!elementCreated && Credits >= MachinegunBtn.getPrice()) {
                    while(world.isLocked()){}
                        Credits -= MachinegunBtn.getPrice();
                    Artillery artillery = new Artillery(world, "Machinegun", MachinegunBtn.getPrice(), vec3.x / 7, vec3.y / 7);
                    artillery.setRotation(artilleryRotation);
                    artilleries.add(artillery);
                    elementCreated = true;
                        currElement = "artillery";
                }
                return super.touchDown(event, x, y, pointer, button);
            }
        });
        artilleryTable.add(MachinegunBtn).width(80).height(80).padTop(30);
        artilleryTable.row();

        ShotgunBtn.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                scrollPane.getListeners().clear();

                Vector3 vec3 = new Vector3(Gdx.input.getX(), Gdx.input.getY(), 0);
                vec3 = stage.getCamera().unproject(vec3);

                if (!elementCreated && Credits >= ShotgunBtn.getPrice()) {
                    while(world.isLocked()){}
                        Credits -= ShotgunBtn.getPrice();
                    Artillery artillery = new Artillery(world, "Shotgun", ShotgunBtn.getPrice(), vec3.x / 7, vec3.y / 7);
                    artillery.setRotation(artilleryRotation);
                    artilleries.add(artillery);
                        elementCreated = true;
                        currElement = "artillery";
                }
                return super.touchDown(event, x, y, pointer, button);
            }
        });
        artilleryTable.add(ShotgunBtn).width(80).height(80).padTop(30);
        artilleryTable.row();

        RocketgunBtn.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                scrollPane.getListeners().clear();

                Vector3 vec3 = new Vector3(Gdx.input.getX(), Gdx.input.getY(), 0);
                vec3 = stage.getCamera().unproject(vec3);

                if (!elementCreated && Credits >= RocketgunBtn.getPrice()) {
                    while(world.isLocked()){}
                        Credits -= RocketgunBtn.getPrice();
                    Artillery artillery = new Artillery(world, "Rocketgun", RocketgunBtn.getPrice(), vec3.x / 7, vec3.y / 7);
                    artillery.setRotation(artilleryRotation);
                    artilleries.add(artillery);
                        elementCreated = true;
                        currElement = "artillery";
                }
                return super.touchDown(event, x, y, pointer, button);
            }
        });
        artilleryTable.add(RocketgunBtn).width(80).height(80).padTop(30);
        artilleryTable.row();

        artilleryTable.add(backBtnArtilleryList).width(120).height(60);
        artilleryTable.row();
        artilleryTable.add(rotateBtnLeftArtilleryList).width(60).height(60);
        artilleryTable.row();
        artilleryTable.add(rotateBtnRightArtilleryList).width(60).height(60);
        artilleryTable.row();

        // The rotate buttons sit below the back button, so they stay in reach after the list is
        // packed.
        artilleryTable.pack();
    }

}

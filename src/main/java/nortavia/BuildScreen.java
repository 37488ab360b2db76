/*
 * Runs the ship editor. Parts bought from a scrolling side menu are dragged by a Box2D mouse joint
 * onto an 11 by 11 grid, snapped to a cell and recorded in int grids for hull codes, materials,
 * motors and weapons. Input, contact and query handlers mostly set flags and queue bodies in
 * removeBodies; render steps the world, draws, then acts on those flags, destroys the released
 * joint and queued bodies, and every 0.2 s floods the grid from the cabin cell to remove parts cut
 * off from it. Rejected or cut-off hull parts go back to stock, and removed motors and weapons
 * refund Credits. show rebuilds every body from the saved string and reloads the textures that
 * hide disposed, while save writes the four grids as 484 numbers along with Credits and stock.
 * Many steps assume the part in hand is the last element of its list, which catchPart keeps by
 * swapping a lifted part to the end.
 */
package nortavia;

import artillery.Artillery;
import galberia.Square;
import galberia.Triangle;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Buttons;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Box2DDebugRenderer;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.QueryCallback;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.joints.MouseJoint;
import com.badlogic.gdx.physics.box2d.joints.MouseJointDef;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.badlogic.gdx.utils.viewport.StretchViewport;

import com.jalnodor.space.Assets;
import com.jalnodor.space.GameCore;
import com.jalnodor.space.InputController;
import com.jalnodor.space.StoryHandler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;

import motors.Motor;
import materials.Material;

/**
 * Ship editor screen. Every grid is 11 by 11 and indexed [x][y]. A part in cell (x, y) has its
 * body centred at (x + 0.5, y + 0.5).
 *
 * Ship editor on an 11x11 grid. bodyParts cell codes: 0 empty, 1 square, 2 cabin, 5..8 triangle
 * (angle + 5).
 *
 * Build menu inside a scroll pane. The main list swaps in the motor, body-part or artillery list;
 * pressing a part spends Credits and adds a Motor or Artillery to the shared Box2D world.
 */
public class BuildScreen implements Screen {


	 /**
	  * Menu button for a hull part that draws its remaining stock count over a shared backing
	  * sprite, under the part image. The count shown is only what setCount last stored, so callers
	  * must refresh it after changing game.squareCount or game.triCount.
	  */
	 private class BodyPartButton extends Button {
	        int count;

	        public BodyPartButton(Drawable drawable, int count) {
	            super(drawable);
	            this.count = count;
	            // Assets.fontBg is one sprite shared by every menu button; the price buttons
	            // resize it to 100 by 100, so whichever constructor or updateSprites call runs
	            // last decides the size all of them draw with.
	            Assets.fontBg.setSize(80, 80);
	            Assets.fontBg.setAlpha(1);
	        }

	        @Override
	        public void draw(Batch batch, float parentAlpha) {
	            // The backing sprite and the count text are drawn before super.draw so the part
	            // image ends up on top of them, at fixed offsets below and left of the button's
	            // corner.
	            Assets.fontBg.setPosition(getX() - 20, getY() - 30);
	            Assets.font26.setColor(1, 1, 1, 1);
	            Assets.fontBg.draw(batch);
	            Assets.font26.draw(batch, String.valueOf(count), getX() + 2, getY() + 25 - 29);
	            super.draw(batch, parentAlpha);
	        }

	        public void setCount(int count) {
	            this.count = count;
	        }
	    }
	 // Animated walker; flips horizontally by walking direction
	 private class Scientist {
	        /**
	         * Time since the last frame change; with changeTime 0.075 s and eight frames, one walk
	         * cycle lasts 0.6 s.
	         */
	        float currTime;
	        float changeTime = 0.075f;
	        int currFrame = 0;
	        /**
	         * Position in stage units of the grid stage; render spawns a walker at one side edge
	         * and removes it once x passes the other side by a margin.
	         */
	        float x;
	        float y;
	        float vX;

	        public Scientist(float x, float y, float vX) {
	            this.x = x;
	            this.y = y;
	            this.vX = vX;
	        }

	        /**
	         * Draws first and then advances. The sprite array is shared by all walkers, so scale
	         * and position are set on every call before drawing; a negative x scale mirrors the
	         * frame when walking left, x moves by vX times delta, and the frame index wraps from 7
	         * back to 0.
	         */
	        public void draw(SpriteBatch batch, float delta) {
	            if (vX > 0) {
	                Assets.scientist[currFrame].setScale(1, 1);
	            } else {
	                Assets.scientist[currFrame].setScale(-1, 1);
	            }
	            Assets.scientist[currFrame].setPosition(x, y);
	            Assets.scientist[currFrame].draw(batch);
	            x += vX * delta;
	            currTime += delta;
	            if (currTime > changeTime) {
	                currTime = 0;
	                currFrame++;
	                if (currFrame >= 8) {
	                    currFrame = 0;
	                }
	            }
	        }
	    }
	//UI
	 Button rotateBtnLeftBodyParts;
	 Button rotateBtnRightBodyParts;
	 Button rotateBtnLeftArtilleryList;
	 Button rotateBtnRightArtilleryList;
	
	 Button backBtnArtilleryList;
	 Button backBtnBodyParts;
	 Button backBtnMotorList;
	 /**
	  * Open x position of the menu group, set in resize; the toggle slides the group to listX plus
	  * the pane width to hide it and back to listX to show it.
	  */
	 private float listX;
	
	/**
	 * Balance that the part buttons compare against and subtract from.
	 *
	 * Raised by the price of any artillery or motor removed with its part.
	 */
	public float Credits;
	 /**
	  * The four tables share one scroll pane; the category buttons and the back buttons swap which
	  * of them is the pane's widget.
	  */
	 public Table mainTable;
	 public Table bodyPartsTable;
	 public Button bodyPart;
	 public Table artilleryTable;
	 public Button artilleryParts;
		 public Table motorTable;
	 public Button motorParts;
	    /**
	     * Motor buy buttons; their prices of 10, 20, 50 and 150 are what is charged and what the
	     * created Motor carries for later refunds.
	     */
	    MotorPriceButton GoldJet;
	    MotorPriceButton Rocket;
	    MotorPriceButton SpaceJet;
	    MotorPriceButton FutureJet;

	    /**
	     * Index of the last motor bought: 0 Rocket, 1 FutureJet, 2 SpaceJet, 3 GoldJet.
	     * beginContact multiplies it by 8 and adds the mounting side, so createSaveShip can
	     * recover the kind from the code's block of eight, for example 9 to 16 is FutureJet.
	     */
	    private int currentMotorType;
	    private float currentMotorPrice;


	    /**
	     * Grid side length; many loops and bounds checks in this class use the literals 11 and 10
	     * directly, so they have to change together with it.
	     */
	    final int size = 11;
	    /**
	     * Stage units per grid cell. Positions move between world units, where a cell is 1, and
	     * stage units by multiplying or dividing by 7, which the code mostly writes as the literal
	     * 7.
	     */
	    int cubeSize = 7;
	    int startX = 0;
	    int startY = 0;

	
	    /**
	     * Joint that drags the caught body. Touch-up only tags it with the user data delete, and
	     * render destroys it after world.step, outside any physics callback.
	     */
	    MouseJoint mouseJoint;
	    /**
	     * Hull body that was released and now waits for attachPart; createSaveShip also uses it as
	     * a handle while rebuilding the saved ship.
	     */
	    Body addBody;
	    /**
	     * Kind of the part in hand: square, triangle, motor or artillery. render uses it to choose
	     * which list's last element gets the cell highlight.
	     */
	    String currElement;

	    ArrayList<Square> squares = new ArrayList<Square>();
	    ArrayList<Triangle> triangles = new ArrayList<Triangle>();
	    ArrayList<Motor> motors = new ArrayList<Motor>();
	    ArrayList<Artillery> artilleries = new ArrayList<Artillery>();
	    ArrayList<BodyPartButton> SquarePartButtons = new ArrayList<BuildScreen.BodyPartButton>();
	    ArrayList<BodyPartButton> TrianglePartButtons = new ArrayList<BodyPartButton>();
	    ArrayList<Scientist> scientists = new ArrayList<Scientist>();

	    /**
	     * Bodies queued for destruction. render destroys and clears them after the step, so
	     * handlers and the query callback can drop bodies without touching the world themselves.
	     */
	    Array<Body> removeBodies = new Array<Body>();
	    /**
	     * True while one part is in hand. Every create path checks it, so no second part appears
	     * until the first is attached, rejected or removed.
	     */
	    boolean elementCreated = false;

	    /**
	     * Scratch vectors for touch points. tmp is shared between catchPart and the query callback
	     * it creates, which reads tmp.x and tmp.y as world coordinates.
	     */
	    Vector3 tmp = new Vector3();
	    Vector2 tmp2 = new Vector2();
	    /**
	     * True until the cabin is placed; the next square created is marked as the cabin, and
	     * render sets this back to true whenever no squares or triangles remain.
	     */
	    boolean firstBody = true;

	    /**
	     * Asks render for a connection check on the next frame, on top of the one its timer runs
	     * every 0.2 s.
	     */
	    private boolean checkInAirParts;
	    /**
	     * Whether the layout matches the last save. Back and go only open a popup while it is
	     * false; show sets it true and any placement or removal sets it false.
	     */
	    private boolean saved;
	    private float checkInAirTime;
	
	    BodyPartButton goldSquare;
		BodyPartButton ironSquare;
		BodyPartButton titanSquare;

		BodyPartButton goldTriangle;
		BodyPartButton ironTriangle;
		BodyPartButton titanTriangle;

		BodyPartButton alumSquare;

		BodyPartButton alumTriangle;
		PartPriceButton GunBtn;
	    PartPriceButton RocketgunBtn;
		PartPriceButton MachinegunBtn;
	    PartPriceButton ShotgunBtn;
		private boolean drawSug;
	    private float sugX; 
	    private float sugY;
		
		//Counters
		int[] squareCount = new int[4];
		int[] triCount = new int[4];
		int scientistMaxCount = 4;

		/**
		 * Rotation step for new weapons, from 1 to 8; the buy listeners pass it to
		 * Artillery.setRotation.
		 */
		int artilleryRotation = 1;
		/**
		 * Copy of the scroll pane's own listeners. Part buttons clear the pane's listeners on
		 * touch-down so dragging a part out of the list does not scroll it, and touch-up on the
		 * button stage adds these back.
		 */
		Array<EventListener> scrollEvents = new Array<EventListener>();
		// true is maximized, false is minimized
		private boolean list_opened = true;
		/**
		 * Drives walker spawning in render: while fewer than scientistMaxCount walkers exist, each
		 * frame has a 1 in 200 chance to add one.
		 */
		Random random;
		
		// Effect
		Array<ParticleEffectPool.PooledEffect> effects;
		/**
		 * effects holds soldering bursts and effects2 holds disappear bursts. render draws effects
		 * before the weapons and effects2 after them, and frees each one back to its pool once it
		 * is complete.
		 */
		Array<ParticleEffectPool.PooledEffect> effects2;
	    ParticleEffect bombEffect;
		ParticleEffectPool bombEffectPool;

		ParticleEffect disappearEffect;
		ParticleEffectPool disappearEffectPool;

		GameCore game;
		SpriteBatch batch;
		Box2DDebugRenderer debugRenderer;
		ShapeRenderer renderer;

	    public Stage stage;
	    public Stage buttonStage;

	    World world;
	    InputMultiplexer inputHandler;

	    /**
	     * Reused for every drag: bodyA is a fixed anchor body set once in the constructor, and
	     * only bodyB and target change per catch.
	     */
	    MouseJointDef mouseJointDef;

	    Sprite bgSprite;
	    Sprite stairSprite;
	    Sprite gridSprite;
	    Sprite buttonBg;
	    
	    public Group listGroup;
	    public ScrollPane scrollPane;
	    Button toggleList;
	    ClickListener toggleListener;

		/**
		 * popup guards the way back to the menu and goPopup the way to the game screen. Yes saves
		 * first, no leaves without saving, and the close button hides the popup and re-enables the
		 * other actors.
		 */
		PopUp popup;
		PopUp goPopup;

		public Button backButton;
		public Button saveButton;
		public Button goButton;
		
		/**
		 * The build grid arrays are indexed [x][y] over size x size cells. Cell 0,0 is at world
		 * origin, and each cell is one world unit, drawn as cubeSize stage units.
		 *
		 * Hull codes per cell: 0 is empty, 1 and 2 have all four sides flat, and 5 to 8 are triangles
		 * with two flat sides, as tested in canConnect.
		 */
		// An array which will hold lookup table for Body parts
		public int[][] bodyParts;
		/**
		 * Material index per hull cell: 1 aluminium, 2 iron, 3 gold, 4 titan, as createSquare maps
		 * them, and 0 for the cabin. Stock slots order the materials differently, with slot 2
		 * titan and slot 3 gold, so refunds send material 3 to slot 3 and material 4 to slot 2.
		 */
		int[][] bodyMaterials;
		/**
		 * Motor codes are read as value % 8, so an empty cell (0) never matches a motor direction.
		 */
		//If a square has motor attached, extraMotors will say what kind of motor it is...
		public int[][] extraMotors;
		// Same for artillery:
		public int[][] extraArtillery;
		/**
		 * Public switch; while it is false catchPart ignores every touch.
		 */
		public boolean canCatch = true;
		/**
		 * Cell of the cabin, set when the first square attaches. checkInAir floods the grid from
		 * here, and catchPart refuses to lift the part in this cell.
		 */
		int heartX;
		int heartY;

	    /**
	     * Flags set by input and contact handlers and consumed by render after the world step:
	     * addPart sends addBody to attachPart, addArtillery settles the newest weapon, and
	     * addMotor fixes the newest motor at addMotorX, addMotorY.
	     */
	    boolean addPart;
	    boolean addArtillery;

	    boolean addMotor;
	    int addMotorX;
	    int addMotorY;


	/**
	 * Builds all state once: grids, particle pools, both stages, the world, the input chain, the
	 * contact listener, the menu tables, popups and buttons. The build-screen atlas is loaded at
	 * the start and disposed at the end, so show must reload it and re-point every drawable before
	 * the screen is drawn.
	 */
	public BuildScreen(final GameCore game) {
		bodyParts = new int[size][size];
		bodyMaterials = new int[size][size];
		extraMotors = new int[size][size];
		extraArtillery = new int[size][size];
		Assets.loadBuildScreen();
		game.storyHandler = new StoryHandler(game);
		random = new Random();
		effects = new Array<ParticleEffectPool.PooledEffect>();
		effects2 = new Array<ParticleEffectPool.PooledEffect>();
		bombEffect = new ParticleEffect();
		// The soldering particles are loaded from internal files and scaled to 0.2 to fit the
		// 7-unit cells; the pool starts with one effect and keeps at most two free ones, creating
		// more when several run at once.
		bombEffect.load(Gdx.files.internal("soldering particle/solder_particle.p"), Gdx.files.internal("soldering particle"));
		bombEffect.scaleEffect(0.2f);
		// Stops each emitter from restoring the batch's blend function after drawing, so many
		// effects can share one batch pass.
		bombEffect.setEmittersCleanUpBlendFunction(false);
		bombEffectPool = new ParticleEffectPool(bombEffect, 1, 2);

		disappearEffect = new ParticleEffect();
		disappearEffect.load(Gdx.files.internal("soldering particle/disappear_particle.p"),Gdx.files.internal("particle"));
		disappearEffect.scaleEffect(0.25f);
		disappearEffect.setEmittersCleanUpBlendFunction(false);
		disappearEffectPool = new ParticleEffectPool(disappearEffect, 1, 2);

		this.game = game;
		batch = new SpriteBatch();
		debugRenderer = new Box2DDebugRenderer();
		renderer = new ShapeRenderer();
		// stage shows the grid and parts in an extended 160 by 90 view; buttonStage holds the UI
		// on a stretched 854 by 480 layout, so every UI size and position below is in those units.
		stage = new Stage(new ExtendViewport(160, 90));
		buttonStage = new Stage(new StretchViewport(854, 480));

		// Zero gravity keeps dragged parts from falling, and passing false turns off sleeping so a
		// resting body still answers the joint and contacts at once.
		world = new World(Vector2.Zero, false);
		inputHandler = new InputMultiplexer();

		// the button stage receives input first
		inputHandler.addProcessor(buttonStage);

		// Keyboard spawning and touch release. Parts spawned by key spend no Credits and no stock,
		// and each branch checks elementCreated so only one part is ever in hand.
		inputHandler.addProcessor(new InputController() {
			@Override
			public boolean scrolled(int amount) {
				return super.scrolled(amount);
			}

			@Override
			public boolean keyDown(int keycode) {
				// Key code 131 switches to the menu screen; codes 244 to 250 create parts, and any
				// other key falls through to the base controller.
				if (keycode == 131)
					game.setScreen(game.menu_screen);
				else if (keycode == 244) { // Square
					if (!elementCreated) {
						while (world.isLocked());
						// The keyboard square is always titan and is marked as the cabin while no
						// cabin exists yet.
						squares.add(new Square(world, game,game.titan));
						currElement = "square";
						if (firstBody) {
							squares.get(squares.size() - 1).isCabin = true;
						}
						elementCreated = true;
					}
				} else if (keycode >= 245 && keycode <= 248) { // Triangle
					if (!elementCreated) {
						while (world.isLocked());
						currElement = "triangle";
						// Keys 245 to 248 give triangle angles 0 to 3, which attachPart stores as
						// hull codes 5 to 8.
						triangles.add(new Triangle(world, game, keycode - 245,game.titan));
						elementCreated = true;
					}
				} else if (keycode == 249) { // Engine
					// Motors and weapons can only be spawned once the cabin exists, that is when
					// firstBody is false; they start at world point (-1, 5).
					if (!firstBody) {
						if (!elementCreated) {
							while (world.isLocked());
							currElement = "motor";
							motors.add(new Motor(world, "Rocket", 10f, new Vector3(-1f, 5, 0)));
							elementCreated = true;
							currElement = "motor";
						}
					}
				} else if (keycode == 250) { // Artillery
					if (!firstBody && !elementCreated) {
						while (world.isLocked());
						currElement = "artillery";
						Artillery artillery = new Artillery(world, "Gun", 5,
								-1f, 5);
						artilleries.add(artillery);
						elementCreated = true;
						currElement = "artillery";
					}
				}
				return super.keyDown(keycode);
			}

			@Override
			public boolean touchUp(int screenX, int screenY, int pointer,
					int button) {
				// On release the joint is only tagged, and render destroys it. A weapon is handed
				// to render through addArtillery. A motor that is still dynamic has not been fixed
				// by render's addMotor step, so it is refunded and queued for removal, while a
				// static one is left alone. Any other body is a hull part and goes to attachPart.
				if (mouseJoint != null) {
					mouseJoint.setUserData("delete");
					if (checkUserData(mouseJoint.getBodyB(), "motor")
							|| checkUserData(mouseJoint.getBodyB(),
									"artillery")) {
						if (checkUserData(mouseJoint.getBodyB(), "artillery")) {
							addArtillery = true;
						} else {
							for (Motor motor : motors) {
								if (motor.getBody().equals(mouseJoint.getBodyB())) {
										if (!mouseJoint.getBodyB().getType()
												.equals(BodyDef.BodyType.StaticBody)) {
											Credits += motor.getPrice();
											motors.remove(motor);
											removeBodies.add(mouseJoint
													.getBodyB());
											elementCreated = false;
										}
										break;
								}
							}
						}
					} else {
						addBody = mouseJoint.getBodyB();
						addPart = true;
					}
				}
				return false;
			}

		});

		inputHandler.addProcessor(stage);

		mouseJointDef = new MouseJointDef();
		BodyDef bDef = new BodyDef();
		bDef.position.set(30, 30);
		mouseJointDef.bodyA = world.createBody(bDef); // ta body pravzaprav
														// nicesar ne predstavlja
														// ali pa tudi
														// predstavlja nek
														// body, ki je zasidran v
														// zraku
		mouseJointDef.collideConnected = true;
		// Caps how hard the joint pulls bodyB toward its target.
		mouseJointDef.maxForce = 3000f;

		// These camera shifts, together with the later +15 in y, are overridden by show, which
		// sets the camera to (38, 44) with zoom 1.1 before each visit.
		stage.getCamera().translate(-40, -20, 0);

		// listener je klican ko se dve zadevi dotakneta, na zacetku in koncu
		// klica 2 funkciji
		world.setContactListener(new ContactListener() {
			@Override
			public void preSolve(Contact contact, Manifold oldManifold) {
			}

			@Override
			public void postSolve(Contact contact, ContactImpulse impulse) {
			}

			@Override
			public void endContact(Contact contact) {

			}

			// Mounts a dragged motor on the hull part it touches. Only contacts where exactly one
			// body is a motor count, and the motor must not be static, so motors already fixed are
			// ignored. The hull cell is the body position minus 0.5, truncated: a square at (3.5,
			// 4.5) gives cell (3, 4). The side is chosen from where the motor's centre lies
			// relative to that cell. Body changes are left to render through addMotor, since the
			// world is locked during contact callbacks.
			@Override
			public void beginContact(Contact contact) {
				Body bodyMotor = null;
				Body body = null;
				boolean motorCollided = false;
				if (checkUserData(contact.getFixtureA().getBody(), "motor")
						&& !checkUserData(contact.getFixtureB().getBody(),
								"motor")) {
					bodyMotor = contact.getFixtureA().getBody();
					body = contact.getFixtureB().getBody();
					motorCollided = true;
				} else if (checkUserData(contact.getFixtureB().getBody(),
						"motor")
						&& !checkUserData(contact.getFixtureA().getBody(),
								"motor")) {
					bodyMotor = contact.getFixtureB().getBody();
					body = contact.getFixtureA().getBody();
					motorCollided = true;
				}
				// extraMotors cells hold currentMotorType * 8 + the side the motor is attached on
				if (bodyMotor != null && body != null
						&& !bodyMotor.getType().equals(BodyDef.BodyType.StaticBody)
						&& motorCollided) {
					float motorX = bodyMotor.getPosition().x;
					float motorY = bodyMotor.getPosition().y;
					float bodyX = body.getPosition().x;
					float bodyY = body.getPosition().y;
					// A triangle takes a motor in its own cell or on the neighbour across one of
					// its two straight sides, provided the motor's own cell holds no motor yet.
					// The branches run in order and the first match wins.
					if (checkUserData(body, "triangle")) {
						int xIndex = (int) (body.getPosition().x - 0.5f);
						int yIndex = (int) (body.getPosition().y - 0.5f);
						int xIndexMotor = (int) (bodyMotor.getPosition().x - 0.5f);
						// The motor's row is its y truncated without the 0.5 offset used for the
						// hull cell, so a motor centred at y 5.5 checks row 5.
						int yIndexMotor = (int) (bodyMotor.getPosition().y);
						if (xIndex >= 0 && xIndex < size && yIndex >= 0
								&& yIndex < size) {
							int alfa = bodyParts[xIndex][yIndex];
							if (xIndexMotor >= 0 && xIndexMotor < size
									&& yIndexMotor >= 0 && yIndexMotor < size
									&& extraMotors[xIndexMotor][yIndexMotor] == 0) {
								// Code 5: its own cell stores side 8, the left neighbour side 3
								// and the cell below side 5, matching the left and bottom straight
								// sides that wave uses.
								if (alfa == 5) {
									if (motorX <= bodyX + 0.5f
											&& motorX >= bodyX - 0.5f
											&& motorY >= bodyY - 0.5f
											&& extraMotors[xIndex][yIndex] == 0) {
										// For example a FutureJet, type 1, centred over this cell
										// stores 1 * 8 + 8 = 16, which render turns to (16 - 1) %
										// 8 = 7 eighths of a turn, 7π/4.
										extraMotors[xIndex][yIndex] = currentMotorType * 8 + 8;
										addSolderingEffect(
												(xIndex + 0.5f) * 7,
												(yIndex + 0.5f) * 7);
										addMotorX = xIndex;
										addMotorY = yIndex;
										addMotor = true;
									} else if (xIndex > 0) {
										if (motorX <= bodyX - 0.5f
												&& motorY >= bodyY - 0.5f
												&& motorY <= bodyY + 0.5f
												&& extraMotors[xIndex - 1][yIndex] == 0) {
											addSolderingEffect(xIndex
													* 7, (yIndex + 0.5f)
													* 7);
											extraMotors[xIndex - 1][yIndex] = currentMotorType * 8 + 3;
											addMotorX = xIndex - 1;
											addMotorY = yIndex;
											addMotor = true;
										} else if (yIndex > 0
												&& motorY <= bodyY + 0.5f
												&& motorX >= bodyX - 0.5f
												&& motorX <= bodyX + 0.5f
												&& extraMotors[xIndex][yIndex - 1] == 0) {
											addSolderingEffect(
													(xIndex + 0.5f) * 7,
													yIndex * 7);
											extraMotors[xIndex][yIndex - 1] =currentMotorType * 8 + 5;
											addMotorX = xIndex;
											addMotorY = yIndex - 1;
											addMotor = true;
										}
									}
								}//alfa
								// Code 6: own cell side 2, the cell below side 5, and the right
								// neighbour side 7.
								if (alfa == 6) {
									if (motorX <= bodyX + 0.5f
											&& motorX >= bodyX - 0.5f
											&& motorY >= bodyY - 0.5f
											&& extraMotors[xIndex][yIndex] == 0) {
										extraMotors[xIndex][yIndex] = currentMotorType * 8 + 2;
										addSolderingEffect(
												(xIndex + 0.5f) * 7,
												(yIndex + 0.5f) * 7);
										addMotorX = xIndex;
										addMotorY = yIndex;
										addMotor = true;
									} else if (yIndex > 0) {
										if (motorY <= bodyY + 0.5f
												&& motorX >= bodyX - 0.5f
												&& motorX <= bodyX + 0.5f
												&& extraMotors[xIndex][yIndex - 1] == 0) {
											addSolderingEffect(
													(xIndex + 0.5f) * 7,
													yIndex * 7);
											extraMotors[xIndex][yIndex - 1] = currentMotorType * 8 + 5;
											addMotorX = xIndex;
											addMotorY = yIndex - 1;
											addMotor = true;
										} else if (xIndex < size - 1) {
											if (motorX >= bodyX + 0.5f
													&& motorY >= bodyY - 0.5f
													&& motorY <= bodyY + 0.5f
													&& extraMotors[xIndex + 1][yIndex] == 0) {
												addSolderingEffect((xIndex + 1) * 7,(yIndex + 0.5f)* 7);
												extraMotors[xIndex + 1][yIndex] = currentMotorType * 8 + 7;
												addMotorX = xIndex + 1;
												addMotorY = yIndex;
												addMotor = true;
											}
										}
									}
								}//alfa
								// Code 7: own cell side 4, the cell above side 1, and the right
								// neighbour side 7.
								if (alfa == 7) {
									if (motorX <= bodyX + 0.5f
											&& motorX >= bodyX - 0.5f
											&& motorY <= bodyY + 0.5f
											&& extraMotors[xIndex][yIndex] == 0) {
										extraMotors[xIndex][yIndex] = currentMotorType * 8 + 4;
										addSolderingEffect(
												(xIndex + 0.5f) * 7,
												(yIndex + 0.5f) * 7);
										addMotorX = xIndex;
										addMotorY = yIndex;
										addMotor = true;
									} else if (yIndex < size - 1) {
										if (motorY >= bodyY + 0.5f
												&& motorX >= bodyX - 0.5f
												&& motorX <= bodyX + 0.5f
												&& extraMotors[xIndex][yIndex + 1] == 0) {
											extraMotors[xIndex][yIndex + 1] = currentMotorType * 8 + 1;
											addSolderingEffect(
													(xIndex + 0.5f) * 7,
													(yIndex + 1) * 7);
											addMotorX = xIndex;
											addMotorY = yIndex + 1;
											addMotor = true;
										} else if (xIndex < size - 1) {
											if (motorX >= bodyX + 0.5f
													&& motorY >= bodyY - 0.5f
													&& motorY <= bodyY + 0.5f
													&& extraMotors[xIndex + 1][yIndex] == 0) {
												extraMotors[xIndex + 1][yIndex] = currentMotorType * 8 + 7;
												addSolderingEffect((xIndex + 1) * 7,(yIndex + 0.5f)* 7);
												addMotorX = xIndex + 1;
												addMotorY = yIndex;
												addMotor = true;
											}
										}
									}
								}//alfa
								// Code 8: own cell side 6, the cell above side 1, and the left
								// neighbour side 3.
								if (alfa == 8) {
									if (motorX <= bodyX + 0.5f
											&& motorX >= bodyX - 0.5f
											&& motorY <= bodyY + 0.5f
											&& extraMotors[xIndex][yIndex] == 0) {
										addSolderingEffect((xIndex + 0.5f) * 7,(yIndex + 0.5f)* 7);
										extraMotors[xIndex][yIndex] = currentMotorType * 8 + 6;
										addMotorX = xIndex;
										addMotorY = yIndex;
										addMotor = true;
									} else if (yIndex < size - 1) {
										if (motorY >= bodyY + 0.5f
												&& motorX >= bodyX - 0.5f
												&& motorX <= bodyX + 0.5f
												&& extraMotors[xIndex][yIndex + 1] == 0) {
											addSolderingEffect((xIndex + 0.5f) * 7,(yIndex + 1)* 7);
											extraMotors[xIndex][yIndex + 1] = currentMotorType * 8 + 1;
											addMotorX = xIndex;
											addMotorY = yIndex + 1;
											addMotor = true;
										} else if (xIndex > 0) {
											if (motorX <= bodyX - 0.5f
													&& motorY >= bodyY - 0.5f
													&& motorY <= bodyY + 0.5f
													&& extraMotors[xIndex - 1][yIndex] == 0) {
												addSolderingEffect(xIndex
														* 7,
														(yIndex + 0.5f)
																* 7);
												extraMotors[xIndex - 1][yIndex] = currentMotorType * 8 + 3;
												addMotorX = xIndex - 1;
												addMotorY = yIndex;
												addMotor = true;
											}
										}
									}
								}//alfa
							} //clear
						} //bounds
					} else if (checkUserData(body, "square")) {
						// A square takes a motor on any of its four neighbours: above side 1, left
						// side 3, below side 5, right side 7, as long as its own cell holds no
						// motor. Unlike the triangle branches these tests are independent ifs, so
						// one contact may write more than one neighbour, with addMotorX and
						// addMotorY ending at the last match.
						int xIndex = (int) (body.getPosition().x - 0.5f);
						int yIndex = (int) (body.getPosition().y - 0.5f);

						if (xIndex >= 0 && xIndex < size && yIndex >= 0&& yIndex < size) {
							if (extraMotors[xIndex][yIndex] == 0) {
								if (yIndex < size - 1) {
									if (motorY >= bodyY + 0.5f
											&& motorX >= bodyX - 0.5f
											&& motorX <= bodyX + 0.5f
											&& extraMotors[xIndex][yIndex + 1] == 0) {
										addSolderingEffect(
												(xIndex + 0.5f) * 7,
												(yIndex + 1) * 7);
										// A Rocket, type 0, above a square in cell (3, 4) writes
										// extraMotors[3][5] = 1, and render then turns it by (1 -
										// 1) % 8 * π/4 = 0.
										extraMotors[xIndex][yIndex + 1] = currentMotorType * 8 + 1;
										addMotorX = xIndex;
										addMotorY = yIndex + 1;
										addMotor = true;
									}
								}
								if (xIndex > 0) {
									if (motorX <= bodyX - 0.5f
											&& motorY >= bodyY - 0.5f
											&& motorY <= bodyY + 0.5f
											&& extraMotors[xIndex - 1][yIndex] == 0) {
										addSolderingEffect(xIndex
												* 7, (yIndex + 0.5f)
												* 7);
										extraMotors[xIndex - 1][yIndex] = currentMotorType * 8 + 3;
										addMotor = true;
										addMotorX = xIndex - 1;
										addMotorY = yIndex;
									}
								}
								if (yIndex > 0) {
									if (motorY <= bodyY + 0.5f
											&& motorX >= bodyX - 0.5f
											&& motorX <= bodyX + 0.5f
											&& extraMotors[xIndex][yIndex - 1] == 0) {
										addSolderingEffect(
												(xIndex + 0.5f) * 7,
												yIndex * 7);
										extraMotors[xIndex][yIndex - 1] = currentMotorType * 8 + 5;
										addMotor = true;
										addMotorX = xIndex;
										addMotorY = yIndex - 1;
									}
								}
								if (xIndex < size - 1) {
									if (motorX >= bodyX + 0.5f
											&& motorY >= bodyY - 0.5f
											&& motorY <= bodyY + 0.5f
											&& extraMotors[xIndex + 1][yIndex] == 0) {
										addSolderingEffect((xIndex + 1) * 7,(yIndex + 0.5f)* 7);
										extraMotors[xIndex + 1][yIndex] = currentMotorType * 8 + 7;
										addMotor = true;
										addMotorX = xIndex + 1;
										addMotorY = yIndex;
									}
								}
							} // clear
						} // bounds
					} //square
				}
			}
		});

		// The skin only backs the tables; every visible image comes from the build-screen atlas.
		TextureAtlas uiAtlas = new TextureAtlas(Gdx.files.internal("UI/uiskin.atlas"));
		Skin uiSkin = new Skin(Gdx.files.internal("UI/uiskin.json"), uiAtlas);

		bgSprite = new Sprite(Assets.buildScreenAtlas.findRegion("buildscreen"));
		bgSprite.setSize(160, 90);

		stairSprite = new Sprite(Assets.buildScreenAtlas.findRegion("stairs"));
		stairSprite.setSize(stage.getWidth() * 1.1f * 128f / 854f,stage.getHeight() * 1.1f * 409f / 480f);

		gridSprite = new Sprite(Assets.buildScreenAtlas.findRegion("grid"));
		gridSprite.setSize(cubeSize * 12.6f, cubeSize * 12.7f);

		buttonBg = new Sprite(Assets.buildScreenAtlas.findRegion("button_bg"));
		buttonBg.setPosition(-13f, buttonStage.getHeight() - buttonBg.getHeight() + 7);

		createMotorList(uiSkin);
		createBodyPartsList(uiSkin);
		createArtilleryList(uiSkin);
		createMainList(uiSkin);
		TextureRegionDrawable background = new TextureRegionDrawable(Assets.buildScreenAtlas.findRegion("scroll_bg"));
		TextureRegionDrawable scroll = new TextureRegionDrawable(Assets.buildScreenAtlas.findRegion("scroll"));
		TextureRegionDrawable scroll_knob = new TextureRegionDrawable(Assets.buildScreenAtlas.findRegion("scroll_knob"));
		ScrollPane.ScrollPaneStyle paneStyle = new ScrollPane.ScrollPaneStyle(background, scroll,
				scroll_knob, scroll, scroll_knob);

		listGroup = new Group();
		// The pane starts with mainTable as its widget; the category buttons swap in the other
		// three tables.
		scrollPane = new ScrollPane(mainTable, paneStyle);

		// Scrolling is made immediate and bounded: no fling, no smoothing, no overscroll, and the
		// bars stay visible. The 150 by 400 bounds are in button-stage units.
		scrollPane.setFlingTime(0);
		scrollPane.setBounds(0, 0, 150, 400);
		scrollPane.setSmoothScrolling(false);
		scrollPane.setOverscroll(false, false);
		scrollPane.setFadeScrollBars(false);

		// Taken once the pane is built, so it holds the pane's default listeners, which touch-up
		// adds back after a part button has cleared them.
		scrollEvents = new Array<EventListener>(scrollPane.getListeners());
		
		// Drag handling across the whole UI stage: touch-down tries to catch a part on the grid,
		// dragging moves the joint target, and touch-up releases it.
		buttonStage.addListener(new ClickListener() {
			@Override
			public void touchDragged(InputEvent event, float x, float y,
					int pointer) {
				if (mouseJoint != null) {
					// The screen point is unprojected through the grid stage's camera and divided
					// by 7 to give the joint target in world units.
					stage.getCamera().unproject(tmp.set(Gdx.input.getX(),Gdx.input.getY(), 0));
					while (world.isLocked());
					mouseJoint.setTarget(tmp2.set(tmp.x / 7f, tmp.y / 7f));
					super.touchDragged(event, x, y, pointer);
				}
			}

			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				// Passes raw screen coordinates because catchPart unprojects through the grid
				// stage's camera itself.
				catchPart(Gdx.input.getX(), Gdx.input.getY());
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
				// Same release logic as the input controller's touchUp; break l1 leaves the block
				// as soon as the released motor has been handled.
				l1:{
				if (mouseJoint != null) {
					mouseJoint.setUserData("delete");
					if (checkUserData(mouseJoint.getBodyB(), "motor")
							|| checkUserData(mouseJoint.getBodyB(),	"artillery")) {
						 if (checkUserData(mouseJoint.getBodyB(),"artillery")) {
							addArtillery = true;
						} else {
							for (Motor motor : motors) {
								if (motor.getBody().equals(mouseJoint.getBodyB())) {
									if (!mouseJoint.getBodyB().getType().equals(BodyDef.BodyType.StaticBody)) {
										Credits += motor.getPrice();
										motors.remove(motor);
										removeBodies.add(mouseJoint.getBodyB());
										elementCreated = false;
									} break l1;
								}
							}
						}
					} else {
						addBody = mouseJoint.getBodyB();
						addPart = true;
					}
				}
				}
				// Restores the scroll listeners that a part button cleared on touch-down, so the
				// list scrolls again after a drag.
				for (EventListener listener : scrollEvents) {
					scrollPane.addListener(listener);
				}

				super.touchUp(event, x, y, pointer, button);
			}
		});
		listGroup.addActor(scrollPane);

		Button.ButtonStyle toggleStyle = new Button.ButtonStyle();
		TextureRegionDrawable close_up = new TextureRegionDrawable(Assets.buildScreenAtlas.findRegion("close_panel_up"));
		TextureRegionDrawable close_down = new TextureRegionDrawable(Assets.buildScreenAtlas.findRegion("close_panel_down"));
		TextureRegionDrawable open_up = new TextureRegionDrawable(Assets.buildScreenAtlas.findRegion("open_panel_up"));
		TextureRegionDrawable open_down = new TextureRegionDrawable(Assets.buildScreenAtlas.findRegion("open_panel_down"));
		toggleStyle.up=close_up;
		toggleStyle.down=close_down;
		toggleList = new Button(toggleStyle);
		toggleList.setSize(toggleList.getWidth()/1.7f, toggleList.getHeight()/1.7f);
		listGroup.addActor(toggleList);
		// The toggle sits just left of the pane and vertically centred on it, so it stays
		// reachable when the group slides to the right.
		toggleList.setPosition(-toggleList.getWidth(), (scrollPane.getHeight()-toggleList.getHeight())/2f);
		// Kept in a field so show can remove it and add one bound to drawables from the reloaded
		// atlas.
		toggleList.addListener(toggleListener = new ClickListener(){

			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Changing the fields of this style object changes the toggle's image because the
				// button holds a reference to the same style.
				if (list_opened){
					toggleStyle.up=open_up;
					toggleStyle.down=open_down;
					listGroup.addAction(Actions.moveTo(listX+scrollPane.getWidth(), 5,0.1f));
					list_opened = false;
				}
				else {
					toggleStyle.up=close_up;
					toggleStyle.down=close_down;
					listGroup.addAction(Actions.moveTo(listX, 5,0.1f));
					list_opened = true;
				}
				super.clicked(event, x, y);
			}
			
		});
		
		popup = new PopUp(Assets.buildScreenAtlas){
			
			// Yes takes the stock snapshot from the current game counts before saving, so hide
			// keeps those counts when the screen changes.
			public void yesClicked() {
				for (int i = 0; i < 4; i++) {
					squareCount[i] = game.squareCount[i];
					triCount[i] = game.triCount[i];
				}
				save();// if yes chosen, then save
				game.setScreen(game.menu_screen);
				setVisible(false);
				super.yesClicked();
			}

			// Close only hides the popup and re-enables the actors that back or go had disabled.
			public void xClicked() {
				setVisible(false);
				for (Actor actor: buttonStage.getActors()) {
					actor.setTouchable(Touchable.enabled);
				}
				super.xClicked();
			}

			// No leaves without saving; hide then restores stock from the snapshot, and Credits
			// are not written back to the game.
			public void noClicked() {
				setVisible(false);
				game.setScreen(game.menu_screen);
				super.noClicked();
			}
		};
		
		goPopup = new PopUp(Assets.buildScreenAtlas){
			
			public void yesClicked() {
				for (int i = 0; i < 4; i++) {
					squareCount[i] = game.squareCount[i];
					triCount[i] = game.triCount[i];
				}
				save();// if yes chosen, then save
				game.setScreen(game.game_screen);
				setVisible(false);
				super.yesClicked();
			}

			public void xClicked() {
				setVisible(false);
				for (Actor actor: buttonStage.getActors()) {
					actor.setTouchable(Touchable.enabled);
				}
				super.xClicked();
			}

			public void noClicked() {
				setVisible(false);
				game.setScreen(game.game_screen);
				super.noClicked();
			}
		};
		// buttons
		Button.ButtonStyle goButtonStyle = new Button.ButtonStyle();
		goButtonStyle.up = new TextureRegionDrawable(Assets.buildScreenAtlas.findRegion("go_up"));
		goButtonStyle.down = new TextureRegionDrawable(Assets.buildScreenAtlas.findRegion("go_down"));

		Button.ButtonStyle backButtonStyle = new Button.ButtonStyle();
		backButtonStyle.up = new TextureRegionDrawable(Assets.buildScreenAtlas.findRegion("back_up"));
		backButtonStyle.down = new TextureRegionDrawable(Assets.buildScreenAtlas.findRegion("back_down"));

		Button.ButtonStyle saveButtonStyle = new Button.ButtonStyle();
		saveButtonStyle.up = new TextureRegionDrawable(Assets.buildScreenAtlas.findRegion("save_up"));
		saveButtonStyle.down = new TextureRegionDrawable(Assets.buildScreenAtlas.findRegion("save_down"));
		// backButton
		backButton = new Button(backButtonStyle);
		// With unsaved changes every UI actor is disabled and only the popup is enabled, so the
		// popup stays modal until one of its buttons is pressed.
		backButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if (!saved) {
					for (Actor actor: buttonStage.getActors()) {
						actor.setTouchable(Touchable.disabled);
					}
					popup.setTouchable(Touchable.enabled);
					popup.setVisible(true);
				} else {
					game.setScreen(game.menu_screen);
				}
				super.clicked(event, x, y);
			}
		});

		// saveButton
		saveButton = new Button(saveButtonStyle);
		// Marks the layout saved, snapshots stock for hide, writes everything, and notifies the
		// tutorial.
		saveButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				saved = true;
				for (int i = 0; i < 4; i++) {
					squareCount[i] = game.squareCount[i];
					triCount[i] = game.triCount[i];
				}
				save();
				
				game.storyHandler.tutorial.saveClick();
				super.clicked(event, x, y);
			}
		});

		goButton = new Button(goButtonStyle);
		// Same as the back button, but the target is the game screen and the popup is goPopup.
		goButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if (!saved) {
					for (Actor actor: buttonStage.getActors()) {
						actor.setTouchable(Touchable.disabled);
					}
					goPopup.setTouchable(Touchable.enabled);
					goPopup.setVisible(true);
				} else {
					game.setScreen(game.game_screen);
				}
				super.clicked(event, x, y);
			}
		});

		buttonStage.addActor(goButton);
		buttonStage.addActor(backButton);
		buttonStage.addActor(saveButton);
		buttonStage.addActor(listGroup);
		buttonStage.addActor(popup);
		buttonStage.addActor(goPopup);
		popup.setVisible(false);
		stage.getCamera().translate(0, 15, 0);
		// The atlas is disposed here and reloaded in show, where the update methods replace the
		// drawables fetched above.
		Assets.disposeBuildScreen();
	}



    /**
     * Three category buttons, one per row, each replacing the pane's widget with its list; only
     * the body-part button notifies the tutorial.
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
     * Re-points the category buttons at regions of the atlas that show has just loaded, since the
     * ones fetched in the constructor came from the atlas disposed at its end.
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
     * Builds the motor column: four buy buttons and then a back button, which render repositions
     * every frame as the table's last child, so it must stay last.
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
        // Touch-down buys. The pane's listeners are cleared so the drag does not scroll the list,
        // the touch is turned into world units (stage units divided by 7), and with no part in
        // hand and enough Credits the price is spent and a dynamic motor appears under the finger.
        // currentMotorType and currentMotorPrice record what beginContact will encode.
        Rocket.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                scrollPane.getListeners().clear();

                Vector3 vec3 = new Vector3(Gdx.input.getX(), Gdx.input.getY(), 0);
                vec3 = stage.getCamera().unproject(vec3);
                vec3.x /= 7;
                vec3.y /= 7;

                // The check is inclusive: with 10 Credits a Rocket at 10 can still be bought,
                // leaving 0.
                if (!elementCreated && Credits >=Rocket.getPrice()) {
                    while(world.isLocked()){}
                        Credits -= Rocket.getPrice();
                        motors.add(new Motor(world, "Rocket", Rocket.getPrice(), vec3));
                        currentMotorType = 0;
                        currentMotorPrice = Rocket.getPrice();
                        elementCreated = true;
                        currElement = "motor";
                }
                return super.touchDown(event, x, y, pointer, button);
            }
        });
        motorTable.add(Rocket).width(80).height(80).padTop(50);
        motorTable.row();

        FutureJet =new MotorPriceButton(
                new TextureRegionDrawable( new TextureRegion(Assets.FutureJet)),
                20
        );
        // Same flow as the Rocket button, with type 1 and price 20.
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
        // Same flow as the Rocket button, with type 2 and price 50.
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
        // Same flow as the Rocket button, with type 3 and price 150.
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
        motorTable.pack();
    }

    /**
     * Swaps the back button and motor images for ones from the atlas reloaded in show.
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
     * Builds the weapon column: four buy buttons, then back, rotate-left and rotate-right as the
     * last three children, which render pins by index every frame.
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

        GunBtn = new PartPriceButton(
                new TextureRegionDrawable(new TextureRegion(Assets.Gun)),
                5
        );
        // Transform lets the button draw rotated about its centre, (40, 40) of an 80 by 80 cell,
        // so its image previews the rotation the weapon will get.
        GunBtn.setTransform(true);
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
        // Stepping up wraps 8 back to 1, and every weapon button turns to (step - 1) * 45 degrees,
        // so step 3 shows 90 degrees.
        rotateBtnLeftArtilleryList.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                artilleryRotation++;
                if (artilleryRotation == 9) artilleryRotation = 1;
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
        // Stepping down wraps 1 round to 8, which shows (8 - 1) * 45 = 315 degrees.
        rotateBtnRightArtilleryList.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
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

        // Same buy flow as the motors, but the weapon is created at the touch point divided by 7
        // and given the current rotation step; no type field is kept, as the kind travels with the
        // Artillery object.
        GunBtn.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                scrollPane.getListeners().clear();

                Vector3 vec3 = new Vector3(Gdx.input.getX(), Gdx.input.getY(), 0);
                vec3 = stage.getCamera().unproject(vec3);

                if (!elementCreated && Credits >= GunBtn.getPrice()) {
                    while(world.isLocked()){}
                        Credits -= GunBtn.getPrice();
                    Artillery artillery = new Artillery(world, "Gun", GunBtn.getPrice(), vec3.x / 7, vec3.y / 7);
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

        // Same flow as the Gun button, for a Machinegun at price 10.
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

        // Same flow as the Gun button, for a Shotgun at price 20.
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

        // Same flow as the Gun button, for a Rocketgun at price 50.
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

        artilleryTable.pack();
    }




	/**
	 * Swaps the back, weapon and rotate images for ones from the atlas reloaded in show.
	 */
	public void updateArtilleryList(){
		backBtnArtilleryList.getStyle().up 			= new TextureRegionDrawable(Assets.buildScreenAtlas.findRegion("back_small"));
		backBtnArtilleryList.getStyle().down 		= new TextureRegionDrawable(Assets.buildScreenAtlas.findRegion("back_small_down"));
		GunBtn.getStyle().up 		                = new TextureRegionDrawable(new TextureRegion(Assets.Gun));
		MachinegunBtn.getStyle().up 		        = new TextureRegionDrawable(new TextureRegion(Assets.Machinegun));
		ShotgunBtn.getStyle().up 		            = new TextureRegionDrawable(new TextureRegion(Assets.Shotgun));
		RocketgunBtn.getStyle().up 		            = new TextureRegionDrawable(new TextureRegion(Assets.Rocketgun));
		rotateBtnLeftArtilleryList.getStyle().up 	= new TextureRegionDrawable(Assets.buildScreenAtlas.findRegion("rotateLeft_up"));
		rotateBtnLeftArtilleryList.getStyle().down 	= new TextureRegionDrawable(Assets.buildScreenAtlas.findRegion("rotateLeft_down"));
		rotateBtnRightArtilleryList.getStyle().up 	= new TextureRegionDrawable(Assets.buildScreenAtlas.findRegion("rotateRight_up"));
		rotateBtnRightArtilleryList.getStyle().down = new TextureRegionDrawable(Assets.buildScreenAtlas.findRegion("rotateRight_down"));
	}
	
	/**
	 * Builds the hull column: square and triangle buttons alternate per material, followed by back
	 * and the two rotate buttons as the last three children. These buy listeners spend stock from
	 * game.squareCount or game.triCount rather than Credits.
	 */
	public void createBodyPartsList(Skin uiSkin){
		// Triangle angle per button, 0 to 3, shared by the listeners through this final array; the
		// angle passed to createTriangle becomes hull code angle + 5. The titan button reads slot
		// 3 and the gold button slot 2.
		final int tri_deg[] = {0, 0, 0, 0};
		
		bodyPartsTable = new Table(uiSkin);
		backBtnBodyParts = new Button(new TextureRegionDrawable(Assets.buildScreenAtlas.findRegion("back_small")),
									  new TextureRegionDrawable(Assets.buildScreenAtlas.findRegion("back_small_down")));
		
		backBtnBodyParts.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);						
				scrollPane.removeActor(bodyPartsTable);
				scrollPane.setWidget(mainTable);
			}			
		});	

		bodyPartsTable.pad(10,0,10,0).padTop(10);		
		bodyPartsTable.row();
		// Count labels start from the game's current stock, and show refreshes them after loading.
		alumTriangle = new BodyPartButton(new TextureRegionDrawable(new TextureRegion(Assets.aluminumTriangle)), game.triCount[0]);
		alumTriangle.setTransform(true);
		alumTriangle.setOrigin(30, 30);		
		ironTriangle = new BodyPartButton(new TextureRegionDrawable(Assets.ironTriangle), game.triCount[1]);
		titanTriangle = new BodyPartButton( new TextureRegionDrawable(new TextureRegion(Assets.titanTriangle)), game.triCount[2]);
		goldTriangle = new BodyPartButton( new TextureRegionDrawable(new TextureRegion(Assets.goldTriangle)), game.triCount[3]);


		
		rotateBtnLeftBodyParts = new Button(new TextureRegionDrawable(Assets.buildScreenAtlas.findRegion("rotateLeft_up")),
				  new TextureRegionDrawable(Assets.buildScreenAtlas.findRegion("rotateLeft_down")));
		rotateBtnLeftBodyParts.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Turns every slot one step. The preview rotation is angle * 90 - 90, so angle 0
				// shows -90 degrees, the starting rotation the buttons get below.
				for (int i = 0; i < 4; i++) {
					tri_deg[i]++;
					tri_deg[i] = tri_deg[i] % 4;
				}
				alumTriangle.setRotation(tri_deg[0] * 90 - 90);
				ironTriangle.setRotation(tri_deg[1] * 90 - 90);
				titanTriangle.setRotation(tri_deg[3] * 90 - 90);
				goldTriangle.setRotation(tri_deg[2] * 90 - 90);
				super.clicked(event, x, y);
			}	
		});

		rotateBtnRightBodyParts = new Button(new TextureRegionDrawable(Assets.buildScreenAtlas.findRegion("rotateRight_up")),
				  new TextureRegionDrawable(Assets.buildScreenAtlas.findRegion("rotateRight_down")));
		rotateBtnRightBodyParts.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Java's % keeps the sign of the left operand, so stepping back adds 3 instead of
				// subtracting 1 (0+3 = 3, i.e. 3 mod 4). A right click turns one triangle alone, so
				// the slots can differ and any of them can be at 0.
				for (int i = 0; i < 4; i++) {
					tri_deg[i] += 3;
					tri_deg[i] = tri_deg[i] % 4;
				}
				
				alumTriangle.setRotation(tri_deg[0] * 90 - 90);
				ironTriangle.setRotation(tri_deg[1] * 90 - 90);
				titanTriangle.setRotation(tri_deg[3] * 90 - 90);
				goldTriangle.setRotation(tri_deg[2] * 90 - 90);
				super.clicked(event, x, y);
			}
		});

		
		bodyPartsTable.row();
		alumSquare = new BodyPartButton(new TextureRegionDrawable(new TextureRegion(Assets.aluminumSquare)), game.squareCount[0]);
		// Buys an aluminium square, material 1, only if stock remains and no part is in hand, then
		// lowers the stock and the label. Testing elementCreated here as well keeps stock from
		// being spent when createSquare would skip creation.
		alumSquare.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				scrollPane.getListeners().clear();
				Vector3 vec3 = new Vector3(Gdx.input.getX(), Gdx.input.getY(), 0);
				vec3 = stage.getCamera().unproject(vec3);
				if(game.squareCount[0] >= 1 && !elementCreated){
					createSquare(1, vec3.x/7, vec3.y/7);
					game.squareCount[0]--;
					alumSquare.setCount(game.squareCount[0]);
				}
				return super.touchDown(event, x, y, pointer, button);
			}
		});		
		SquarePartButtons.add(alumSquare);
		bodyPartsTable.add(alumSquare).width(60).height(60).padTop(100);
  		bodyPartsTable.row();
  		
  		alumTriangle.setRotation(-90);
		// Buys an aluminium triangle at the angle held in slot 0, spending triangle stock slot 0.
		alumTriangle.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				scrollPane.getListeners().clear();
				Vector3 vec3 = new Vector3(Gdx.input.getX(), Gdx.input.getY(), 0);
				vec3 = stage.getCamera().unproject(vec3);
				if(game.triCount[0] >= 1 && !elementCreated){
					createTriangle(game.aluminum, tri_deg[0], vec3.x/7, vec3.y/7);
					game.triCount[0]--;
					alumTriangle.setCount(game.triCount[0]);
				}
				return super.touchDown(event, x, y, pointer, button);
			}
		});		
		TrianglePartButtons.add(alumTriangle);
		// A right click turns only this button's slot, one step.
		alumTriangle.addListener(new ClickListener(Buttons.RIGHT) {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				tri_deg[0]++;
				tri_deg[0] = tri_deg[0] % 4;
				alumTriangle.setRotation(tri_deg[0] * 90-90);
			}
		});
		bodyPartsTable.add(alumTriangle).width(60).height(60).padTop(50);

  		bodyPartsTable.row();  		
		ironSquare = new BodyPartButton(new TextureRegionDrawable(new TextureRegion(Assets.ironSquare)), game.squareCount[1]);
		// Iron square: material 2, stock slot 1.
		ironSquare.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				scrollPane.getListeners().clear();
				Vector3 vec3 = new Vector3(Gdx.input.getX(), Gdx.input.getY(), 0);
				vec3 = stage.getCamera().unproject(vec3);
				if(game.squareCount[1] >= 1  && !elementCreated){
					createSquare(2, vec3.x/7, vec3.y/7);				
					game.squareCount[1]--;
					ironSquare.setCount(game.squareCount[1]);
				}
				return super.touchDown(event, x, y, pointer, button);
			}
		});
		bodyPartsTable.add(ironSquare).width(60).height(60).padTop(50);		
  		bodyPartsTable.row();
  		SquarePartButtons.add(ironSquare);
  		
  		ironTriangle.setTransform(true);
  		ironTriangle.setOrigin(30, 30);	
  		ironTriangle.setRotation(-90);
  		// Iron triangle: angle from slot 1, stock slot 1.
  		ironTriangle.addListener(new ClickListener() {
  			@Override
  			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
  				scrollPane.getListeners().clear();
  				Vector3 vec3 = new Vector3(Gdx.input.getX(), Gdx.input.getY(), 0);
  				vec3 = stage.getCamera().unproject(vec3);
  				if(game.triCount[1] >= 1 && !elementCreated){
  					createTriangle(game.iron, tri_deg[1], vec3.x/7, vec3.y/7);
  					game.triCount[1]--;
  					ironTriangle.setCount(game.triCount[1]);
  				}
  				return super.touchDown(event, x, y, pointer, button);
  			}
  		});		
  		TrianglePartButtons.add(ironTriangle);
  		ironTriangle.addListener(new ClickListener(Buttons.RIGHT) {
  			@Override
  			public void clicked(InputEvent event, float x, float y) {
  				super.clicked(event, x, y);
  				tri_deg[1]++;
  				tri_deg[1] = tri_deg[1] % 4;
  				ironTriangle.setRotation(tri_deg[1] * 90-90);
  			}
  		});
  		bodyPartsTable.add(ironTriangle).width(60).height(60).padTop(50);			
  		
  		bodyPartsTable.row();
		titanSquare = new BodyPartButton(new TextureRegionDrawable(new TextureRegion(Assets.titanSquare)), game.squareCount[2]);
		// Titan square: material 4, but stock slot 2.
		titanSquare.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				scrollPane.getListeners().clear();
				Vector3 vec3 = new Vector3(Gdx.input.getX(), Gdx.input.getY(), 0);
				vec3 = stage.getCamera().unproject(vec3);
				if(game.squareCount[2] >= 1 && !elementCreated){
					createSquare(4, vec3.x/7, vec3.y/7);
					game.squareCount[2]--;
					titanSquare.setCount(game.squareCount[2]);
				}
				return super.touchDown(event, x, y, pointer, button);
			}
		});
		bodyPartsTable.add(titanSquare).width(60).height(60).padTop(50);		
  		bodyPartsTable.row();
  		SquarePartButtons.add(titanSquare);
  		
 		titanTriangle.setTransform(true);
 		titanTriangle.setOrigin(30, 30);	
 		titanTriangle.setRotation(-90);
 		// Titan triangle: angle from slot 3, stock from slot 2.
 		titanTriangle.addListener(new ClickListener() {
 			@Override
 			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
 				scrollPane.getListeners().clear();
 				Vector3 vec3 = new Vector3(Gdx.input.getX(), Gdx.input.getY(), 0);
 				vec3 = stage.getCamera().unproject(vec3);
 				if(game.triCount[2] >= 1 && !elementCreated){
 					createTriangle(game.titan, tri_deg[3], vec3.x/7, vec3.y/7);
 					game.triCount[2]--;
 					titanTriangle.setCount(game.triCount[2]);
 				}
 				return super.touchDown(event, x, y, pointer, button);
 			}
 		});		
 		TrianglePartButtons.add(titanTriangle);
 		titanTriangle.addListener(new ClickListener(Buttons.RIGHT) {
 			@Override
 			public void clicked(InputEvent event, float x, float y) {
 				super.clicked(event, x, y);
 				tri_deg[3]++;
 				tri_deg[3] = tri_deg[3] % 4;
 				titanTriangle.setRotation(tri_deg[3] * 90-90);
 			}
 		});		
 		bodyPartsTable.add(titanTriangle).width(60).height(60).padTop(50);					
  		
  		bodyPartsTable.row();
  		
		goldSquare = new BodyPartButton(new TextureRegionDrawable(new TextureRegion(Assets.goldSquare)), game.squareCount[3]);
  		// Gold square: material 3, stock slot 3.
  		goldSquare.addListener(new ClickListener() {
  			@Override
  			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
  				scrollPane.getListeners().clear();
  				Vector3 vec3 = new Vector3(Gdx.input.getX(), Gdx.input.getY(), 0);
  				vec3 = stage.getCamera().unproject(vec3);
  				if(game.squareCount[3] >= 1 && !elementCreated){
  					createSquare(3, vec3.x/7, vec3.y/7);
  					game.squareCount[3]--;
  					goldSquare.setCount(game.squareCount[3]);
  				}
  				return super.touchDown(event, x, y, pointer, button);
  			}
  		});
  		bodyPartsTable.add(goldSquare).width(60).height(60).padTop(50);		
  		bodyPartsTable.row();
  		SquarePartButtons.add(goldSquare);
  		
  		goldTriangle.setTransform(true);
  		goldTriangle.setOrigin(30, 30);	
  		goldTriangle.setRotation(-90);
  		// Gold triangle: angle from slot 2, stock from slot 3.
  		goldTriangle.addListener(new ClickListener() {
  			@Override
  			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
  				scrollPane.getListeners().clear();
  				Vector3 vec3 = new Vector3(Gdx.input.getX(), Gdx.input.getY(), 0);
  				vec3 = stage.getCamera().unproject(vec3);
  				if(game.triCount[3] >= 1 && !elementCreated){
  					createTriangle(game.gold, tri_deg[2], vec3.x/7, vec3.y/7);
  					game.triCount[3]--;
  					goldTriangle.setCount(game.triCount[3]);
  				}
  				return super.touchDown(event, x, y, pointer, button);
  			}
  		});		
  		TrianglePartButtons.add(goldTriangle);
  		goldTriangle.addListener(new ClickListener(Buttons.RIGHT) {
  			@Override
  			public void clicked(InputEvent event, float x, float y) {
  				super.clicked(event, x, y);
  				tri_deg[2]++;
  				tri_deg[2] = tri_deg[2] % 4;
  				goldTriangle.setRotation(tri_deg[2] * 90-90);
  			}
  		});		
  		bodyPartsTable.add(goldTriangle).width(60).height(60).padTop(50);	
  		bodyPartsTable.row();
  		
  		bodyPartsTable.add(backBtnBodyParts).width(120).height(60);
  		bodyPartsTable.row();
  		bodyPartsTable.add(rotateBtnLeftBodyParts).width(60).height(60);	
  		bodyPartsTable.row();
  		bodyPartsTable.add(rotateBtnRightBodyParts).width(60).height(60);	
  		bodyPartsTable.row();
  		
		bodyPartsTable.pack(); 
	}

	/**
	 * Swaps every hull-list image for ones from the atlas reloaded in show.
	 */
	public void updateBodyPartsList(){
		backBtnBodyParts.getStyle().up 				= new TextureRegionDrawable(Assets.buildScreenAtlas.findRegion("back_small"));
		backBtnBodyParts.getStyle().down 			= new TextureRegionDrawable(Assets.buildScreenAtlas.findRegion("back_small_down"));
		alumTriangle.getStyle().up 					= new TextureRegionDrawable(new TextureRegion(Assets.aluminumTriangle));
		ironTriangle.getStyle().up 					= new TextureRegionDrawable(new TextureRegion(Assets.ironTriangle));
		titanTriangle.getStyle().up 				= new TextureRegionDrawable(new TextureRegion(Assets.titanTriangle));
		goldTriangle.getStyle().up 					= new TextureRegionDrawable(new TextureRegion(Assets.goldTriangle));
		rotateBtnLeftBodyParts.getStyle().up 		= new TextureRegionDrawable(Assets.buildScreenAtlas.findRegion("rotateLeft_up"));
		rotateBtnLeftBodyParts.getStyle().down 		= new TextureRegionDrawable(Assets.buildScreenAtlas.findRegion("rotateLeft_down"));
		rotateBtnRightBodyParts.getStyle().up 		= new TextureRegionDrawable(Assets.buildScreenAtlas.findRegion("rotateRight_up"));
		rotateBtnRightBodyParts.getStyle().down 	= new TextureRegionDrawable(Assets.buildScreenAtlas.findRegion("rotateRight_down"));
		alumSquare.getStyle().up 					= new TextureRegionDrawable(new TextureRegion(Assets.aluminumSquare));
		ironSquare.getStyle().up 					= new TextureRegionDrawable(new TextureRegion(Assets.ironSquare));
		titanSquare.getStyle().up					= new TextureRegionDrawable(new TextureRegion(Assets.titanSquare));
		goldSquare.getStyle().up 					= new TextureRegionDrawable(new TextureRegion(Assets.goldSquare));
	}


    /**
     * Rebuilds the ship from the saved string. The cabin square is placed first at cell (5, 5) so
     * attachSavedPart makes it the cabin and sets the heart there. The string holds four 121-value
     * grids in the order save writes them, parts, motors, artillery and materials, each running
     * from row 10 down to row 0 and column 0 to 10. The parts are read first, then k jumps ahead
     * to the materials so bodies get the right material, then k steps back to the motors and
     * weapons.
     */
    private void createSaveShip() {
        bodyParts[5][5] = 2;
        createSquare(1, 5.5f, 5.5f);
        addBody = squares.get(squares.size() - 1).getBody();
        addBody.setType(BodyDef.BodyType.StaticBody);
        attachSavedPart();
        // Splitting on single spaces drops the trailing empty token left by the final space that
        // save writes.
        String str = game.getString("data");
        String[] values;
        values = str.split(" ");
        int k = 0;
        for (int j = 10; j >= 0; j--) {
            for (int i = 0; i < 11; i++) {
                // A token that is not a number ends loading here; at this point no body other than
                // the cabin has been created.
                if (!values[k].matches("-?\\d+(\\.\\d+)?")) {
                    bodyParts[i][j] = 0;
                    return;
                }
                bodyParts[i][j] = Integer.parseInt(values[k]);
                k++;
            }
        }
        // Set again after parsing so the centre cell is the cabin whatever the string held there.
        bodyParts[5][5] = 2;
        // materials are stored after the parts, motors and artillery grids
        k += 242;
        // After the parts k is 121; adding 242 skips the motor and weapon grids to reach the
        // materials at 363, and this loop leaves k at 484.
        for (int j = 10; j >= 0; j--) {
            for (int i = 0; i < 11; i++) {
                bodyMaterials[i][j] = Integer.parseInt(values[k]);
                // Square cells, code 1, are created with their material; the cabin cell holds 2
                // and is skipped because it already exists. Each new body is made static and
                // recorded without a connection check.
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
        k -= 363;
        // k is now 484 - 363 = 121, the start of the motor grid; the weapon grid follows at 242.
        for (int j = 10; j >= 0; j--) {
            for (int i = 0; i < 11; i++) {
                extraMotors[i][j] = Integer.parseInt(values[k]);
                // The code's block of eight picks the kind, 1 to 8 Rocket, 9 to 16 FutureJet, 17
                // to 24 SpaceJet and 25 to 32 GoldJet, at the same prices as the buy buttons. The
                // motor is made static at the cell centre and turned by (code - 1) % 8 eighths of
                // a turn, so code 11 gives 2 * π/4 = π/2.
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
                // Weapon codes come in blocks of eight per kind: 1 to 8 Gun, 9 to 16 Machinegun,
                // 17 to 24 Shotgun, 25 to 32 Lasergun, 33 to 40 Rocketgun. setAngle gets code - 1,
                // and the body is turned to code * π/4 - π/4, so code 10 gives 9π/4.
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
                    // The tag artillery makes catchPart and the touch-up handlers treat this body
                    // as a weapon.
                    artillery.setUserData("artillery");
                }
                k++;
            }
        }
    }
    /**
     * One frame: pin the menu buttons, step physics, draw the world and the UI, then apply the
     * deferred weapon, hull-part and motor flags, destroy the released joint and the queued
     * bodies, and run the connection check. All body changes happen after world.step, so the world
     * is not locked when they run.
     */
    @Override
    public void render(float deltaTime) {
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // Overrides the table layout for the back and rotate buttons, the last children of their
        // tables, placing them against the table's height minus the scroll offset every frame.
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

        // With no hull left, the next square placed becomes the cabin again.
        if (squares.size() == 0 && triangles.size() == 0) {
            firstBody = true;
        }
        // Steps by the frame's delta with 8 velocity and 3 position iterations.
        world.step(deltaTime, 8, 3);
        batch.setProjectionMatrix(stage.getCamera().combined);
        batch.begin();
        bgSprite.setPosition(-bgSprite.getWidth() / 2 + 38, -bgSprite.getHeight() / 2 + 43);
        bgSprite.draw(batch);
        gridSprite.setPosition(-cubeSize * 0.8f, -cubeSize);
        gridSprite.draw(batch);
        // nextInt(200) == 100 gives a 1 in 200 chance per frame; the new walker starts at the left
        // edge moving right at 8 units per second, or at the right edge moving left.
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
        // Walkers are removed after this frame's draw, once they are 40 units past the right edge
        // or 30 past the left.
        Iterator<Scientist> scientistIter = scientists.iterator();
        while (scientistIter.hasNext()) {
            Scientist scientist = scientistIter.next();
            if (scientist.vX > 0 && scientist.x > stage.getWidth() / 2 + 40) {
                scientistIter.remove();
            }
            if (scientist.vX < 0 && scientist.x < -stage.getWidth() / 2 - 30) {
                scientistIter.remove();
            }
        }
        stairSprite.setPosition(gridSprite.getX() - stairSprite.getWidth() * 0.8f, -stage.getHeight() / 2 + 37);
        stairSprite.draw(batch);
        // Motors are drawn under the hull parts and weapons over them; soldering effects sit
        // between hull and weapons, and disappear effects go on top.
        for (Motor motor : motors) {
            motor.draw(batch, cubeSize);
        }
        for (Triangle triangle : triangles) {
            triangle.draw(batch, cubeSize);
        }
        for (Square square : squares) {
            square.draw(batch, cubeSize);
        }
        // Walking backwards lets removeIndex drop a finished effect without skipping the next one.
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
        for (int i = effects2.size - 1; i >= 0; i--) {
            ParticleEffectPool.PooledEffect effect = effects2.get(i);
            effect.draw(batch, deltaTime);
            if (effect.isComplete()) {
                effect.free();
                effects2.removeIndex(i);
            }
        }
        // Highlights the cell under the part in hand. The % 12 and / 12 tests together accept
        // truncated coordinates 0 to 10, so nothing is drawn off the grid; x 4.7 gives 4 and a
        // highlight at 2.8 + 4 * 7 - 3.5 = 27.3.
        if (elementCreated && currElement != null) {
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
        // The button background is drawn with the UI stage's batch before the stage itself, so it
        // sits behind the buttons.
        buttonBg.draw(buttonStage.getBatch());
        buttonStage.getBatch().end();
        //draw buttons
        buttonStage.draw();
        stage.act(deltaTime);
        stage.draw();
        buttonStage.act(deltaTime);
        // Dynamic triangles are reset to rotation 0 every frame so dragging never turns them;
        // their orientation lives in the Triangle's own angle, which canConnect and attachPart
        // read.
        for (Triangle triangle : triangles) {
            if (triangle.getBody().getType().equals(BodyDef.BodyType.DynamicBody)) {
                triangle.getBody().setTransform(triangle.getX(), triangle.getY(), 0);
            }
        }
        // Weapons are forced back to their own angle every frame in the same way.
        for (Artillery artl : artilleries) {
            artl.getBody().setTransform(artl.getBody().getPosition(), artl.getAngle());
        }
        // A released weapon is snapped to the centre of the cell under it and fixed. It stays only
        // if that cell has a hull part and no weapon yet, and then the cell stores getSaveAngle;
        // otherwise its price is refunded and the body is queued for removal. The newest weapon in
        // the list is taken to be the one released.
        if (addArtillery) {
            saved = false;
            Body artl = artilleries.get(artilleries.size() - 1).getBody();
            // Truncation picks the cell: (3.8, 6.2) becomes (3.5, 6.5), in cell (3, 6).
            artl.setTransform((int) artl.getPosition().x + 0.5f, (int) artl.getPosition().y + 0.5f,
                    artl.getAngle());
            artl.setType(BodyDef.BodyType.StaticBody);
            int aX = (int) artl.getPosition().x;
            int aY = (int) artl.getPosition().y;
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
        // attachPart clears addPart and addBody once it has placed or rejected the part.
        if (addPart && addBody != null) {
            attachPart();
        }
        // Fixes the newest motor at the cell beginContact chose, as a static sensor, turned by
        // (code - 1) % 8 eighths of a turn: side 1, above, gives 0 and side 3, left, gives π/2.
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
        // A catch lifts or deletes parts, so the connection check runs on the frame after it
        // rather than waiting for the timer.
        if (checkInAirParts) {
            checkInAir();
            checkInAirParts = false;
        }
        // The joint is destroyed here, after the step, rather than in the touch-up handlers.
        if (checkUserData(mouseJoint, "delete")) {
            mouseJoint.setUserData(null);
            world.destroyJoint(mouseJoint);
            mouseJoint = null;
        }
        // Each queued body has its user data cleared before destruction and is removed from the
        // queue, so the queue is empty after every frame.
        for (Iterator<Body> iter = removeBodies.iterator(); iter.hasNext();) {
            Body body = iter.next();
            body.setUserData(null);
            if (body != null) {
                world.destroyBody(body);
            }
            iter.remove();
        }
        // The timed check also catches parts cut off by changes that did not request one.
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
        // The balance is drawn as a truncated integer next to a coin at the top of the UI.
        Assets.coinSprite.setSize(30, 30);
        Assets.coinSprite.setPosition(150, buttonStage.getHeight() - Assets.coinSprite.getHeight() * 1.1f);
        Assets.coinSprite.draw(buttonStage.getBatch());
        Assets.font26.setColor(1f, 0.8f, 0f, 1f);
        Assets.font26.draw(buttonStage.getBatch(), Integer.toString((int) Credits),
                190,
                buttonStage.getHeight() - Assets.coinSprite.getHeight() * 0.35f);
        buttonStage.getBatch().end();
    }


	
	/**
	 * Settles a released hull body. The first square becomes the cabin: snapped, fixed, stored as
	 * code 2 with material 0, and its cell becomes the heart. Later parts must pass canConnect;
	 * otherwise the part goes back to stock, its body is queued for removal and the labels
	 * refresh. Connected parts record code 1 for squares or angle + 5 for triangles, with their
	 * material. The newest square or triangle is read, relying on the part in hand being last in
	 * its list.
	 */
	private void attachPart()
	{
		if (firstBody && checkUserData(addBody, "square"))
		{
			saved = false;
			// The heart is taken from the truncated position before the bounds test.
			int i = (int) addBody.getPosition().x;
			int j = (int) addBody.getPosition().y;
			heartX = i;
			heartY = j; 
			
			
			if (i >= 0 && i < 11 && j >= 0 && j < 11)
			{
				addBody.setTransform((int) addBody.getPosition().x + 0.5f, (int) addBody.getPosition().y + 0.5f, 0);
				
				addBody.setType(BodyDef.BodyType.StaticBody);
				
				// The first square becomes the cabin
				if (checkUserData(addBody, "square"))
				{
					bodyParts[(int) addBody.getPosition().x][(int) addBody.getPosition().y] = 2;
					bodyMaterials[(int) addBody.getPosition().x][(int) addBody.getPosition().y] = 0;
					
					for (Square s : squares)
					{
						if (s.getBody().equals(addBody))
						{
							s.isCabin = true;
							
							break;
						}
					}
				}
				
				
				addPart = false;
				elementCreated = false;
				
				firstBody = false;
				
				addBody = null;

			}		
		}
		else
		{
			// If the part cannot connect, discard it and return it to the stock; otherwise add it to the lookup table. Triangles store their angle
						
			if (!canConnect())
			{
				addDisappearEffect(addBody.getPosition().x * 7, addBody.getPosition().y * 7);
				if (checkUserData(addBody, "square"))
				{
					// Material 3, gold, returns to stock slot 3 and material 4, titan, to slot 2,
					// matching the buttons' slots.
					switch(squares.get(squares.size() - 1).getMaterialIndex())
					{
					case 1: game.squareCount[0]++;
							break;
					case 2: game.squareCount[1]++;
							break;
					case 3: game.squareCount[3]++;
							break;
					case 4: game.squareCount[2]++;
							break;
					}
					
					removeBodies.add(squares.get(squares.size() - 1).getBody());
					
					squares.remove(squares.size() - 1);
				}
				
				else if (checkUserData(addBody, "triangle"))
				{
					switch(triangles.get(triangles.size() - 1).getMaterialIndex())
					{
					case 1: game.triCount[0]++;
							break;
					case 2: game.triCount[1]++;
							break;
					case 3: game.triCount[3]++;
							break;
					case 4: game.triCount[2]++;
							break;
					}
					
					removeBodies.add(triangles.get(triangles.size() - 1).getBody());
					
					triangles.remove(triangles.size() - 1);
				}
				
				
				
				// Labels are refreshed from the stock using each button's index in its list, which
				// follows the slot order aluminium, iron, titan, gold.
				for (BodyPartButton b : SquarePartButtons)
				{
					b.setCount(game.squareCount[SquarePartButtons.indexOf(b)]);
				}
				
				for (BodyPartButton b : TrianglePartButtons)
				{
					b.setCount(game.triCount[TrianglePartButtons.indexOf(b)]);
				}
				
				addPart = false;
				addBody = null;
				elementCreated = false;
					
			}
			else
			{
				// canConnect has already snapped the body to its cell centre and made it static,
				// so the truncated position is the cell.
				saved = false;
				int i = (int)addBody.getPosition().x;
				int j = (int) addBody.getPosition().y;
				
				if (i >= 0 && i < 11 && j >= 0 && j < 11)
				{
					if (checkUserData(addBody, "square"))
					{
						bodyParts[(int)addBody.getPosition().x][(int)addBody.getPosition().y] = 1;
						bodyMaterials[(int)addBody.getPosition().x][(int) addBody.getPosition().y] = squares.get(squares.size()-1).getMaterialIndex();
									
					}
					
					else if (checkUserData(addBody, "triangle"))
					{
						// A triangle's angle 0 to 3 is stored as code 5 to 8, the values wave and
						// canConnect test.
						bodyParts[(int)addBody.getPosition().x][(int)addBody.getPosition().y] = triangles.get(triangles.size()-1).getAngle()+5;
						bodyMaterials[(int)addBody.getPosition().x][(int)addBody.getPosition().y] = triangles.get(triangles.size()-1).getMaterialIndex();
					}
					
					addPart = false;
					elementCreated = false;
					
					firstBody = false;
					
					addBody = null;
	
				}		
			}	
		}
	}

	
	/**
	 * Loading counterpart of attachPart: records each rebuilt part in the grids without
	 * canConnect, soldering effects, refunds or changes to saved, so every stored part is placed
	 * whether or not it touches the hull.
	 */
	private void attachSavedPart()
	{
		if (firstBody && checkUserData(addBody, "square"))
		{
			int i = (int) addBody.getPosition().x;
			int j = (int) addBody.getPosition().y;
			heartX = i;
			heartY = j; 
			
			if (i >= 0 && i < 11 && j >= 0 && j < 11)
			{
				addBody.setTransform((int) addBody.getPosition().x + 0.5f, (int) addBody.getPosition().y + 0.5f, 0);
				
				addBody.setType(BodyDef.BodyType.StaticBody);
				
				// The first square becomes the cabin
				if (checkUserData(addBody, "square"))
				{
					bodyParts[(int) addBody.getPosition().x][(int) addBody.getPosition().y] = 2;
					bodyMaterials[(int) addBody.getPosition().x][(int) addBody.getPosition().y] = 0;
					
					for (Square s : squares)
					{
						if (s.getBody().equals(addBody))
						{
							s.isCabin = true;

							break;
						}
					}
				}
				
				addPart = false;
				elementCreated = false;
				
				firstBody = false;
				
				addBody = null;

			}		
		}
		else
		{

			int i = (int)addBody.getPosition().x;
			int j = (int) addBody.getPosition().y;
			
			if (i >= 0 && i < 11 && j >= 0 && j < 11)
			{
				if (checkUserData(addBody, "square"))
				{
					bodyParts[(int)addBody.getPosition().x][(int)addBody.getPosition().y] = 1;
					bodyMaterials[(int)addBody.getPosition().x][(int) addBody.getPosition().y] = squares.get(squares.size()-1).getMaterialIndex();
								
				}
				
				else if (checkUserData(addBody, "triangle"))
				{
					bodyParts[(int)addBody.getPosition().x][(int)addBody.getPosition().y] = triangles.get(triangles.size()-1).getAngle()+5;
					bodyMaterials[(int)addBody.getPosition().x][(int)addBody.getPosition().y] = triangles.get(triangles.size()-1).getMaterialIndex();
				}
				
				addPart = false;
				elementCreated = false;
				
				firstBody = false;
				
				addBody = null;

			}		
		}
	}
	
	/**
	 * Removes hull parts no longer joined to the cabin. A copy of the grid is flooded from the
	 * heart, which zeroes every reachable cell; any cell still nonzero is cut off, so its square
	 * or triangle is queued for removal, its weapon and motors are refunded, its material returns
	 * to stock and the real grid cell is cleared. If the heart cell is empty nothing is zeroed and
	 * every part counts as cut off.
	 */
	private void checkInAir()
	{
		int[][] copy = new int[11][11];
		for (int l=0; l<11; l++)
		{
			for (int k=0; k<11; k++)
			{
				copy[l][k] = bodyParts[l][k];
			}
		}
		
		wave(copy, heartX, heartY);
		
		for (int l=0; l<11; l++)
		{
			for (int k=0; k<11; k++)
			{
				if (copy[l][k] != 0)
				{
					for (Square s: squares)
					{
						// Parts are matched to the cell by truncated position, and the loop breaks
						// right after removing so the for-each never continues over the changed
						// list.
						if ((int)s.getX() == l && (int)s.getY() == k)
						{
							removeBodies.add(s.getBody());
							
							removeExtraArtillerySquare(l, k);
							
							addDisappearEffect((l+0.5f) * 7, (k+0.5f) * 7);

							
							switch(s.getMaterialIndex())
							{
							case 1: game.squareCount[0]++;
									break;
							case 2: game.squareCount[1]++;
									break;
							case 3: game.squareCount[3]++;
									break;
							case 4: game.squareCount[2]++;
									break;
							}
							
							
							squares.remove(s);
							
							break;
						}
					}
					
					for (Triangle t: triangles)
					{
						if ((int)t.getX() == l && (int)t.getY() == k)
						{
							removeBodies.add(t.getBody());
							
							removeExtraArtilleryTriangle(l, k);
							addDisappearEffect((l+0.5f) * 7, (k+0.5f) * 7);

							switch(t.getMaterialIndex())
							{
							case 1: game.triCount[0]++;
									break;
							case 2: game.triCount[1]++;
									break;
							case 3: game.triCount[3]++;
							 		break;
							case 4: game.triCount[2]++;
									break;
							}
							
							triangles.remove(t);
							break;
						}
					}
					bodyParts[l][k] = 0;
				}
			}
		}
		
	}
	
	/**
	 * Recursive flood fill over the copy. A cell is zeroed when visited, and the fill only crosses
	 * between two flat sides: squares and the cabin have four, triangle 5 has left and bottom, 6
	 * right and bottom, 7 right and top, 8 left and top. Zeroing before recursing stops revisits,
	 * so the recursion makes at most 121 visits.
	 */
	private void wave(int[][] copy, int x, int y)
	{
		if (x >=0 && x < 11 && y >= 0 && y < 11)
		{
			// A square cell passes the wave on through all four sides
			if (copy[x][y] == 1 || copy[x][y] == 2 )
			{
				copy[x][y] = 0;
				
				// A right neighbour joins only if its left side is flat, codes 1, 2, 5 or 8;
				// likewise the left neighbour needs 6 or 7, the one below 7 or 8, and the one
				// above 5 or 6.
				if (x < 10 && ( copy[x+1][y] == 1 || 
				   copy[x+1][y] == 2 || copy[x+1][y] == 5 || copy[x+1][y] == 8))		wave(copy, x+1, y); 
				if (x > 0 && ( copy[x-1][y] == 1 || 
				   copy[x-1][y] == 2 || copy[x-1][y] == 6 || copy[x-1][y] == 7))		wave(copy, x-1, y);
				if (y > 0 && ( copy[x][y-1] == 1 || 
				   copy[x][y-1] == 2 || copy[x][y-1] == 7 || copy[x][y-1] == 8)) 		wave(copy, x, y-1);
				if (y < 10 && ( copy[x][y+1] == 1 || 
				   copy[x][y+1] == 2 || copy[x][y+1] == 5 || copy[x][y+1] == 6)) 		wave(copy, x, y+1);
			}
			
			
			// A triangle cell passes the wave on only through its two straight sides
			else if ((copy[x][y] >= 5 && copy[x][y] <= 8))
			{
				// These four tests run in sequence, but the first match zeroes the cell, so none
				// of the later tests match afterwards.
				if (copy[x][y] == 5)
				{
					copy[x][y] = 0;
					if (x > 0 && (copy[x-1][y] == 1 || copy[x-1][y] == 2 || copy[x-1][y] == 6 
							|| copy[x-1][y] == 7))																	wave(copy, x-1, y);
					if (y > 0 && (copy[x][y-1] == 1 || copy[x][y-1] == 2  || copy[x][y-1] == 7 
							|| copy[x][y-1] == 8))																	wave(copy, x, y-1);
				}
				
				if (copy[x][y] == 6)
				{
					copy[x][y] = 0;
					if (x < 10 && (copy[x+1][y] == 1 || copy[x+1][y] == 2 || copy[x+1][y] == 5 
							|| copy[x+1][y] == 8))																	
					{
						wave(copy, x+1, y);
					}

					if (y > 0 && (copy[x][y-1] == 1 || copy[x][y-1] == 2  || copy[x][y-1] == 2 
							|| copy[x][y-1] == 7 || copy[x][y-1] == 8))												wave(copy, x, y-1);
				}
				
				if (copy[x][y] == 7)
				{
					copy[x][y] = 0;
					
					if (x < 10 && (copy[x+1][y] == 1 || copy[x+1][y] == 2 || copy[x+1][y] == 5 
							|| copy[x+1][y] == 8))																	wave(copy, x+1, y);
					
					if (y < 10 && (copy[x][y+1] == 1 || copy[x][y+1] == 2 || copy[x][y+1] == 5 
							|| copy[x][y+1] == 6))																	wave(copy, x, y+1);
				}
				
				if (copy[x][y] == 8)
				{
					copy[x][y] = 0;
					
					if (x > 0 && (copy[x-1][y] == 1 || copy[x-1][y] == 2 || copy[x-1][y] == 6 
							|| copy[x-1][y] == 7))																	wave(copy, x-1, y);
					if (y < 10 && (copy[x][y+1] == 1 || copy[x][y+1] == 2 || copy[x][y+1] == 5 
							|| copy[x][y+1] == 6))																	wave(copy, x, y+1);
				}
			}
		}
	}
	
	/**
	 * Refunds and queues for removal what is mounted on a triangle cell: a weapon in the cell
	 * itself, then motors whose side code fits the triangle's code, in its own cell or on the
	 * neighbours across its straight sides. Objects are found by exact centre coordinates, such as
	 * a left neighbour's motor at (i - 0.5, j + 0.5).
	 */
	private void removeExtraArtilleryTriangle(int i, int j)
	{
		//Artillery first:
		if (extraArtillery[i][j] >= 1 && extraArtillery[i][j] <= 40)
		{
				// Each loop breaks right after removing from the list it iterates, so the for-each
				// never continues over the changed list.
				for (Artillery a : artilleries)
				{
					if (a.getX() == i+ 0.5f && a.getY() == j+ 0.5f)
					{
						extraArtillery[i][j] = 0;

						a.getBody().setUserData(null);
						removeBodies.add(a.getBody());
						Credits += a.getPrice();
						
						artilleries.remove(a);
						break;
					}
				}
		}
		
		// Then motors on the triangle's cell and on the neighbours along its straight sides
		if (bodyParts[i][j] % 8 == 5)
		{
			// For code 5 the left neighbour's motor must have side 3, the lower one side 5, and
			// the triangle's own motor side 8, which is 0 modulo 8.
			if (i > 0 && extraMotors[i-1][j] % 8 == 3)
			{
				for (Motor m: motors)
				{
					if (m.getX() == i-0.5f && m.getY() == j + 0.5f)
					{
						extraMotors[i-1][j] = 0;
						m.getBody().setUserData(null);
						removeBodies.add(m.getBody());
						Credits += m.getPrice();
						
						motors.remove(m);
						break;
					}
				}
			}
			
			if (j > 0 && extraMotors[i][j-1] % 8 == 5)
			{
				for (Motor m: motors)
				{
					if (m.getX() == i+0.5f && m.getY() == j - 0.5f)
					{
						extraMotors[i][j-1] = 0;
						m.getBody().setUserData(null);
						removeBodies.add(m.getBody());
						Credits += m.getPrice();
						
						motors.remove(m);
						break;
					}
				}
			}
			
			if (extraMotors[i][j] % 8 == 0)
			{
				for (Motor m: motors)
				{
					if (m.getX() == i+0.5f && m.getY() == j+0.5f)
					{
						extraMotors[i][j] = 0;
						m.getBody().setUserData(null);
						removeBodies.add(m.getBody());
						Credits += m.getPrice();
						
						motors.remove(m);
						break;
					}
				}
			}
			
		}
		else if (bodyParts[i][j] == 6)
		{
			
			// Code 6: right neighbour side 7, lower neighbour side 5, own cell side 2.
			if (i < 10 && extraMotors[i+1][j] % 8 == 7)
			{
				for (Motor m: motors)
				{
					if (m.getX() == i+1.5f && m.getY() == j + 0.5f)
					{
						extraMotors[i+1][j] = 0;
						m.getBody().setUserData(null);
						removeBodies.add(m.getBody());
						Credits += m.getPrice();
						
						motors.remove(m);
						break;
					}
				}
			}
			
			if (j>0 && extraMotors[i][j-1] % 8 == 5)
			{
				for (Motor m: motors)
				{
					if (m.getX() == i+0.5f && m.getY() == j - 0.5f)
					{
						extraMotors[i][j-1] = 0;
						m.getBody().setUserData(null);
						removeBodies.add(m.getBody());
						Credits += m.getPrice();
						
						motors.remove(m);
						break;
					}
				}
			}
			
			if (extraMotors[i][j] % 8 == 2)
			{
				for (Motor m: motors)
				{
					if (m.getX() == i+0.5f && m.getY() == j+0.5f)
					{
						extraMotors[i][j] = 0;
						m.getBody().setUserData(null);
						removeBodies.add(m.getBody());
						Credits += m.getPrice();
						
						motors.remove(m);
						break;
					}
				}
			}
		}
		else if (bodyParts[i][j] == 7)
		{
			// Code 7: right neighbour side 7, upper neighbour side 1, own cell side 4.
			if (i < 10 && extraMotors[i+1][j] % 8 == 7)
			{
				for (Motor m: motors)
				{
					if (m.getX() == i+1.5f && m.getY() == j + 0.5f)
					{
						extraMotors[i+1][j] = 0;
						m.getBody().setUserData(null);
						removeBodies.add(m.getBody());
						Credits += m.getPrice();
						
						motors.remove(m);
						break;
					}
				}
			}
			
			if (j < 10 && extraMotors[i][j+1] % 8 == 1)
			{
				for (Motor m: motors)
				{
					if (m.getX() == i+0.5f && m.getY() == j + 1.5f)
					{
						extraMotors[i][j+1] = 0;
						m.getBody().setUserData(null);
						removeBodies.add(m.getBody());
						Credits += m.getPrice();
						
						motors.remove(m);
						break;
					}
				}
			}
			
			if (extraMotors[i][j] % 8 == 4)
			{
				for (Motor m: motors)
				{
					if (m.getX() == i+0.5f && m.getY() == j+0.5f)
					{
						extraMotors[i][j] = 0;
						m.getBody().setUserData(null);
						removeBodies.add(m.getBody());
						Credits += m.getPrice();
						
						motors.remove(m);
						break;
					}
				}
			}
			
		}
		else if (bodyParts[i][j] == 8)
		{
			// Code 8: left neighbour side 3, upper neighbour side 1, own cell side 6.
			if (i > 0 && extraMotors[i-1][j] % 8 == 3)
			{
				for (Motor m: motors)
				{
					if (m.getX() == i-0.5f && m.getY() == j + 0.5f)
					{
						extraMotors[i-1][j] = 0;
						m.getBody().setUserData(null);
						removeBodies.add(m.getBody());
						Credits += m.getPrice();
						
						motors.remove(m);
						break;
					}
				}
			}
			
			if (j < 10 && extraMotors[i][j+1] % 8 == 1)
			{
				for (Motor m: motors)
				{
					if (m.getX() == i+0.5f && m.getY() == j + 1.5f)
					{
						extraMotors[i][j+1] = 0;
						m.getBody().setUserData(null);
						removeBodies.add(m.getBody());
						Credits += m.getPrice();
						
						motors.remove(m);
						break;
					}
				}
			}
			
			if (extraMotors[i][j] % 8 == 6)
			{
				for (Motor m: motors)
				{
					if (m.getX() == i+0.5f && m.getY() == j+0.5f)
					{
						extraMotors[i][j] = 0;
						m.getBody().setUserData(null);
						removeBodies.add(m.getBody());
						Credits += m.getPrice();
						
						motors.remove(m);
						break;
					}
				}
			}
		}
	}
	


    /**
     * Same as the triangle version for a square cell: its weapon, then motors on all four
     * neighbours whose side faces it, left 3, right 7, above 1 and below 5. The square's own cell
     * is not checked for a motor, since beginContact never mounts one there for a square.
     */
    private void removeExtraArtillerySquare(int row, int column) {
        if (this.extraArtillery[row][column] >= 1 && this.extraArtillery[row][column] <= 40) {
            for (Artillery artillery1 : this.artilleries) {
                if (artillery1.getX() == ((float) row + 0.5f) && artillery1.getY() == ((float) column + 0.5f)) {
                    this.extraArtillery[row][column] = 0;
                    artillery1.getBody().setUserData(null);
                    this.removeBodies.add(artillery1.getBody());
                    this.Credits += artillery1.getPrice();
                    this.artilleries.remove(artillery1);
                    break;
                }
            }
        }
        if (row > 0 && this.extraMotors[row - 1][column] % 8 == 3) {
            for (Motor motor : this.motors) {
                if (motor.getX() == row - 0.5f && motor.getY() == column + 0.5f) {
                    this.extraMotors[row - 1][column] = 0;
                    motor.getBody().setUserData(null);
                    this.removeBodies.add(motor.getBody());
                    this.Credits += motor.getPrice();
                    this.motors.remove(motor);
                    break;
                }
            }
        }
        if (row < 10 && this.extraMotors[row + 1][column] % 8 == 7) {
            for (Motor motor : this.motors) {
                if (motor.getX() == row + 1.5f && motor.getY() == column + 0.5f) {
                    this.extraMotors[row + 1][column] = 0;
                    motor.getBody().setUserData(null);
                    this.removeBodies.add(motor.getBody());
                    this.Credits += motor.getPrice();
                    this.motors.remove(motor);
                    break;
                }
            }
        }
        if (column < 10 && this.extraMotors[row][column + 1] % 8 == 1) {
            for (Motor motor : this.motors) {
                if (motor.getX() == row + 0.5f && motor.getY() == column + 1.5f) {
                    this.extraMotors[row][column + 1] = 0;
                    motor.getBody().setUserData(null);
                    this.removeBodies.add(motor.getBody());
                    this.Credits += motor.getPrice();
                    this.motors.remove(motor);
                    break;
                }
            }
        }
        if (column > 0 && this.extraMotors[row][column - 1] % 8 == 5) {
            for (Motor motor : this.motors) {
                if (motor.getX() == row + 0.5f && motor.getY() == column - 0.5f) {
                    this.extraMotors[row][column - 1] = 0;
                    motor.getBody().setUserData(null);
                    this.removeBodies.add(motor.getBody());
                    this.Credits += motor.getPrice();
                    this.motors.remove(motor);
                    break;
                }
            }
        }
    }

    /**
     * Debug dumps of the grids to standard output, top row first, in the order save writes them.
     */
    private void printBody() {
        for (int i = 10; i >= 0; i--) {
            for (int j = 0; j < 11; j++) {
                System.out.print(this.bodyParts[j][i] + " ");
            }
            System.out.println();
        }
    }

    private void printMaterials() {
        for (int i = 10; i >= 0; i--) {
            for (int j = 0; j < 11; j++) {
                System.out.print(this.bodyMaterials[j][i] + " ");
            }
            System.out.println();
        }
    }

    private void printExtraBody() {
        for (int i = 10; i >= 0; i--) {
            for (int j = 0; j < 11; j++) {
                System.out.print(this.extraMotors[j][i] + " ");
            }
            System.out.println();
        }
    }

    /**
     * Snaps the added body to the grid and checks whether it touches a compatible side of the
     * existing hull, adding a soldering effect at every contact.
     */
    private boolean canConnect() {
        if (this.addBody == null) {
            return false;
        }
        boolean contactElement = false;
        // Truncating and adding 0.5 puts the body at its cell centre with rotation 0: (4.7, 6.2)
        // becomes (4.5, 6.5), cell (4, 6). The body is made static even when the method then
        // returns false.
        this.addBody.setTransform(((float) ((int) this.addBody.getPosition().x)) + 0.5f, ((float) ((int) this.addBody.getPosition().y)) + 0.5f, 0.0f);
        this.addBody.setType(BodyDef.BodyType.StaticBody);
        int roundX = (int) this.addBody.getPosition().x;
        int roundY = (int) this.addBody.getPosition().y;
        // The cell must lie in the grid and hold neither a hull part nor a motor; a motor mounted
        // on a neighbour's side occupies a cell of its own.
        if (roundX < 0 || roundX >= 11 || roundY < 0 || roundY >= 11 || this.bodyParts[roundX][roundY] != 0 || this.extraMotors[roundX][roundY] != 0) {
            return false;
        }
        // A square joins any square or cabin beside it, and each contact adds a soldering effect
        // on the shared edge; a left neighbour of cell (4, 6) puts the effect at (28, 45.5).
        if (checkUserData(this.addBody, "square")) {
            if (roundX > 0 && roundX < 11 && (this.bodyParts[roundX - 1][roundY] == 1 || this.bodyParts[roundX - 1][roundY] == 2)) {
                addSolderingEffect(7 * roundX, ((float) roundY + 0.5f) * 7.0f);
                contactElement = true;
            }
            if (roundX >= 0 && roundX < 10 && (this.bodyParts[roundX + 1][roundY] == 1 || this.bodyParts[roundX + 1][roundY] == 2)) {
                addSolderingEffect((roundX + 1) * 7, ((float) roundY + 0.5f) * 7.0f);
                contactElement = true;
            }
            if (roundY > 0 && roundY < 11 && (this.bodyParts[roundX][roundY - 1] == 1 || this.bodyParts[roundX][roundY - 1] == 2)) {
                addSolderingEffect(((float) roundX + 0.5f) * 7.0f, roundY * 7);
                contactElement = true;
            }
            if (roundY < 10 && roundY >= 0 && (this.bodyParts[roundX][roundY + 1] == 1 || this.bodyParts[roundX][roundY + 1] == 2)) {
                addSolderingEffect(((float) roundX + 0.5f) * 7.0f, (roundY + 1) * 7);
                contactElement = true;
            }
        } else if (checkUserData(this.addBody, "triangle")) {
            // A triangle only tests its two straight sides, angle 0 below and left, 1 below and
            // right, 2 above and right, 3 above and left, and the neighbour must show a flat side
            // back.
            if (this.triangles.get(this.triangles.size() - 1).getAngle() == 0) {
                if (roundY > 0 && (this.bodyParts[roundX][roundY - 1] == 1 || this.bodyParts[roundX][roundY - 1] == 2 || this.bodyParts[roundX][roundY - 1] == 7 || this.bodyParts[roundX][roundY - 1] == 8)) {
                    addSolderingEffect(((float) roundX + 0.5f) * 7.0f, roundY * 7);
                    contactElement = true;
                }
                if (roundX > 0 && (this.bodyParts[roundX - 1][roundY] == 1 || this.bodyParts[roundX - 1][roundY] == 2 || this.bodyParts[roundX - 1][roundY] == 6 || this.bodyParts[roundX - 1][roundY] == 7)) {
                    addSolderingEffect(7 * roundX, ((float) roundY + 0.5f) * 7.0f);
                    contactElement = true;
                }
            }
            if (this.triangles.get(this.triangles.size() - 1).getAngle() == 1) {
                if (roundY > 0 && (this.bodyParts[roundX][roundY - 1] == 1 || this.bodyParts[roundX][roundY - 1] == 2 || this.bodyParts[roundX][roundY - 1] == 7 || this.bodyParts[roundX][roundY - 1] == 8)) {
                    addSolderingEffect(((float) roundX + 0.5f) * 7.0f, roundY * 7);
                    contactElement = true;
                }
                if (roundX < 10 && (this.bodyParts[roundX + 1][roundY] == 1 || this.bodyParts[roundX + 1][roundY] == 2 || this.bodyParts[roundX + 1][roundY] == 5 || this.bodyParts[roundX + 1][roundY] == 8)) {
                    addSolderingEffect((roundX + 1) * 7, ((float) roundY + 0.5f) * 7.0f);
                    contactElement = true;
                }
            }
            if (this.triangles.get(this.triangles.size() - 1).getAngle() == 2) {
                if (roundY < 10 && (this.bodyParts[roundX][roundY + 1] == 1 || this.bodyParts[roundX][roundY + 1] == 2 || this.bodyParts[roundX][roundY + 1] == 5 || this.bodyParts[roundX][roundY + 1] == 6)) {
                    addSolderingEffect(((float) roundX + 0.5f) * 7.0f, (roundY + 1) * 7);
                    contactElement = true;
                }
                if (roundX < 10 && (this.bodyParts[roundX + 1][roundY] == 1 || this.bodyParts[roundX + 1][roundY] == 2 || this.bodyParts[roundX + 1][roundY] == 5 || this.bodyParts[roundX + 1][roundY] == 8)) {
                    addSolderingEffect((roundX + 1) * 7, ((float) roundY + 0.5f) * 7.0f);
                    contactElement = true;
                }
            }
            if (this.triangles.get(this.triangles.size() - 1).getAngle() == 3) {
                if (roundY < 10 && (this.bodyParts[roundX][roundY + 1] == 1 || this.bodyParts[roundX][roundY + 1] == 2 || this.bodyParts[roundX][roundY + 1] == 5 || this.bodyParts[roundX][roundY + 1] == 6)) {
                    addSolderingEffect(((float) roundX + 0.5f) * 7.0f, (roundY + 1) * 7);
                    contactElement = true;
                }
                if (roundX > 0 && (this.bodyParts[roundX - 1][roundY] == 1 || this.bodyParts[roundX - 1][roundY] == 2 || this.bodyParts[roundX - 1][roundY] == 6 || this.bodyParts[roundX - 1][roundY] == 7)) {
                    addSolderingEffect(7 * roundX, ((float) roundY + 0.5f) * 7.0f);
                    contactElement = true;
                }
            }
        }
        // A square also joins triangles whose straight side faces it: a left neighbour coded 6 or
        // 7, a right one 5 or 8, one below 7 or 8, one above 5 or 6.
        if (!checkUserData(this.addBody, "triangle")) {
            if (roundX > 0 && roundX < 11 && (this.bodyParts[roundX - 1][roundY] == 6 || this.bodyParts[roundX - 1][roundY] == 7)) {
                addSolderingEffect(7 * roundX, ((float) roundY + 0.5f) * 7.0f);
                contactElement = true;
            }
            if (roundX >= 0 && roundX < 10 && (this.bodyParts[roundX + 1][roundY] == 5 || this.bodyParts[roundX + 1][roundY] == 8)) {
                addSolderingEffect((roundX + 1) * 7, ((float) roundY + 0.5f) * 7.0f);
                contactElement = true;
            }
            if (roundY > 0 && roundY < 11 && (this.bodyParts[roundX][roundY - 1] == 7 || this.bodyParts[roundX][roundY - 1] == 8)) {
                addSolderingEffect(((float) roundX + 0.5f) * 7.0f, roundY * 7);
                contactElement = true;
            }
            if (roundY < 10 && roundY >= 0 && (this.bodyParts[roundX][roundY + 1] == 5 || this.bodyParts[roundX][roundY + 1] == 6)) {
                addSolderingEffect(((float) roundX + 0.5f) * 7.0f, (roundY + 1) * 7);
                contactElement = true;
            }
        }
        return contactElement;
    }

    /**
     * True only for a non-null joint or body whose user data is a String equal to the tag, which
     * lets render pass a mouseJoint that may be null.
     */
    private boolean checkUserData(Joint body, String userData) {
        return body != null && body.getUserData() != null && (body.getUserData() instanceof String) && body.getUserData().equals(userData);
    }

    private boolean checkUserData(Body body, String userData) {
        return body != null && body.getUserData() != null && (body.getUserData() instanceof String) && body.getUserData().equals(userData);
    }

    /**
     * Creates a square of material code 1 aluminium, 2 iron, 3 gold or 4 titan at the Square's
     * default position; any other code adds no square.
     */
    private void createSquare(int element) {
        if (!this.elementCreated) {
            // wait until the physics world can accept new bodies
            while (this.world.isLocked()) {
            }
            switch (element) {
                case 1:
                    this.squares.add(new Square(this.world, this.game, this.game.aluminum));
                    break;
                case 2:
                    this.squares.add(new Square(this.world, this.game, this.game.iron));
                    break;
                case 3:
                    this.squares.add(new Square(this.world, this.game, this.game.gold));
                    break;
                case 4:
                    this.squares.add(new Square(this.world, this.game, this.game.titan));
                    break;
            }
            if (this.firstBody) {
                this.squares.get(this.squares.size() - 1).isCabin = true;
            }
            this.elementCreated = true;
            this.currElement = "square";
        }
    }

    /**
     * Positioned variant used by the buy buttons and by loading; x and y are in world units.
     */
    private void createSquare(int element, float x, float y) {
        if (!this.elementCreated) {
            while (this.world.isLocked()) {
            }
            switch (element) {
                case 1:
                    this.squares.add(new Square(this.world, this.game, this.game.aluminum, x, y));
                    break;
                case 2:
                    this.squares.add(new Square(this.world, this.game, this.game.iron, x, y));
                    break;
                case 3:
                    this.squares.add(new Square(this.world, this.game, this.game.gold, x, y));
                    break;
                case 4:
                    this.squares.add(new Square(this.world, this.game, this.game.titan, x, y));
                    break;
            }
            if (this.firstBody) {
                this.squares.get(this.squares.size() - 1).isCabin = true;
            }
            this.elementCreated = true;
            this.currElement = "square";
        }
    }

    /**
     * Creates a triangle of the given material and angle 0 to 3 at the Triangle's default
     * position, unless a part is already in hand.
     */
    private void createTriangle(Material material, int angle) {
        if (!this.elementCreated) {
            while (this.world.isLocked()) {
            }
            this.triangles.add(new Triangle(this.world, this.game, angle, material));
            this.elementCreated = true;
            this.currElement = "triangle";
        }
    }

    /**
     * Positioned variant used by the buy buttons and by loading; x and y are in world units.
     */
    private void createTriangle(Material material, int angle, float x, float y) {
        if (!this.elementCreated) {
            while (this.world.isLocked()) {
            }
            this.triangles.add(new Triangle(this.world, this.game, angle, material, x, y));
            this.elementCreated = true;
            this.currElement = "triangle";
        }
    }


	/**
	 * Prepares the screen each time it appears. Assets are reloaded and every sprite, drawable,
	 * style and listener holding textures is rebuilt from the new atlas. Credits come from the
	 * game, all bodies are destroyed and the ship is rebuilt from the save, and the stock labels
	 * and snapshot are refreshed from the game counts, so any unsaved layout from an earlier visit
	 * is gone.
	 */
	@Override
	public void show() {
		Assets.loadBuildScreen();
		Assets.loadSpaceCraft();
		game.loadMaterials();
		bgSprite = new Sprite(
				Assets.buildScreenAtlas.findRegion("buildscreen"));
		bgSprite.setSize(160, 90);
		stairSprite = new Sprite(Assets.buildScreenAtlas.findRegion("stairs"));
		stairSprite.setSize(stage.getWidth() * 1.1f * 128 / 854f, stage
				.getHeight() * 1.1f * 409 / 480f);

		gridSprite = new Sprite(Assets.buildScreenAtlas.findRegion("grid"));
		gridSprite.setSize(cubeSize * 12.6f, cubeSize * 12.7f);
		buttonBg = new Sprite(Assets.buildScreenAtlas.findRegion("button_bg"));
		buttonBg.setPosition(-13,
				buttonStage.getHeight() - buttonBg.getHeight() + 7);
		updateMotorList();
		updateBodyPartsList();
		updateArtilleryList();
		updateMainList();
		TextureRegionDrawable background = new TextureRegionDrawable(
				Assets.buildScreenAtlas.findRegion("scroll_bg"));
		TextureRegionDrawable scroll = new TextureRegionDrawable(
				Assets.buildScreenAtlas.findRegion("scroll"));
		TextureRegionDrawable scroll_knob = new TextureRegionDrawable(
				Assets.buildScreenAtlas.findRegion("scroll_knob"));

		ScrollPane.ScrollPaneStyle paneStyle = new ScrollPane.ScrollPaneStyle(background, scroll,
				scroll_knob, scroll, scroll_knob);
		scrollPane.setStyle(paneStyle);

		Button.ButtonStyle toggleStyle = new Button.ButtonStyle();
		TextureRegionDrawable close_up = new TextureRegionDrawable(
				Assets.buildScreenAtlas.findRegion("close_panel_up"));
		TextureRegionDrawable close_down = new TextureRegionDrawable(
				Assets.buildScreenAtlas.findRegion("close_panel_down"));
		TextureRegionDrawable open_up = new TextureRegionDrawable(
				Assets.buildScreenAtlas.findRegion("open_panel_up"));
		TextureRegionDrawable open_down = new TextureRegionDrawable(
				Assets.buildScreenAtlas.findRegion("open_panel_down"));
		toggleStyle.up = close_up;
		toggleStyle.down = close_down;
		toggleList.setStyle(toggleStyle);
		// The previous listener captured the previous style's drawables, so it is replaced rather
		// than kept.
		toggleList.removeListener(toggleListener);
		toggleList.addListener(toggleListener = new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if (list_opened) {
					toggleStyle.up = open_up;
					toggleStyle.down = open_down;
					listGroup.addAction(Actions.moveTo(
							listX + scrollPane.getWidth(), 5, 0.1f));
					list_opened = false;
				} else {
					toggleStyle.up = close_up;
					toggleStyle.down = close_down;
					listGroup.addAction(Actions.moveTo(listX, 5, 0.1f));
					list_opened = true;
				}
				super.clicked(event, x, y);
			}
		});

		popup.updateButtons(Assets.buildScreenAtlas);
		goPopup.updateButtons(Assets.buildScreenAtlas);

		Button.ButtonStyle goButtonStyle = new Button.ButtonStyle();
		goButtonStyle.up = new TextureRegionDrawable(
				Assets.buildScreenAtlas.findRegion("go_up"));
		goButtonStyle.down = new TextureRegionDrawable(
				Assets.buildScreenAtlas.findRegion("go_down"));

		Button.ButtonStyle backButtonStyle = new Button.ButtonStyle();
		backButtonStyle.up = new TextureRegionDrawable(
				Assets.buildScreenAtlas.findRegion("back_up"));
		backButtonStyle.down = new TextureRegionDrawable(
				Assets.buildScreenAtlas.findRegion("back_down"));
		Button.ButtonStyle saveButtonStyle = new Button.ButtonStyle();
		saveButtonStyle.up = new TextureRegionDrawable(
				Assets.buildScreenAtlas.findRegion("save_up"));
		saveButtonStyle.down = new TextureRegionDrawable(
				Assets.buildScreenAtlas.findRegion("save_down"));

		backButton.setStyle(backButtonStyle);
		saveButton.setStyle(saveButtonStyle);
		goButton.setStyle(goButtonStyle);

		popup.setVisible(false);

		Assets.music1.play();
		// The session starts from the saved balance; save writes it back, and leaving without
		// saving drops any spending.
		Credits = game.Credits;
		goPopup.setVisible(false);
		popup.setVisible(false);

		scientists.clear();

		for (Actor actor : buttonStage.getActors()) {
			actor.setTouchable(Touchable.enabled);
		}

		// The freshly loaded layout counts as saved, so back and go skip the popups until
		// something changes.
		saved = true;
		stage.getCamera().position.set(38, 44, 0);
		((OrthographicCamera) stage.getCamera()).zoom = 1.1f;
		if (inputHandler != null) {
			Gdx.input.setInputProcessor(inputHandler);
		}
		// Every body is destroyed before rebuilding, and firstBody is reset so createSaveShip's
		// first square becomes the cabin.
		for (Triangle triangle : triangles) {
			world.destroyBody(triangle.getBody());
		}

		for (Square square : squares) {

			world.destroyBody(square.getBody());

		}
		triangles.clear();
		squares.clear();

		for (Motor motor : motors) {
			world.destroyBody(motor.getBody());
		}
		motors.clear();
		for (Artillery artillery : artilleries) {
			world.destroyBody(artillery.getBody());
		}

		artilleries.clear();
		firstBody = true;
		popup.setVisible(false);
		goPopup.setVisible(false);
		elementCreated = false;
		createSaveShip();
		// Labels and the hide snapshot both take the game's counts after loading, as
		// updatePartCount does.
		for (BodyPartButton button : SquarePartButtons) {
			button.setCount(game.squareCount[SquarePartButtons.indexOf(button)]);
			squareCount[SquarePartButtons.indexOf(button)] = game.squareCount[SquarePartButtons
					.indexOf(button)];
		}
		for (BodyPartButton button : TrianglePartButtons) {
			button.setCount(game.triCount[TrianglePartButtons.indexOf(button)]);
			triCount[TrianglePartButtons.indexOf(button)] = game.triCount[TrianglePartButtons
					.indexOf(button)];

		}
		// The price buttons take a fresh coin sprite from the reloaded atlas.
		GunBtn.updateSprites();
		MachinegunBtn.updateSprites();
		ShotgunBtn.updateSprites();
		RocketgunBtn.updateSprites();
		FutureJet.updateSprites();
		Rocket.updateSprites();
		SpaceJet.updateSprites();
		GoldJet.updateSprites();
		game.storyHandler.tutorial.updateSprites();
	}

	/**
	 * Refreshes the stock labels and the hide snapshot from the game counts; each button's index
	 * in its list is its stock slot.
	 */
	public void updatePartCount() {
		for (BodyPartButton button : SquarePartButtons) {
			button.setCount(game.squareCount[SquarePartButtons.indexOf(button)]);
			squareCount[SquarePartButtons.indexOf(button)] = game.squareCount[SquarePartButtons
					.indexOf(button)];
		}
		for (BodyPartButton button : TrianglePartButtons) {
			button.setCount(game.triCount[TrianglePartButtons.indexOf(button)]);
			triCount[TrianglePartButtons.indexOf(button)] = game.triCount[TrianglePartButtons
					.indexOf(button)];

		}
	}

	@Override
	public void resize(int width, int height) {
		// Viewports are updated first because every position below depends on the new stage sizes.
		stage.getViewport().update(width, height);
		buttonStage.getViewport().update(width, height);
		// The menu group goes to the right edge, and its x is kept in listX as the open position
		// the toggle slides back to.
		listGroup.setPosition(buttonStage.getWidth() - scrollPane.getWidth(), 5);
		listX = listGroup.getX();

		backButton.setPosition(0, buttonStage.getHeight() - saveButton.getHeight());
		goButton.setPosition(buttonStage.getWidth() - goButton.getWidth(),
				buttonStage.getHeight() - saveButton.getHeight());
		saveButton.setPosition(buttonStage.getWidth() / 2f
				- saveButton.getWidth() / 2f, buttonStage.getHeight()
				- saveButton.getHeight());
		popup.setPosition(
				buttonStage.getWidth() / 2f - popup.getWidth() / 2f,
				buttonStage.getHeight() / 2f - popup.getHeight() / 2f);
		goPopup.setPosition(buttonStage.getWidth() / 2f - goPopup.getWidth()
				/ 2f, buttonStage.getHeight() / 2f - goPopup.getHeight() / 2f);
		bgSprite.setSize(stage.getWidth() * 1.1f, stage.getHeight() * 1.1f);
		for (Scientist scientist : scientists) {
			// Walkers are moved to the new floor height, 40 units above the bottom edge.
			scientist.y = -stage.getHeight() / 2f + 40;
		}
	}

	/**
	 * Writes the layout as 484 space-separated numbers: parts, motors, artillery and materials,
	 * each from row 10 down to row 0 and column 0 to 10, so the first number is bodyParts[0][10].
	 * createSaveShip reads the blocks in another order but by the same offsets. Credits and the
	 * stock counts go to prefs, and everything is flushed.
	 */
	private void save() {

		String bodyData = "";
		for (int i = 10; i >= 0; --i) {
			for (int j = 0; j < 11; j++) {
				bodyData += bodyParts[j][i];
				bodyData += " ";
			}
		}
		for (int i = 10; i >= 0; --i) {
			for (int j = 0; j < 11; j++) {
				bodyData += extraMotors[j][i];
				bodyData += " ";
			}
		}
		for (int i = 10; i >= 0; --i) {
			for (int j = 0; j < 11; j++) {
				bodyData += extraArtillery[j][i];
				bodyData += " ";
			}
		}
		for (int i = 10; i >= 0; --i) {
			for (int j = 0; j < 11; j++) {
				bodyData += bodyMaterials[j][i];
				bodyData += " ";
			}
		}

		// Stored under the key data, which createSaveShip reads back with game.getString.
		game.putString("data", bodyData);
		game.Credits = Credits;
		game.prefs.putFloat("Credits", game.Credits);
		for (int i = 0; i < 4; i++) {
			game.prefs.putInteger("tri" + i, game.triCount[i]);
			game.prefs.putInteger("sq" + i, game.squareCount[i]);
		}

		game.prefs.flush();
	}

	@Override
	public void resume() {

	}

	@Override
	public void pause() {

	}

	@Override
	public void hide() {
		// Frees the screen's textures and stops the music; show reloads both on the next visit.
		Assets.disposeBuildScreen();
		Assets.disposeSpaceCraft();
		Assets.music1.stop();
		// Stock is restored from the snapshot taken at show or the last save, so parts placed or
		// returned since then are undone, and the result is written to prefs.
		for (int i = 0; i < 4; i++) {
			game.squareCount[i] = squareCount[i];
			game.triCount[i] = triCount[i];
		}
		for (int i = 0; i < 4; i++) {
			game.prefs.putInteger("tri" + i, game.triCount[i]);
			game.prefs.putInteger("sq" + i, game.squareCount[i]);
		}
		// Persist the part counts even if the ship was not saved
		game.prefs.flush();

	}

	@Override
	public void dispose() {

	}

	/**
	 * Effect positions are in stage units, so callers multiply cell coordinates by 7; render frees
	 * each pooled effect back to its pool when it completes.
	 */
	private void addSolderingEffect(float x, float y) {
		ParticleEffectPool.PooledEffect effect = bombEffectPool.obtain();
		effect.setPosition(x, y);
		effects.add(effect);
	}

	private void addDisappearEffect(float x, float y) {
		ParticleEffectPool.PooledEffect effect = disappearEffectPool.obtain();
		effect.setPosition(x, y);
		effects2.add(effect);
	}



	/**
	 * Picks up the part under the touch point: removes placed weapons and
	 * motors (refunding their price), or detaches a body part and attaches it
	 * to a mouse joint so it can be dragged.
	 */
	private boolean catchPart(float x, float y) {
		// Touches are ignored while a popup is showing or canCatch is false; the method then
		// returns true, and false otherwise.
		if (!popup.getVisible() && !goPopup.getVisible() && canCatch) {
			stage.getCamera().unproject(tmp.set(x, y, 0));
			tmp.x = tmp.x / 7f;
			tmp.y = tmp.y / 7f;

			while (world.isLocked()) {
			}

			// The query box is the single touch point; returning false from the callback stops the
			// query at the first fixture that contains it.
			world.QueryAABB(new QueryCallback() {
				@Override
				public boolean reportFixture(Fixture fixture) {
					// ignore fixtures that do not contain the touch point
					if (!fixture.testPoint(tmp.x, tmp.y)) {
						return true;
					} else {
						if (squares.size() == 0 && triangles.size() == 0)
							firstBody = true;
						boolean add = true;
						mouseJointDef.bodyB = fixture.getBody();
						// A static body is a placed part and is only handled when no part is in
						// hand; a dynamic body is the part already in hand and is simply caught
						// again.
						if (mouseJointDef.bodyB.getType().equals(
								BodyDef.BodyType.StaticBody)) {
							if (!elementCreated) {
								saved = false;
								int xIndex = (int) mouseJointDef.bodyB
										.getPosition().x;
								int yIndex = (int) mouseJointDef.bodyB
										.getPosition().y;

								// Whatever is mounted on the touched hull cell is removed and
								// refunded before the cabin check, so touching the cabin square
								// also strips its weapon and its neighbours' motors.
								if (checkUserData(mouseJointDef.bodyB,
										"triangle")) {
									removeExtraArtilleryTriangle(xIndex,
											yIndex);
								} else {
									if (checkUserData(mouseJointDef.bodyB,
											"square"))
										removeExtraArtillerySquare(xIndex,
												yIndex);
								}

								// The cabin cannot be lifted: a touch there only removes a weapon
								// body standing on it, refunding its price, and the query ends
								// without a joint.
								if (xIndex == heartX && yIndex == heartY) {
									if (artilleries.size() > 0)
										for (Artillery artillery : artilleries) {
											if (artillery.getBody() == mouseJointDef.bodyB) {
												extraArtillery[xIndex][yIndex] = 0;
												// The caught weapon is swapped with the last element
												// and then the last one is removed, which removes it
												// without shifting the rest of the list.
												Artillery last = artilleries
														.get(artilleries.size() - 1);
												Credits += artillery.getPrice();
												artilleries
														.set(artilleries.indexOf(artillery),
																last);
												artilleries.set(
														artilleries.size() - 1,
														artillery);
												removeBodies
														.add(artilleries
																.get(artilleries
																		.size() - 1)
																.getBody());
												artilleries.remove(artilleries
														.size() - 1);
												elementCreated = false;
												return false;
											}
										}
									return false;
								}

								// A touched weapon or motor is deleted outright with a refund
								// rather than dragged; add becomes false so no joint is made, and
								// a connection check is requested.
								if (checkUserData(mouseJointDef.bodyB,
										"artillery")) {

									for (Artillery artillery : artilleries) {
										if (artillery.getBody().equals(
												mouseJointDef.bodyB)) {
											extraArtillery[xIndex][yIndex] = 0;

											addDisappearEffect((xIndex + 0.5f)
													* 7f, (yIndex + 0.5f) * 7f);
											Artillery last = artilleries
													.get(artilleries.size() - 1);
											Credits += artillery.getPrice();
											artilleries.set(
													artilleries.indexOf(artillery),
													last);
											artilleries.set(
													artilleries.size() - 1,
													artillery);
											break;
										}
									}
									add = false;
									artilleries
											.remove(artilleries.size() - 1);
									removeBodies.add(mouseJointDef.bodyB);
									elementCreated = false;
									checkInAirParts = true;
								} else if (checkUserData(mouseJointDef.bodyB,
										"motor")) {
									for (Motor motor : motors) {
										if (motor.getBody().equals(
												mouseJointDef.bodyB)) {
											addDisappearEffect((xIndex + 0.5f)
													* 7f, (yIndex + 0.5f) * 7f);
											// Only the motor's own cell code is cleared; the hull
											// part it was mounted on keeps its code.
											extraMotors[xIndex][yIndex] = 0;
											Credits += motor.getPrice();
											Motor last = motors.get(motors
													.size() - 1);
											motors.set(motors.indexOf(motor),
													last);
											motors.set(motors.size() - 1, motor);
											break;
										}
									}
									add = false;
									motors.remove(motors.size() - 1);
									removeBodies.add(mouseJointDef.bodyB);
									elementCreated = false;
									checkInAirParts = true;
								} else if (checkUserData(mouseJointDef.bodyB,
										"triangle")) {
									// A lifted triangle becomes dynamic, its cell is freed and it
									// is swapped to the end of the list, so attachPart and render
									// treat it as the newest part.
									mouseJointDef.bodyB
											.setType(BodyDef.BodyType.DynamicBody);
									for (Triangle triangle : triangles) {
										if (triangle.getBody().equals(
												mouseJointDef.bodyB)) {
											bodyParts[xIndex][yIndex] = 0;
											Triangle last = triangles
													.get(triangles.size() - 1);
											triangles
													.set(triangles
															.indexOf(triangle),
															last);
											triangles
													.set(triangles.size() - 1,
															triangle);
											currElement = "triangle";
											break;
										}
									}

								} else if (checkUserData(mouseJointDef.bodyB,
										"square")) {
									// A lifted square follows the same steps: dynamic, cell freed,
									// swapped to the end of the list.
									mouseJointDef.bodyB
											.setType(BodyDef.BodyType.DynamicBody);

									for (Square square : squares) {
										if (square.getBody().equals(
												mouseJointDef.bodyB)) {
											bodyParts[xIndex][yIndex] = 0;
											Square last = squares
													.get(squares.size() - 1);
											squares.set(
													squares.indexOf(square),
													last);
											squares.set(squares.size() - 1,
													square);
											currElement = "square";
											break;
										}
									}
								}
							} else
								return false;

						}
						// attach the caught body to a mouse joint for dragging
						if (add) {
							// Heavy angular damping keeps the body from spinning while dragged,
							// and the joint's target starts at the touch point.
							mouseJointDef.bodyB.setAngularDamping(500);

							mouseJointDef.target.set(tmp.x, tmp.y);

							mouseJoint = (MouseJoint) world
									.createJoint(mouseJointDef);
							// Holding a caught part counts as having a part in hand, which blocks
							// buying until it is released.
							elementCreated = true;
							checkInAirParts = true;
						}
						return false;
					}
				}
			}, tmp.x, tmp.y, tmp.x, tmp.y);

		} else {
			return true;
		}
		return false;
	}


	/**
	 * Weapon buy button that draws its price with a coin on the shared backing sprite; getPrice is
	 * what the buy listener charges and passes to Artillery.
	 */
	private class PartPriceButton extends Button {
		Sprite coin = new Sprite(Assets.buildScreenAtlas.findRegion("coin"));
		int price;

		public PartPriceButton(Drawable drawable, int price) {
			super(drawable);
			this.price = price;
			Assets.fontBg.setSize(100, 100);
			coin.setSize(coin.getWidth() / 5.5f, coin.getWidth() / 5.5f);
			Assets.fontBg.setAlpha(1f);
		}

		/**
		 * Takes a new coin region from the atlas reloaded in show.
		 */
		public void updateSprites() {
			coin = new Sprite(Assets.buildScreenAtlas.findRegion("coin"));
			Assets.fontBg.setSize(100, 100);
			coin.setSize(coin.getWidth() / 5.5f, coin.getWidth() / 5.5f);
			Assets.fontBg.setAlpha(1f);
		}

		@Override
		public void draw(Batch batch, float parentAlpha) {
			// The backing, coin and price text are drawn below the button's corner before
			// super.draw, so the weapon image ends up over them.
			Assets.fontBg.setPosition(getX() - 10f, getY() - 15f);
			Assets.fontBg.draw(batch);
			coin.setPosition(getX() + 2f, getY() - 10f);
			coin.draw(batch);
			Assets.font26.setColor(1f, 0.8f, 0f, 1f);
			Assets.font26.draw(batch, price + "", getX() + 32f, getY() + 27f
					- 18f);
			super.draw(batch, parentAlpha);
		}

		public void setCount(int count) {
			this.price = price;
		}

		public float getPrice() {
			return price;
		}
	}

	/**
	 * Same as the weapon price button, for motors, with the backing, coin and price text all drawn
	 * 20 units lower.
	 */
	private class MotorPriceButton extends Button {
		Sprite coin = new Sprite(Assets.buildScreenAtlas.findRegion("coin"));
		int price;

		public MotorPriceButton(Drawable drawable, int price) {
			super(drawable);
			this.price = price;
			Assets.fontBg.setSize(100, 100);
			coin.setSize(coin.getWidth() / 5.5f, coin.getWidth() / 5.5f);
			Assets.fontBg.setAlpha(1f);
		}

		/**
		 * Takes a new coin region from the atlas reloaded in show.
		 */
		public void updateSprites() {
			coin = new Sprite(Assets.buildScreenAtlas.findRegion("coin"));
			Assets.fontBg.setSize(100, 100);
			coin.setSize(coin.getWidth() / 5.5f, coin.getWidth() / 5.5f);
			Assets.fontBg.setAlpha(1f);
		}

		@Override
		public void draw(Batch batch, float parentAlpha) {
			Assets.fontBg.setPosition(getX() - 10f, getY() - 35f);
			Assets.fontBg.draw(batch);
			coin.setPosition(getX() + 2f, getY() - 30f);
			coin.draw(batch);
			Assets.font26.setColor(1f, 0.8f, 0f, 1f);
			Assets.font26.draw(batch, price + "", getX() + 32f, getY() + 27f
					- 38f);
			super.draw(batch, parentAlpha);
		}

		public void setCount(int count) {
			this.price = price;
		}

		public float getPrice() {
			return price;
		}
	}
}

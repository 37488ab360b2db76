package nortavia;

import artillery.Artillery;

import galberia.Square;
import galberia.Triangle;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Box2DDebugRenderer;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Manifold;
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
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.jalnodor.space.Assets;
import com.jalnodor.space.GameCore;
import com.jalnodor.space.InputController;
import com.jalnodor.space.StoryHandler;

import java.util.ArrayList;
import java.util.Random;

import motors.Motor;

public class BuildScreen implements Screen {
	/**
	 * The build grid arrays are indexed [x][y] over size x size cells. Cell 0,0 is at world
	 * origin, and each cell is one world unit, drawn as cubeSize stage units.
	 */
	public int[][] bodyParts, extraMotors, extraArtillery;
	public boolean canCatch = true;
	public float Credits;
	public Table mainTable;
	public Stage stage, buttonStage;
	public ScrollPane scrollPane;
	public Button backButton, saveButton, goButton;
	public Group listGroup;
	final int size = 11;
	int cubeSize = 7, startX = 0, startY = 0;
	Sprite bgSprite, stairSprite, gridSprite, buttonBg;
	ArrayList<Square> squares = new ArrayList<Square>();
	ArrayList<Triangle> triangles = new ArrayList<Triangle>();
	ArrayList<Motor> motors = new ArrayList<Motor>();
	ArrayList<Artillery> artilleries = new ArrayList<Artillery>();
	ArrayList<BodyPartButton> SquarePartButtons = new ArrayList<BuildScreen.BodyPartButton>();
	ArrayList<BodyPartButton> TrianglePartButtons = new ArrayList<BodyPartButton>();
	ArrayList<Scientist> scientists = new ArrayList<Scientist>();
	Array<Body> removeBodies = new Array<Body>();
	boolean addPart, addArtillery, addMotor, firstBody = true;
	private boolean saved;
	private boolean drawSug;
	int[][] bodyMaterials;
	int addMotorX,addMotorY;
	int heartX, heartY;
	String currElement;
	Body addBody;
	private float sugX, sugY;
	GameCore game;
	SpriteBatch batch;
	World world;
	Box2DDebugRenderer debugRenderer;
	ShapeRenderer renderer;
	Random random;
	ParticleEffect bombEffect, disappearEffect;
	ParticleEffectPool bombEffectPool, disappearEffectPool;
	Array<ParticleEffectPool.PooledEffect> effects, effects2;
	MouseJoint mouseJoint;
	MouseJointDef mouseJointDef;
	InputMultiplexer inputHandler;
	boolean elementCreated = false;
	Vector3 tmp = new Vector3();
	Vector2 tmp2 = new Vector2();
	PopUp popup, goPopup;
	private boolean checkInAirParts;
	private float checkInAirTime;
	int[] squareCount = new int[4];
	int[] triCount = new int[4];
	int scientistMaxCount = 4;
	private int currentMotorType;
	private float currentMotorPrice;
	int artilleryRotation = 1;
	Array<EventListener> scrollEvents = new Array<EventListener>();
	private float listX;
	Button toggleList;
	private boolean list_opened = true;


	public BuildScreen(final GameCore game) {
		bodyParts = new int[size][size];
		bodyMaterials = new int[size][size];
		extraMotors = new int[size][size];
		extraArtillery = new int[size][size];
		// Must run before any Assets.buildScreenAtlas lookup below.
		Assets.loadBuildScreen();
		game.storyHandler = new StoryHandler(game);
		random = new Random();
		effects = new Array<ParticleEffectPool.PooledEffect>();
		effects2 = new Array<ParticleEffectPool.PooledEffect>();
		bombEffect = new ParticleEffect();
		bombEffect.load(Gdx.files.internal("soldering particle/solder_particle.p"), Gdx.files.internal("soldering particle"));
		bombEffect.scaleEffect(0.2f);
		// With clean-up off, emitters leave the batch blend function as they set it after drawing,
		// instead of resetting it.
		bombEffect.setEmittersCleanUpBlendFunction(false);
		// Pools start with one effect and keep at most two for reuse.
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
		stage = new Stage(new ExtendViewport(160, 90));
		buttonStage = new Stage(new StretchViewport(854, 480));

		// Zero gravity keeps placed parts where they are dropped. Passing false for sleeping keeps
		// every body awake.
		world = new World(Vector2.Zero, false);
		inputHandler = new InputMultiplexer();

		// the button stage receives input first
		inputHandler.addProcessor(buttonStage);

		inputHandler.addProcessor(new InputController() {
			@Override
			public boolean scrolled(int amount) {
				return super.scrolled(amount);
			}

			@Override
			public boolean keyDown(int keycode) {
				if (keycode == 131)
					game.setScreen(game.menu_screen);
				else if (keycode == 244) { // Square
					// elementCreated allows only one unplaced element at a time. It is cleared
					// again only when a loose motor is dropped and refunded.
					if (!elementCreated) {
						while (world.isLocked());
						squares.add(new Square(world, game,game.titan));
						currElement = "square";
						// The first square placed becomes the cabin. Motors and artillery are
						// refused while firstBody is still true.
						if (firstBody) {
							squares.get(squares.size() - 1).isCabin = true;
						}
						elementCreated = true;
					}
				} else if (keycode >= 245 && keycode <= 248) { // Triangle
					if (!elementCreated) {
						while (world.isLocked());
						currElement = "triangle";
						// Keycodes 245..248 give triangle variants 0..3.
						triangles.add(new Triangle(world, game, keycode - 245,game.titan));
						elementCreated = true;
					}
				} else if (keycode == 249) { // Engine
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
				if (mouseJoint != null) {
					// The joint is tagged with "delete" user data rather than destroyed here.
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
											// Only a motor that is still loose, not yet static, is
											// refunded and queued for removal. A dropped motor
											// that was already fixed keeps its cost.
											Credits += motor.getPrice();
											// The list is changed while iterating over it, so the
											// break right after the removal is needed. Going on
											// with the for-each after a remove would throw
											// ConcurrentModificationException.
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
				// Returns false so the touch-up also reaches the game stage that comes after this
				// processor.
				return false;
			}

		});

		// Added last, so the game stage only sees events that neither buttonStage nor the
		// controller above consumed.
		inputHandler.addProcessor(stage);

		mouseJointDef = new MouseJointDef();
		BodyDef bDef = new BodyDef();
		bDef.position.set(30, 30);
		// A MouseJoint needs a bodyA even though only bodyB is pulled. This static body at (30,
		// 30) fills that role.
		mouseJointDef.bodyA = world.createBody(bDef); // ta body pravzaprav
														// nicesar ne predstavlja
														// ali pa tudi
														// predstavlja nek
														// body, ki je zasidran v
														// zraku
		mouseJointDef.collideConnected = true;
		// Caps how hard the dragged part is pulled toward the pointer.
		mouseJointDef.maxForce = 3000f;

		// Together with the translate(0, 15) at the end of the constructor, the camera ends up
		// shifted by (-40, -5).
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

			// This runs inside the world step, while Box2D refuses body and joint changes. So it
			// only writes grid cells and sets addMotor with addMotorX/addMotorY; the actual
			// attaching happens later, outside the callback.
			@Override
			public void beginContact(Contact contact) {
				Body bodyMotor = null;
				Body body = null;
				boolean motorCollided = false;
				// Only a motor touching a non-motor counts. Motor-on-motor contacts leave
				// bodyMotor null and fall through.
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
					if (checkUserData(body, "triangle")) {
						// Part centres sit at cell index + 0.5 in world units, so x = 3.5 gives
						// cell 3. The int cast truncates toward zero, so any x between -0.5 and
						// 1.5 maps to 0.
						int xIndex = (int) (body.getPosition().x - 0.5f);
						int yIndex = (int) (body.getPosition().y - 0.5f);
						int xIndexMotor = (int) (bodyMotor.getPosition().x - 0.5f);
						int yIndexMotor = (int) (bodyMotor.getPosition().y);
						if (xIndex >= 0 && xIndex < size && yIndex >= 0
								&& yIndex < size) {
							// The bodyParts value of the triangle (5 to 8) decides which in-cell
							// code and which two neighbour sides are tried. Each branch tries the
							// in-cell slot first and then the neighbours in an else chain, so one
							// contact writes at most one cell.
							int alfa = bodyParts[xIndex][yIndex];
							if (xIndexMotor >= 0 && xIndexMotor < size
									&& yIndexMotor >= 0 && yIndexMotor < size
									&& extraMotors[xIndexMotor][yIndexMotor] == 0) {
								if (alfa == 5) {
									if (motorX <= bodyX + 0.5f
											&& motorX >= bodyX - 0.5f
											&& motorY >= bodyY - 0.5f
											&& extraMotors[xIndex][yIndex] == 0) {
										// The cell value packs two things: currentMotorType * 8
										// plus a side code. Here the in-cell code is 8, so motor
										// type 2 stores 2 * 8 + 8 = 24. The other in-cell codes
										// are 2, 4 and 6. Neighbour cells get 1 (above), 3 (left),
										// 5 (below) or 7 (right).
										extraMotors[xIndex][yIndex] = currentMotorType * 8 + 8;
										// The grid index times 7 (cubeSize) gives stage units.
										// Index + 0.5 is a cell centre, so cell 3 gives 24.5. A
										// bare index is the cell's left or bottom edge, so 3 gives
										// 21.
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
						int xIndex = (int) (body.getPosition().x - 0.5f);
						int yIndex = (int) (body.getPosition().y - 0.5f);

						if (xIndex >= 0 && xIndex < size && yIndex >= 0&& yIndex < size) {
							// A square takes side motors only while its own cell holds no motor
							// entry.
							if (extraMotors[xIndex][yIndex] == 0) {
								// Unlike the triangle branch, these four side checks are not
								// chained with else. If the motor position meets more than one of
								// them, each matching cell is written, and addMotorX/addMotorY
								// keep the last one.
								if (yIndex < size - 1) {
									if (motorY >= bodyY + 0.5f
											&& motorX >= bodyX - 0.5f
											&& motorX <= bodyX + 0.5f
											&& extraMotors[xIndex][yIndex + 1] == 0) {
										addSolderingEffect(
												(xIndex + 0.5f) * 7,
												(yIndex + 1) * 7);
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

		TextureAtlas uiAtlas = new TextureAtlas(Gdx.files.internal("UI/uiskin.atlas"));
		Skin uiSkin = new Skin(Gdx.files.internal("UI/uiskin.json"), uiAtlas);

		bgSprite = new Sprite(Assets.buildScreenAtlas.findRegion("buildscreen"));
		bgSprite.setSize(160, 90);

		stairSprite = new Sprite(Assets.buildScreenAtlas.findRegion("stairs"));
		// Scales a 128 x 409 image laid out for 854 x 480 to the stage, enlarged by 1.1. On a 160
		// x 90 stage that is about 26.4 x 84.4.
		stairSprite.setSize(stage.getWidth() * 1.1f * 128f / 854f,stage.getHeight() * 1.1f * 409f / 480f);

		gridSprite = new Sprite(Assets.buildScreenAtlas.findRegion("grid"));
		// 7 * 12.6 = 88.2 by 7 * 12.7 = 88.9 stage units.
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
		scrollPane = new ScrollPane(mainTable, paneStyle);

		// No fling, no smoothing and no overscroll, so the list stops exactly where it is dragged.
		scrollPane.setFlingTime(0);
		scrollPane.setBounds(0, 0, 150, 400);
		scrollPane.setSmoothScrolling(false);
		scrollPane.setOverscroll(false, false);
		scrollPane.setFadeScrollBars(false);

		// A snapshot of the pane's listeners taken once. touchUp re-adds each of them to
		// scrollPane.
		scrollEvents = new Array<EventListener>(scrollPane.getListeners());
		
		buttonStage.addListener(new ClickListener() {
			@Override
			public void touchDragged(InputEvent event, float x, float y,
					int pointer) {
				if (mouseJoint != null) {
					stage.getCamera().unproject(tmp.set(Gdx.input.getX(),Gdx.input.getY(), 0));
					while (world.isLocked());
					// Stage units divided by 7 give world units, so a pointer at stage x 35
					// targets world x 5.
					mouseJoint.setTarget(tmp2.set(tmp.x / 7f, tmp.y / 7f));
					super.touchDragged(event, x, y, pointer);
				}
			}

			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				// catchPart gets raw screen pixels from Gdx.input, not the stage-local x and y of
				// the event.
				catchPart(Gdx.input.getX(), Gdx.input.getY());
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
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
		// Sits just left of the list group, vertically centred on the 400-high pane: y = (400 - h)
		// / 2.
		toggleList.setPosition(-toggleList.getWidth(), (scrollPane.getHeight()-toggleList.getHeight())/2f);
		toggleList.addListener(new ClickListener(){

			@Override
			public void clicked(InputEvent event, float x, float y) {
				if (list_opened){
					toggleStyle.up=open_up;
					toggleStyle.down=open_down;
					// Slides the group right by the pane width, 150, over 0.1 s to hide the list.
					// The y position stays at 5.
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
			
			public void yesClicked() {
				// Copies the counts held in game into this screen's arrays before save() runs.
				for (int i = 0; i < 4; i++) {
					squareCount[i] = game.squareCount[i];
					triCount[i] = game.triCount[i];
				}
				save();// if yes chosen, then save
				game.setScreen(game.menu_screen);
				setVisible(false);
				super.yesClicked();
			}

			public void xClicked() {
				setVisible(false);
				// Re-enables the actors that the back and go handlers disabled.
				for (Actor actor: buttonStage.getActors()) {
					actor.setTouchable(Touchable.enabled);
				}
				super.xClicked();
			}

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
		backButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if (!saved) {
					// Every buttonStage actor is disabled, including both popups. Then only the
					// popup about to be shown is re-enabled, so it alone takes input.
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
		// Runs after every buildScreenAtlas.findRegion call above. Any region lookup moved below
		// this line would run after the dispose call.
		Assets.disposeBuildScreen();
	}

}

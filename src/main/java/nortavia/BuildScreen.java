package nortavia;

import artillery.Artillery;

import galberia.Square;
import galberia.Triangle;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Box2DDebugRenderer;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.joints.MouseJoint;
import com.badlogic.gdx.physics.box2d.joints.MouseJointDef;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Array;
import com.jalnodor.space.Assets;
import com.jalnodor.space.GameCore;

import java.util.ArrayList;
import java.util.Random;

import motors.Motor;

public class BuildScreen implements Screen {

	 /**
	  * Material button that also draws its part count on a shared background sprite behind the
	  * button image.
	  */
	 private class BodyPartButton extends Button {
	        int count;

	        public BodyPartButton(Drawable drawable, int count) {
	            super(drawable);
	            this.count = count;
	            // Assets.fontBg is one shared sprite, so every new button resets its size and
	            // alpha for all buttons.
	            Assets.fontBg.setSize(80, 80);
	            Assets.fontBg.setAlpha(1);
	        }

	        @Override
	        public void draw(Batch batch, float parentAlpha) {
	            // The shared background is moved to this button on every draw, because the
	            // previous button left it at its own position.
	            Assets.fontBg.setPosition(getX() - 20, getY() - 30);
	            Assets.font26.setColor(1, 1, 1, 1);
	            Assets.fontBg.draw(batch);
	            // The label sits at getY() - 4, since 25 - 29 is -4.
	            Assets.font26.draw(batch, String.valueOf(count), getX() + 2, getY() + 25 - 29);
	            // The button image is drawn after the background and count, so it ends up on top
	            // of both.
	            super.draw(batch, parentAlpha);
	        }

	        public void setCount(int count) {
	            this.count = count;
	        }
	    }
	 // Animated walker; flips horizontally by walking direction
	 private class Scientist {
	        float currTime;
	        float changeTime = 0.075f;
	        int currFrame = 0;
	        float x;
	        float y;
	        float vX;

	        public Scientist(float x, float y, float vX) {
	            this.x = x;
	            this.y = y;
	            this.vX = vX;
	        }

	        /**
	         * Drawing also advances position and animation, so this must be called exactly once
	         * per frame with that frame's delta.
	         */
	        public void draw(SpriteBatch batch, float delta) {
	            // Only a positive vX faces right; zero or negative speed draws the sprite
	            // mirrored.
	            if (vX > 0) {
	                Assets.scientist[currFrame].setScale(1, 1);
	            } else {
	                Assets.scientist[currFrame].setScale(-1, 1);
	            }
	            Assets.scientist[currFrame].setPosition(x, y);
	            Assets.scientist[currFrame].draw(batch);
	            // Position moves after drawing, so what is shown is always one delta behind x.
	            x += vX * delta;
	            currTime += delta;
	            // Frames step every 0.075 s, and resetting to 0 drops any excess time, so a slow
	            // frame still advances only one frame.
	            if (currTime > changeTime) {
	                currTime = 0;
	                currFrame++;
	                // Cycles through 8 frames (about 0.6 s per loop), so Assets.scientist must
	                // hold at least 8 sprites.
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
	 private float listX;
	
	public float Credits;
	 public Table mainTable;
	 public Table bodyPartsTable;
	 public Button bodyPart;
	 public Table artilleryTable;
	 public Button artilleryParts;
		 public Table motorTable;
	 public Button motorParts;
	    MotorPriceButton GoldJet;
	    MotorPriceButton Rocket;
	    MotorPriceButton SpaceJet;
	    MotorPriceButton FutureJet;

	    private int currentMotorType;
	    private float currentMotorPrice;


	    final int size;
	    int cubeSize;
	    int startX;
	    int startY;

	
	    MouseJoint mouseJoint;
	    Body addBody;
	    String currElement;

	    ArrayList<Square> squares;
	    ArrayList<Triangle> triangles;
	    ArrayList<Motor> motors;
	    ArrayList<Artillery> artilleries;
	    ArrayList<BodyPartButton> SquarePartButtons;
	    ArrayList<BodyPartButton> TrianglePartButtons;
	    ArrayList<Scientist> scientists;

	    Array<Body>removeBodies;
	    boolean elementCreated;

	    Vector3 tmp;
	    Vector2 tmp2;
	    boolean firstBody;

	    private boolean checkInAirParts;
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
		int[] squareCount;
		int[] triCount;
		int scientistMaxCount;

		int artilleryRotation;
		Array<EventListener> scrollEvents;
		private boolean list_opened;
		Random random;
		
		// Effect
		Array<ParticleEffectPool.PooledEffect> effects;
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

	    MouseJointDef mouseJointDef;

	    Sprite bgSprite;
	    Sprite stairSprite;
	    Sprite gridSprite;
	    Sprite buttonBg;
	    
	    public Group listGroup;
	    public ScrollPane scrollPane;
	    Button toggleList;

		PopUp popup;
		PopUp goPopup;

		public Button backButton;
		public Button saveButton;
		public Button goButton;
		
		public int[][] bodyParts;
		int[][] bodyMaterials;
		public int[][] extraMotors;
		public int[][] extraArtillery;
		public boolean canCatch;
		int heartX;
		int heartY;

	    boolean addPart;
	    boolean addArtillery;

	    boolean addMotor;
	    int addMotorX;
	    int addMotorY;

	
}

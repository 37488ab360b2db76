package nortavia;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Buttons;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.jalnodor.space.Assets;
import com.jalnodor.space.GameCore;

import java.util.ArrayList;

public class BuildScreen implements Screen {
	public Stage stage;
	
	GameCore game;
	
	boolean elementCreated;
	
	public ScrollPane scrollPane;
	public Table mainTable, bodyPartsTable;
	Button backBtnBodyParts, rotateBtnLeftBodyParts, rotateBtnRightBodyParts; 
	BodyPartButton alumTriangle, ironTriangle, titanTriangle, goldTriangle,alumSquare, ironSquare, titanSquare, goldSquare;
	int[] triCount;
	int[] squareCount;
	
	Button backBtnArtilleryList, rotateBtnLeftArtilleryList, rotateBtnRightArtilleryList; 
	PartPriceButton GunBtn, MachinegunBtn, ShotgunBtn, RocketgunBtn;

	
	ArrayList<BodyPartButton> SquarePartButtons;
	ArrayList<BodyPartButton> TrianglePartButtons;
	
	
	/**
	 * Button that draws a stock count over a shared background sprite. It does not track game
	 * state; the owner pushes new values through setCount.
	 */
	private class BodyPartButton extends Button {
		int count;
		
		public BodyPartButton(Drawable drawable, int count) {
			super(drawable);
			this.count = count;
			// Assets.fontBg is one shared sprite, so every instance resets the same size and
			// alpha.
			Assets.fontBg.setSize(80,80);
			Assets.fontBg.setAlpha(1);
		}
		
		@Override
		public void draw(Batch batch, float parentAlpha) {
			// Background and number are drawn below and left of the button before super.draw, so
			// the button image is painted on top. The text y works out to getY() - 4.
			Assets.fontBg.setPosition(this.getX()-20, this.getY()-30);
			Assets.font26.setColor(1, 1, 1, 1);
			Assets.fontBg.draw(batch);
			Assets.font26.draw(batch, count+"", this.getX()+2, (this.getY()+25)-29);
			super.draw(batch, parentAlpha);
		}
		
		public void setCount(int count){
			this.count = count;
		}
	}


	/**
	 * Replaces the artillery button drawables with fresh ones from the current Assets. Buttons
	 * read their style when drawing, so no rebuild is needed for the change to show.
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
	
	public void createBodyPartsList(Skin uiSkin){
		// Quarter-turn step (0..3) for each triangle button. It is a final array so the anonymous
		// listeners below can change it. Alum uses index 0, iron 1, titan 3 and gold 2, and every
		// reader and writer below keeps that pairing.
		final int tri_deg[] = {0, 0, 0, 0};
		
		bodyPartsTable = new Table(uiSkin);
		backBtnBodyParts = new Button(new TextureRegionDrawable(Assets.buildScreenAtlas.findRegion("back_small")),
									  new TextureRegionDrawable(Assets.buildScreenAtlas.findRegion("back_small_down")));
		
		// Returns the scroll pane to the main table in place of the body parts list.
		backBtnBodyParts.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);						
				scrollPane.removeActor(bodyPartsTable);
				scrollPane.setWidget(mainTable);
			}			
		});	

		// Calling this method again appends the same buttons to SquarePartButtons and
		// TrianglePartButtons a second time, because the lists are never cleared here.
		bodyPartsTable.pad(10,0,10,0).padTop(10);		
		bodyPartsTable.row();
		alumTriangle = new BodyPartButton(new TextureRegionDrawable(new TextureRegion(Assets.aluminumTriangle)), game.triCount[0]);
		// Rotation of a Group is only drawn when transform is on. The origin (30, 30) is the
		// centre of the 60x60 cell, so the button turns in place.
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
				// Advances every triangle by one quarter turn and wraps 3 back to 0.
				for (int i = 0; i < 4; i++) {
					tri_deg[i]++;
					tri_deg[i] = tri_deg[i] % 4;
				}
				// Step s maps to s*90-90 degrees: 0 gives -90, 1 gives 0, 2 gives 90 and 3 gives
				// 180. This matches the initial setRotation(-90) for step 0.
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
				// Java's % keeps the sign of the left operand, so stepping back from 0 adds 3
				// instead of subtracting 1 (0+3 = 3, i.e. 3 mod 4).
				if (tri_deg[0] == 0) {
					for (int i = 0; i < 4; i++) {
						tri_deg[i] += 3;
						tri_deg[i] = tri_deg[i] % 4;
					}
				} else {
					for (int i = 0; i < 4; i++) {
						tri_deg[i]--;
						tri_deg[i] = tri_deg[i] % 4;
					}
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
		alumSquare.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				// Removes every listener of the scroll pane, not just for this touch. Nothing in
				// this class adds them back.
				scrollPane.getListeners().clear();
				// Gdx.input gives screen pixels with y pointing down. Unprojecting through the
				// stage camera turns them into stage coordinates.
				Vector3 vec3 = new Vector3(Gdx.input.getX(), Gdx.input.getY(), 0);
				vec3 = stage.getCamera().unproject(vec3);
				// A part is only created while stock is at least 1 and no element is in progress,
				// so the count never drops below 0 from here.
				if(game.squareCount[0] >= 1 && !elementCreated){
					// The first argument is not the list position: alum passes 1, iron 2, gold 3
					// and titan 4. The position is the stage point divided by 7, so (350, 140)
					// becomes (50, 20).
					createSquare(1, vec3.x/7, vec3.y/7);
					game.squareCount[0]--;
					// The button keeps its own copy of the count. It must be refreshed after every
					// change to game.squareCount or the label goes stale.
					alumSquare.setCount(game.squareCount[0]);
				}
				return super.touchDown(event, x, y, pointer, button);
			}
		});		
		SquarePartButtons.add(alumSquare);
		bodyPartsTable.add(alumSquare).width(60).height(60).padTop(100);
  		bodyPartsTable.row();
  		
  		alumTriangle.setRotation(-90);
		alumTriangle.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				scrollPane.getListeners().clear();
				Vector3 vec3 = new Vector3(Gdx.input.getX(), Gdx.input.getY(), 0);
				vec3 = stage.getCamera().unproject(vec3);
				if(game.triCount[0] >= 1 && !elementCreated){
					// Uses the triangle's current quarter-turn step, so the created part matches
					// the orientation shown on the button.
					createTriangle(game.aluminum, tri_deg[0], vec3.x/7, vec3.y/7);
					game.triCount[0]--;
					alumTriangle.setCount(game.triCount[0]);
				}
				return super.touchDown(event, x, y, pointer, button);
			}
		});		
		TrianglePartButtons.add(alumTriangle);
		// A right click rotates only this triangle by one quarter turn, independent of the shared
		// rotate buttons.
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
 		titanTriangle.addListener(new ClickListener() {
 			@Override
 			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
 				scrollPane.getListeners().clear();
 				Vector3 vec3 = new Vector3(Gdx.input.getX(), Gdx.input.getY(), 0);
 				vec3 = stage.getCamera().unproject(vec3);
 				if(game.triCount[2] >= 1 && !elementCreated){
 					// Titan reads tri_deg[3], the same slot its rotate listeners write.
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
  		goldTriangle.addListener(new ClickListener() {
  			@Override
  			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
  				scrollPane.getListeners().clear();
  				Vector3 vec3 = new Vector3(Gdx.input.getX(), Gdx.input.getY(), 0);
  				vec3 = stage.getCamera().unproject(vec3);
  				if(game.triCount[3] >= 1 && !elementCreated){
  					// Gold reads tri_deg[2], the same slot its rotate listeners write.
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
  		
		// Sizes the table to its rows before it is handed to the scroll pane.
		bodyPartsTable.pack(); 
	}

	/**
	 * Same refresh for the body parts list. Triangles and squares only get a new up drawable;
	 * their down drawable is left as it was.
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
}

package nortavia;

import artillery.Artillery;

import galberia.Square;
import galberia.Triangle;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Array;
import com.jalnodor.space.Assets;
import com.jalnodor.space.GameCore;

import java.util.ArrayList;
import java.util.Iterator;

import motors.Motor;

/**
 * Ship editor on an 11x11 grid. bodyParts cell codes: 0 empty, 1 square, 2 cabin, 5..8 triangle
 * (angle + 5).
 */
public class BuildScreen implements Screen {

	GameCore game;
	ArrayList<Square> squares;
	ArrayList<Triangle> triangles;
	ArrayList<Motor> motors;
	ArrayList<Artillery> artilleries;
	
	Array<Body> removeBodies;

	/**
	 * Raised by the price of any artillery or motor removed with its part.
	 */
	public float Credits;
	    
    // An array which will hold lookup table for Body parts
	public int[][] bodyParts;
	
	public int[][] bodyMaterials;
	//If a square has motor attached, extraMotors will say what kind of motor it is...
	public int[][] extraMotors;
	
	// Same for artillery:
	public int[][] extraArtillery;
	
	int heartX;
	int heartY;
	
	private class BodyPartButton extends Button {
		int count;
		public BodyPartButton(Drawable drawableUp, int count) {
			super(drawableUp);
			this.count = count;
			// fontBg is shared by every button, so this size and alpha apply to all of them.
			Assets.fontBg.setSize(80, 80);
			Assets.fontBg.setAlpha(1);
		}
		
		public void draw(Batch batch, float parentAlpha) {
			// Position is set on every draw because the one shared sprite is drawn for each button
			// in turn.
			Assets.fontBg.setPosition(getX()-20, getY()-30);
			Assets.font26.setColor(1, 1, 1, 1);
			Assets.fontBg.draw(batch);
			Assets.font26.draw(batch, count+"", getX()+2, getY()+25-29);
			// The button image is drawn last, over the background and count.
			super.draw(batch, parentAlpha);
		}
		
		public void setCount(int Count)
		{
			this.count = Count;
		}
		
	}
	
	ArrayList<BodyPartButton> SquarePartButtons;
	ArrayList<BodyPartButton> TrianglePartButtons;
	
	boolean elementCreated;
	Body addBody;
	boolean firstBody;
	boolean addPart; 
	private boolean saved;

	
	private void attachPart()
	{
		if (firstBody && checkUserData(addBody, "square"))
		{
			saved = false;
			// The cast truncates toward zero: x = 3.7 gives column 3, and x = -0.4 gives column 0.
			int i = (int) addBody.getPosition().x;
			int j = (int) addBody.getPosition().y;
			heartX = i;
			heartY = j; 
			
			
			// Off the grid, nothing is committed and firstBody stays true, so the cabin placement
			// is tried again.
			if (i >= 0 && i < 11 && j >= 0 && j < 11)
			{
				// Snap the cabin to its cell centre, e.g. (3.7, 5.2) becomes (3.5, 5.5), and fix
				// it in place.
				addBody.setTransform((int) addBody.getPosition().x + 0.5f, (int) addBody.getPosition().y + 0.5f, 0);
				
				addBody.setType(BodyDef.BodyType.StaticBody);
				
				// The first square becomes the cabin
				if (checkUserData(addBody, "square"))
				{
					// The cabin is stored as 2 with material 0. The wave treats it like a square,
					// and material 0 refunds nothing.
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
					// The body being placed is taken to be the last element of its list, so the
					// refund and removal act on that element.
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
				
				
				
				for (BodyPartButton b : SquarePartButtons)
				{
					// Button k shows squareCount[k], so button order must match the stock slot
					// order.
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
						// Triangle angles are stored as angle + 5, so the codes 5..8 match what
						// wave reads for each orientation.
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
	 * Same as attachPart, but without the canConnect check, and it leaves saved unchanged.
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
	
	private void checkInAir()
	{
		// Work on a copy so the flood fill does not wipe the real lookup table.
		int[][] copy = new int[11][11];
		for (int l=0; l<11; l++)
		{
			for (int k=0; k<11; k++)
			{
				copy[l][k] = bodyParts[l][k];
			}
		}
		
		// Cells the wave cannot reach from the cabin have lost their connection. Their parts, with
		// their attachments, are removed and returned to stock.
		wave(copy, heartX, heartY);
		
		for (int l=0; l<11; l++)
		{
			for (int k=0; k<11; k++)
			{
				if (copy[l][k] != 0)
				{
					for (Square s: squares)
					{
						if ((int)s.getX() == l && (int)s.getY() == k)
						{
							removeBodies.add(s.getBody());
							
							removeextraArtillerySquare(l, k);
							
							addDisappearEffect((l+0.5f) * 7, (k+0.5f) * 7);

							
							// Material index n refunds stock slot 1->0, 2->1, 3->3, 4->2. Any
							// other index, including the cabin's 0, refunds nothing.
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
							
							
							// Break straight after removing, since continuing a for-each over the
							// changed list would throw ConcurrentModificationException.
							squares.remove(s);
							
							break;
						}
					}
					
					for (Triangle t: triangles)
					{
						if ((int)t.getX() == l && (int)t.getY() == k)
						{
							removeBodies.add(t.getBody());
							
							// Must run before bodyParts[l][k] is zeroed below, because it reads
							// that code to choose which motors to drop.
							removeextraArtilleryTriangle(l, k);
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
	 * Flood fill from (x, y) that zeroes every cell in copy reachable through touching open sides.
	 * Whatever stays non-zero is not joined to the start cell. An off-grid start, or one that is
	 * not 1 or 2, clears nothing.
	 */
	private void wave(int[][] copy, int x, int y)
	{
		if (x >=0 && x < 11 && y >= 0 && y < 11)
		{
			// A square cell passes the wave on through all four sides
			if (copy[x][y] == 1 || copy[x][y] == 2 )
			{
				copy[x][y] = 0;
				
				// A neighbour is entered only if its facing side is open. Going right (x+1) needs
				// a left side: square, cabin, 5 or 8. So 6 at (x+1, y) is skipped, since its open
				// sides are right and down.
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
				// Each branch zeroes its cell before recursing, so no cell is entered twice. The
				// later ifs in this chain then read 0 and are skipped.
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
	 * Removes artillery on cell (i, j) and motors tied to the triangle there, refunding each price
	 * to Credits. Parts are found by their centre position, cell + 0.5.
	 */
	private void removeextraArtilleryTriangle(int i, int j)
	{
		//Artillery first:
		if (extraArtillery[i][j] >= 1 && extraArtillery[i][j] <= 40)
		{
				for (Artillery a : artilleries)
				{
					if (a.getX() == i+ 0.5f && a.getY() == j+ 0.5f)
					{
						extraArtillery[i][j] = 0;

						// User data is cleared before the body is queued, so code checking user
						// data no longer sees it as a part.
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
			if (i > 0 && extraMotors[i-1][j] == 3)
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
	
}

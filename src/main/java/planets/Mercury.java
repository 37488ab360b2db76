/*
 * Builds a planet that passes 1 and false to Planet, with one planet cannon at 120 degrees, a
 * bunker when game.getPlanetState("mercury") is true, and a ring of Mercury cannons. Each frame,
 * draw moves the cannons to the planet's position and spin and draws them before the planet
 * itself.
 */
package planets;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.physics.box2d.World;
import com.jalnodor.space.Assets;
import com.jalnodor.space.GameCore;

import java.util.ArrayList;

public class Mercury extends Planet {

	public ArrayList<MercuryCanon> mercuryCanons = new ArrayList<MercuryCanon>();
	

	public Mercury(World world, float density, int x, int y, Color color,GameCore game) {
		super(world, density, x, y, color, 1, false, game);
		
		canons.add(new PlanetCanon(world, getX(), getY(), 120, getRadius(), game));
		canons.get(0).setSpaceship(game.game_screen.spaceship);
		hasBunker = game.getPlanetState("mercury");
		if(hasBunker)
			bunker = new Bunker(game, Assets.spaceObjectsAtlas.findRegion("mercuryBunker"), world, x, y + density, this, 1, 150, true);
		
		parking.diactivate();

		// Skipping i of 0 and 3 leaves seven cannons, at 20, 40, 80, 100, 120, 140 and 160
		// degrees.
		for(int i=0;i<9;i++){
			if(i != 3 && i != 0)
			mercuryCanons.add(new MercuryCanon(world, getX(), getY(), i*20, getRadius(), game));
		}
	}
	
	public void draw(SpriteBatch batch,float delta){

		for(MercuryCanon mercuryCanon:mercuryCanons){
			mercuryCanon.setX(getX());
			mercuryCanon.setY(getY());
			// Follows the planet's spin. The body angle, turned from radians into degrees, is
			// added to the cannon's start angle.
			mercuryCanon.setAngle(mercuryCanon.startAngle + planetBody.getAngle()*MathUtils.radiansToDegrees);
			// Each cannon reads hasBunker to choose between firing at the spaceship and firing at
			// FM enemies.
			mercuryCanon.hasBunker = hasBunker;
			mercuryCanon.draw(batch, delta);

		}

		// The planet is drawn after the cannons, so it draws over them where they overlap.
		super.draw(batch, delta);	
	}

	@Override
	public void updateSprites() {
		super.updateSprites();
		
		if(hasBunker)
			bunker.updateTextures(Assets.spaceObjectsAtlas.findRegion("mercuryBunker"));
		for(MercuryCanon mercuryCanon:mercuryCanons)
			mercuryCanon.updateTextures();
		for(PlanetCanon canon: canons)
			canon.updateTextures();
	
	}
}

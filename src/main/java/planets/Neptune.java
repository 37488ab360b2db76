/*
 * Builds a planet that passes 8 and false to Planet, with planet cannons at 60 and 240 degrees and
 * three orbit cannons 120 degrees apart, each given the game screen's spaceship. It adds a bunker
 * when game.getPlanetState("neptune") is true and switches parking off; updateSprites reloads
 * these textures after the base planet's.
 */
package planets;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.physics.box2d.World;
import com.jalnodor.space.Assets;
import com.jalnodor.space.GameCore;

public class Neptune extends Planet {

	public Neptune(World world,float density, int x, int y, Color color,GameCore game) {
		super(world, density, x, y, color, 8,false,game);
	
		canons.add(new PlanetCanon(world, getX(), getY(), 60, getRadius(), game));
		canons.add(new PlanetCanon(world, getX(), getY(), 240, getRadius(), game));

		for(PlanetCanon canon:canons)
			canon.setSpaceship(game.game_screen.spaceship);
		
		hasBunker = game.getPlanetState("neptune");
		
		if(hasBunker)
			bunker = new Bunker(game, Assets.spaceObjectsAtlas.findRegion("bunker"), world, x, y + density, this, 8, 150, true);
	
		orbitCanons.add(new OrbitCanon(world, x, y, 0, density, game,3));
		orbitCanons.add(new OrbitCanon(world, x, y, 120, density, game,3));
		orbitCanons.add(new OrbitCanon(world, x, y, 240, density, game,3));
		
		for(OrbitCanon canon: orbitCanons)
			canon.setSpaceship(game.game_screen.spaceship);	
		
		parking.diactivate();
	}


	@Override
	public void updateSprites() {
		super.updateSprites();
		// The bunker is built only when hasBunker is true, so this check keeps the unbuilt bunker
		// out.
		if(hasBunker)
			bunker.updateTextures(Assets.spaceObjectsAtlas.findRegion("bunker"));
		for(OrbitCanon canon: orbitCanons)
			canon.updateTextures();
		for(PlanetCanon canon: canons)
			canon.updateTextures();
	}
}

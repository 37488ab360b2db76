/*
 * Builds a planet that passes 4 and false to Planet, adds a bunker when
 * game.getPlanetState("mars") is true, adds three orbit cannons 120 degrees apart and a volcano,
 * gives each of them the game screen's spaceship, and switches parking off; updateSprites reloads
 * their textures after the base planet's.
 */
package planets;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.physics.box2d.World;
import com.jalnodor.space.Assets;
import com.jalnodor.space.GameCore;

public class Mars extends Planet {

	public Mars(World world,float density, int x, int y, Color color,GameCore game) {
		super(world, density, x, y, color, 4, false, game);

		hasBunker = game.getPlanetState("mars");
		if(hasBunker)
			bunker = new Bunker(game, Assets.spaceObjectsAtlas.findRegion("bunker"), world, x, y + density, this, 4, 150, true);
		
		orbitCanons.add(new OrbitCanon(world, x, y, 0, density, game,1));
		orbitCanons.add(new OrbitCanon(world, x, y, 120, density, game,1));
		orbitCanons.add(new OrbitCanon(world, x, y, 240, density, game,1));
		
		for(OrbitCanon canon: orbitCanons)
			canon.setSpaceship(game.game_screen.spaceship);
		
		parking.diactivate();
		
		volcano = new Volcano(world, getX(), getY(), 200, getRadius(), game);
		volcano.setSpaceship(game.game_screen.spaceship);

	}

	@Override
	public void updateSprites() {
		super.updateSprites();
		
		volcano.updateTextures();
		
		// The bunker stays null when the planet state was false, so this check skips it.
		if(bunker != null )
			bunker.updateTextures(Assets.spaceObjectsAtlas.findRegion("bunker"));
		for(OrbitCanon canon: orbitCanons)
			canon.updateTextures();
	}

}

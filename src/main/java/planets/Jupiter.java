/*
 * Builds the Jupiter planet as planet index 5 with three surface canons at 60, 120 and 180. When
 * the game reports Jupiter as still holding its bunker, it also adds one real bunker and two
 * decoys, each with 150 life. Canons are given the game screen's spaceship, so that spaceship must
 * exist before construction, and the parking spot is switched off. updateSprites reloads the atlas
 * regions for all of these parts.
 */
package planets;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.physics.box2d.World;
import com.jalnodor.space.Assets;
import com.jalnodor.space.GameCore;

public class Jupiter extends Planet{

	public Jupiter(World world, float radius, int x, int y, Color color, GameCore game) {
		super(world, radius, x, y, color, 5, false, game);
		canons.add(new PlanetCanon(world, super.getX(), super.getY(), 60, super.getRadius(), game));
		canons.add(new PlanetCanon(world, super.getX(), super.getY(), 120, super.getRadius(), game));
		canons.add(new PlanetCanon(world, super.getX(), super.getY(), 180, super.getRadius(), game));
		for(PlanetCanon canon : canons) canon.setSpaceship(game.game_screen.spaceship);
		hasBunker = game.getPlanetState("jupiter");
		if(hasBunker){
			bunker = new Bunker(game, Assets.spaceObjectsAtlas.findRegion("bunker"), world, x, y + radius, this, 5, 150, false);
            // Decoys start with angle2 at 180 and 120 and bunker indices 0 and 1; all three
            // bunkers are created at the top of the planet, at (x, y + radius).
            fakeBunkers.add(new FakeBunker(game, Assets.spaceObjectsAtlas.findRegion("bunker"), world, x, y + radius, this, 5, 150, false, 180, 0));
            fakeBunkers.add(new FakeBunker(game, Assets.spaceObjectsAtlas.findRegion("bunker"), world, x, y + radius, this, 5, 150, false, 120, 1));
        }
			for(OrbitCanon canon : orbitCanons) canon.setSpaceship(game.game_screen.spaceship);
		parking.diactivate();
	}

    @Override
    public void updateSprites() {
        super.updateSprites();
        // get(0) and get(1) rely on the two decoys added in the constructor, which exist only when
        // hasBunker was true.
        if(hasBunker){
            bunker.updateTextures(Assets.spaceObjectsAtlas.findRegion("bunker"));
            fakeBunkers.get(0).updateTextures(Assets.spaceObjectsAtlas.findRegion("bunker"));
            fakeBunkers.get(1).updateTextures(Assets.spaceObjectsAtlas.findRegion("bunker"));
        }
        for(OrbitCanon canon : orbitCanons) canon.updateTextures();
        for(PlanetCanon canon : canons)
            canon.updateTextures();
    }
}

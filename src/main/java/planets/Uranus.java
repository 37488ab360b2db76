/*
 * Ringed planet with one surface canon at 180 degrees, two OrbitCanons at 0 and 180, and a bunker
 * when game.getPlanetState("uranus") is true. Every canon is pointed at the game screen's
 * spaceship. The ring is drawn before the planet so the planet covers its middle, and
 * updateSprites() reloads the bunker and canon textures.
 */
package planets;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.physics.box2d.World;
import com.jalnodor.space.Assets;
import com.jalnodor.space.GameCore;

public class Uranus extends Planet {

    public Uranus(World world, float radius, int x, int y, Color mainColor, GameCore game) {
        super(world, radius, x, y, mainColor, 7, false, game);
        // add planet canon of uranus
        canons.add(new PlanetCanon(world, getX(), getY(), 180, getRadius(), game));
        for (PlanetCanon canon : canons)
            canon.setSpaceship(game.game_screen.spaceship);
        hasBunker = game.getPlanetState("uranus");
        // create bunker
        if (hasBunker)
            bunker = new Bunker(game, Assets.spaceObjectsAtlas.findRegion("bunker"), world, x, y + radius, this, 7, 150, true);
        // add orbitcannons
        orbitCanons.add(new OrbitCanon(world, x, y, 0, radius, game, 3));
        orbitCanons.add(new OrbitCanon(world, x, y, 180, radius, game, 3));

        // resize uranus ring
        Assets.uran_ring.setSize(getRadius() * 6, getRadius() * 6);

        // set spaceship object for orbit cannons
        for (OrbitCanon canon : orbitCanons)
            canon.setSpaceship(game.game_screen.spaceship);
        parking.diactivate();
    }
    @Override
    public void draw(SpriteBatch batch, float delta) {
        // Assets.uran_ring is shared, so it is re-centred on this planet each frame; its size of 6
        // radii is set in the constructor.
        Assets.uran_ring.setPosition(getX() - Assets.uran_ring.getWidth() / 2, getY() - Assets.uran_ring.getHeight() / 2);
        Assets.uran_ring.draw(batch);
        super.draw(batch, delta);
    }
    @Override
    public void updateSprites() { // this wil be called when galaxy texture will be updated
        super.updateSprites();
        // The bunker texture is reloaded only when a bunker was built.
        if (hasBunker)
        	bunker.updateTextures(Assets.spaceObjectsAtlas.findRegion("bunker"));
        for (OrbitCanon canon : orbitCanons)
			canon.updateTextures();
        for (PlanetCanon canon : canons)
			canon.updateTextures();
      
    }
}

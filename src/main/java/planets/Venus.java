/*
 * Planet guarded by four OrbitCanons at 0, 90, 180 and 270 degrees, each given the game screen's
 * spaceship. It also gets a bunker built from the "venusBunker" region when
 * game.getPlanetState("venus") is true. It adds no surface canons of its own and draws exactly
 * like Planet.
 */
package planets;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.physics.box2d.World;
import com.jalnodor.space.Assets;
import com.jalnodor.space.GameCore;

public class Venus extends Planet {

    public Venus(World world, float radius, int x, int y, Color mainColor, GameCore game) {
        super(world, radius, x, y, mainColor, 2, false, game);
        // add orbit canons
        orbitCanons.add(new OrbitCanon(world, x, y, 0, radius, game, 1));
        orbitCanons.add(new OrbitCanon(world, x, y, 90, radius, game, 1));

        orbitCanons.add(new OrbitCanon(world, x, y, 180, radius, game, 1));
        orbitCanons.add(new OrbitCanon(world, x, y, 270, radius, game, 1));
        for (OrbitCanon canon : orbitCanons)
            canon.setSpaceship(game.game_screen.spaceship);
        hasBunker = game.getPlanetState("venus");
        if (hasBunker)
            bunker = new Bunker(game, Assets.spaceObjectsAtlas.findRegion("venusBunker"), world, x, y + radius, this, 2, 150, false);
        parking.diactivate();
    }
    @Override
    public void draw(SpriteBatch batch, float delta) {
        super.draw(batch, delta);
    }
    @Override
    public void updateSprites() { // this wil be called when galaxy texture will be updated
        super.updateSprites();
        // Reloads the bunker texture only if the constructor built one.
        if (hasBunker)
            bunker.updateTextures(Assets.spaceObjectsAtlas.findRegion("venusBunker"));
        for (OrbitCanon canon : orbitCanons)
            canon.updateTextures();
        // No surface canons are added here, so this loop only refreshes whatever canons the Planet
        // part holds.
        for (PlanetCanon canon : canons)
            canon.updateTextures();
    }
}

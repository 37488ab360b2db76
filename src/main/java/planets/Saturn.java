/*
 * Ringed planet with five surface canons at 60-degree steps from 60 to 300, all aimed at the game
 * screen's spaceship, plus a bunker when game.getPlanetState("saturn") is true. The ring sprite is
 * shared through Assets and drawn over the planet with a wave shader. updateSprites() reloads the
 * bunker and canon textures.
 */
package planets;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.physics.box2d.World;
import com.jalnodor.space.Assets;
import com.jalnodor.space.GameCore;

public class Saturn extends Planet {

    /**
     * Wave phase in radians, advanced by angleWaveSpeed per second and wrapped to one turn.
     */
    float angleWave = 0;
    float amplitudeWave = 0.5f;
    float angleWaveSpeed = 1;
    private ShaderProgram waveShader;

    public Saturn(World world, float radius, int x, int y, Color mainColor, GameCore game) {
        super(world, radius, x, y, mainColor, 6, false, game);
        canons.add(new PlanetCanon(world, getX(), getY(), 60, getRadius(), game));
        canons.add(new PlanetCanon(world, getX(), getY(), 120, getRadius(), game));
        canons.add(new PlanetCanon(world, getX(), getY(), 180, getRadius(), game));
        canons.add(new PlanetCanon(world, getX(), getY(), 240, getRadius(), game));
        canons.add(new PlanetCanon(world, getX(), getY(), 300, getRadius(), game));
        for (PlanetCanon canon : canons)
            canon.setSpaceship(game.game_screen.spaceship);
        hasBunker = game.getPlanetState("saturn");
        if (hasBunker)
            bunker = new Bunker(game, Assets.spaceObjectsAtlas.findRegion("saturn_bunker"), world, x, y + radius,this, 6, 150, true);
        // resize
        Assets.saturn_ring.setSize(getRadius() * 7, getRadius() * 7);
        parking.diactivate();
        // Built once here and reused every frame.
        waveShader = new ShaderProgram(Assets.vertexShader, Assets.fragmentShader);
    }
    @Override
    public void draw(SpriteBatch batch, float delta) {
        // Expects batch to be between begin() and end(). The planet is drawn first, then the batch
        // is ended so the ring can be drawn in its own pass.
        super.draw(batch, delta);
        batch.end();
        // update angle wave for shaderwave
        angleWave += (angleWaveSpeed * delta);
        // Wrapping keeps the phase within 0..2pi however long the game runs.
        angleWave = (float) (angleWave % (2 * Math.PI));
        // Uniforms can only be set while the program is bound, hence begin/end around setUniformf.
        waveShader.begin();
        waveShader.setUniformf("waveData", angleWave, amplitudeWave);
        waveShader.end();
        // begin another batch with planet ring
        batch.setShader(waveShader);
        batch.begin();
        Assets.saturn_ring.setPosition(getX() - Assets.saturn_ring.getWidth() / 2, getY() - Assets.saturn_ring.getHeight() / 2);
        Assets.saturn_ring.draw(batch);
        batch.end();
        // Restores the default shader and reopens the batch, leaving it in the state the caller
        // handed it over in.
        batch.setShader(null);
        batch.begin();
    }
    @Override
    public void updateSprites() { // this wil be called when galaxy texture will be updated
        super.updateSprites();
        // bunker is only built when hasBunker was true in the constructor, hence the check.
        if (hasBunker)
            bunker.updateTextures(Assets.spaceObjectsAtlas.findRegion("saturn_bunker"));
        for (PlanetCanon canon : canons)
            canon.updateTextures();
    }
}

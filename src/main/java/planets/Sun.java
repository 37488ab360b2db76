/*
 * Sun drawn through a wave shader. Each draw advances a phase, passes it with a fixed amplitude as
 * the waveData uniform, and draws the planet with that shader bound. It has no bunker, and its
 * parking is deactivated.
 */
package planets;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.physics.box2d.World;
import com.jalnodor.space.Assets;
import com.jalnodor.space.GameCore;

public class Sun extends Planet {

    float r = 0.71f, g = 0.5f, b = 0.36f;
    boolean up = false;
    float angleWave = 0;
    float amplitudeWave = 0.5f;
    float angleWaveSpeed = 1;
    private ShaderProgram waveShader;

    public Sun(World world, float radius, int x, int y, Color mainColor, GameCore game) {
        super(world, radius, x, y, mainColor, 0, false, game);
        bunker = null;
        parking.diactivate();
        waveShader = new ShaderProgram(Assets.vertexShader, Assets.fragmentShader);
    }
    @Override
    public void draw(SpriteBatch batch, float delta) {
        // shader texture for making sun waves
        batch.end();
        // Same phase wrap as the Saturn ring: one cycle every 2pi seconds at speed 1.
        angleWave += (angleWaveSpeed * delta);
        angleWave = (float) (angleWave % (2 * Math.PI));
        waveShader.begin();
        waveShader.setUniformf("waveData", angleWave, amplitudeWave);
        waveShader.end();
        batch.setShader(waveShader);
        batch.begin();
        // The planet and everything it draws go through the wave shader. setShader(null) then
        // flushes that batch and restores the default shader.
        super.draw(batch, delta);
        batch.setShader(null);
    }
}

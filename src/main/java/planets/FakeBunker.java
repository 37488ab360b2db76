/*
 * Runs a decoy bunker that moves over a planet's surface like the real one, drifting randomly
 * around the planet's rotation from a given start angle. Instead of taking damage, each hit makes
 * it jump to a new random spot and play a disappear particle effect. draw updates the position and
 * draws the sprite and any running effects. Once life is at or below zero and every effect has
 * finished, draw queues the body in the game screen's removeBodies list and removes the decoy
 * through the caller's iterator. It has no shaking or sinking phase, and life only changes through
 * setLife.
 */
package planets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;
import com.jalnodor.space.Assets;
import com.jalnodor.space.GameCore;

import java.util.Iterator;

public class FakeBunker {

    private float rotSpeed = 10;

    float angle = 0f;

    float angle2 = 0;

    float randDelta = 0;

    /**
     * Effects started by hit and not yet finished; draw frees each one back to its pool once it
     * completes.
     */
    Array<ParticleEffectPool.PooledEffect> effects = new Array<ParticleEffectPool.PooledEffect>();
    ParticleEffect disappearEffect = new ParticleEffect();
    /**
     * Pool built per instance from disappearEffect, starting with room for 1 effect and keeping at
     * most 2 free ones.
     */
    ParticleEffectPool disappearEffectPool;

    public int bunkerIndex;

    private boolean fixed;

    GameCore game;

    public float life;
    public float maxLife;

    World world;
    private float radius;
    private float startRadius;
    private Planet planet;
    private Body body;
    private Sprite bunkerSprite;

    float omega;

    public FakeBunker(GameCore game, TextureAtlas.AtlasRegion region, World w, float x, float y, Planet p, int planetIndex, float life, boolean fixed, float startAngle, int bunkerIndex){

        // Every FakeBunker loads the particle file itself and scales the effect by 0.03.
        disappearEffect.load(Gdx.files.internal("soldering particle/disappear_particle.p"), Gdx.files.internal("particle"));
        disappearEffect.scaleEffect(0.03f);
        // Emitters leave the batch's blend function as it is after drawing instead of resetting
        // it.
        disappearEffect.setEmittersCleanUpBlendFunction(false);
        disappearEffectPool = new ParticleEffectPool(disappearEffect, 1, 2);

        // startAngle seeds the drift, so decoys on one planet start at different places around it.
        angle2 = startAngle;

        this.bunkerIndex = bunkerIndex;

        this.fixed = fixed;

        this.game = game;

        this.life = life;
        this.maxLife = life;

        world = w;
        radius = p.getRadius() + 0.3f;
        startRadius = radius;
        planet = p;

        BodyDef bDef = new BodyDef();
        bDef.type = BodyDef.BodyType.KinematicBody;
        bDef.position.set(x, y);

        FixtureDef fDef = new FixtureDef();
        fDef.friction = 1f;
        fDef.restitution = 0.1f;
        fDef.density = 5f;
        fDef.filter.categoryBits = 2;

        CircleShape cShape = new CircleShape();
        cShape.setRadius(0.8f);

        fDef.shape = cShape;

        body = w.createBody(bDef);
        body.createFixture(fDef);
        // User data carries planet and bunker indices, e.g. "fakeBunker 5 1" for the second decoy
        // on planet 5.
        body.setUserData("fakeBunker " + planetIndex + " " + bunkerIndex);
        cShape.dispose();

        bunkerSprite = new Sprite(region);
        bunkerSprite.setSize(2, bunkerSprite.getHeight() / bunkerSprite.getWidth() * 2);
        bunkerSprite.setOriginCenter();

        if(!fixed){
            omega = Assets.rand.nextFloat();
            if(Assets.rand.nextBoolean())
                omega *= -1;
        } else omega = 0;

    }

    /**
     * The iterator must be the one the caller is using over its FakeBunker collection, positioned
     * on this instance, because removal goes through iterator.remove().
     */
    public void draw(SpriteBatch batch, float delta, Iterator<FakeBunker> iterator){

        update(delta);

        bunkerSprite.setPosition(body.getPosition().x - bunkerSprite.getWidth() / 2, body.getPosition().y - bunkerSprite.getHeight() / 2);
        bunkerSprite.setRotation(getAngle() * MathUtils.radiansToDegrees);

        bunkerSprite.draw(batch);

        // Walks backwards so that removeIndex does not shift effects still to be visited.
        for(int i = effects.size - 1; i >= 0; i--){
            ParticleEffectPool.PooledEffect effect = effects.get(i);
            effect.draw(batch, delta);
            if(effect.isComplete()){
                effect.free();
                effects.removeIndex(i);
            }
        }

        // Waiting for effects.size to reach 0 lets the last disappear effect finish playing before
        // the decoy vanishes; the body is handed to removeBodies rather than destroyed here.
        if(life <= 0 && effects.size == 0) {
            game.game_screen.removeBodies.add(body);
            iterator.remove();
        }

    }

    private void update(float delta){

        if(!game.game_screen.paused){
            randDelta += delta;

            if(randDelta > 0.8f && !fixed){
                randDelta = 0;
                omega = Assets.rand.nextFloat();
                if(Assets.rand.nextBoolean())
                    omega *= -1;
            }
        }

        float currX = getX() - 0.4f + (float) (Math.cos((angle + 90) * MathUtils.degreesToRadians) * radius) + 0.4f;
        float currY = getY() - 0.4f + (float) (Math.sin((angle + 90) * MathUtils.degreesToRadians) * radius) + 0.4f;

        this.setX(currX);
        this.setY(currY);

        // Unlike Bunker, no shake angle is added.
        this.angle = planet.planetBody.getAngle() * MathUtils.radiansToDegrees + angle2;

        float x1 = getX() - planet.getX();
        float y1 = getY() - planet.getY();
        // Same quadrant correction as in Bunker, giving the polar angle minus 90 degrees: x1>0,
        // y1<0 with atan -30 gives -30+270=240, so the sprite's top faces outward.
        float angle = (float) Math.atan(y1 / x1) * MathUtils.radiansToDegrees;

        angle = angle % 360;

        if(x1 > 0 && y1 > 0)
            angle += 270;
        if(x1 <= 0 && y1 >= 0)
            angle += 90;
        if(x1 < 0 && y1 < 0)
            angle += 90;
        if(x1 > 0 && y1 < 0)
            angle += 270;

        angle = angle % 360 * MathUtils.degreesToRadians;

        // Drift stops while paused, but position and rotation are still reapplied every frame.
        if(!game.game_screen.paused)
            angle2 += omega * 50f * delta;

        this.setAngle(angle);

    }

    public void hit(){
        // Moves the decoy 0 to 199 degrees further round the planet. The body only moves on the
        // next update, so the effect is placed at the old position and plays where the decoy was
        // hit.
        angle2 += Assets.rand.nextInt(200);
        ParticleEffectPool.PooledEffect effect = disappearEffectPool.obtain();
        effect.setPosition(this.getX(),this.getY());
        effects.add(effect);
    }

    /**
     * Setting life to 0 or below makes the next draw with no running effects remove the decoy.
     */
    public void setLife(float life){
        this.life = life;
    }

    public float getX(){
        return body != null ? body.getPosition().x : 0;
    }

    public float getY(){
        return body != null ? body.getPosition().y : 0;
    }

    public float getAngle(){
        return body != null ? body.getAngle() : 0;
    }

    public void setX(float x){
        if(body != null) body.setTransform(x, this.getY(), this.getAngle());
    }

    public void setY(float y){
        if(body != null) body.setTransform(this.getX(), y, this.getAngle());
    }

    public void setAngle(float a){
        if(body != null) body.setTransform(this.getX(), this.getY(), a);
    }

    public Body getBody(){
        return body;
    }


    public void updateTextures(TextureAtlas.AtlasRegion region){
        bunkerSprite = new Sprite(region);
        bunkerSprite.setSize(2, bunkerSprite.getHeight() / bunkerSprite.getWidth() * 2);
        bunkerSprite.setOriginCenter();
    }
}

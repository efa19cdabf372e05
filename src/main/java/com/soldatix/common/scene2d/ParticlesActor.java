package com.soldatix.common.scene2d;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.soldatix.common.particleeffect.ParticleEffectExt;

/**
 * Actor that plays its own instance of a particle effect prototype at the actor's position.
 */
public class ParticlesActor extends Actor {

    private final ParticleEffectExt effect;

    /**
     * The prototype, shared through the asset manager, is never changed: the actor plays its own
     * copy, started right away.
     */
    public ParticlesActor(ParticleEffectExt prototype) {
        // A private copy, so updating and moving it never touches the shared prototype.
        effect = new ParticleEffectExt(prototype);
        effect.start();
    }

    /**
     * Returns this actor's copy, not the prototype; changes to it show in this actor only.
     */
    public ParticleEffectExt getEffect() {
        return effect;
    }

    /**
     * Advances the effect even when the actor is not on a stage, so callers can pre-simulate it.
     */
    @Override
    public void act(float delta) {
        super.act(delta);
        effect.update(delta);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Read here, where a parent with transform off has already added its offset.
        effect.setPosition(getX(), getY());
        effect.draw(batch);
    }
}

package com.soldatix.common.scene2d;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Array;
import com.soldatix.common.particleeffect.ParticleEffectCache;
import com.soldatix.common.particleeffect.ParticleEffectExt;

/**
 * Group that plays one-shot particle effects, taken from a cache and freed back to it when they
 * complete.
 */
public class ParticleEffectsGroup extends Group {
    /**
     * Shared by every instance. It is filled and read within one createEffect call only.
     */
    private static final Vector2 TMP_VEC = new Vector2();

    private final ParticleEffectCache cache;
    private final Array<ParticleEffectExt> effects = new Array<>();

    public ParticleEffectsGroup(AssetManager assets) {
        cache = new ParticleEffectCache(assets);
    }

    /**
     * Starts the effect "particles/[effectName].p" at the target's local point (offsetX, offsetY).
     * The point is taken now, so the target may leave the stage afterwards.
     */
    public void createEffect(String effectName, Actor target, float offsetX, float offsetY) {
        ParticleEffectExt effect = cache.obtain("particles/" + effectName + ".p");
        // The target's local point goes to stage coordinates, then into this group's. Both calls
        // write into TMP_VEC and return it.
        stageToLocalCoordinates(target.localToStageCoordinates(TMP_VEC.set(offsetX, offsetY)));
        effect.setPosition(TMP_VEC.x, TMP_VEC.y);
        effect.start();
        effects.add(effect);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // Walks backwards so that removing index i does not skip the effect after it.
        for (int i = effects.size - 1; i >= 0; i--) {
            ParticleEffectExt effect = effects.get(i);
            effect.update(delta);
            if (effect.isComplete()) {
                effects.removeIndex(i);
                // Taken off the list before going back to the cache, because the cache may hand
                // the same object out again.
                cache.free(effect);
            }
        }
    }

    /**
     * Effects are drawn under the children, inside the group's transform, since their positions are
     * in this group's coordinates.
     */
    @Override
    protected void drawChildren(Batch batch, float parentAlpha) {
        for (int i = 0; i < effects.size; i++) {
            effects.get(i).draw(batch);
        }
        super.drawChildren(batch, parentAlpha);
    }
}

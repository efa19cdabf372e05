/*
 * A scene2d group for a toy: a glow particle actor below a Spine skeleton actor, both taken from
 * the AssetManager, plus helpers that drive the skeleton's animation state. Subclasses pass a
 * skeleton name and add their own animations on numbered tracks. animateDeath hides the toy, lets
 * its glow finish, and spawns an explosion effect and a sound.
 */
package com.soldatix.petool.common.toys;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.soldatix.common.particleeffect.ParticleEffectExt;
import com.soldatix.common.scene2d.ParticleEffectsGroup;
import com.soldatix.common.scene2d.ParticlesActor;
import com.soldatix.common.scene2d.spine.SkeletonActor;
import com.soldatix.petool.App;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;

public class BaseToy extends Group {

    protected final AssetManager assets;
    protected final SkeletonActor toySkeleton;
    protected final ParticlesActor toyParticles;

    public BaseToy(AssetManager assets, String name) {
        this(assets, name, 0.2f);
    }

    public BaseToy(AssetManager assets, String name, float scale) {
        this.assets = assets;
        // With transform off, the group's rotation is not applied to its children, so
        // rotationChanged copies it to the skeleton.
        setTransform(false);

        // Added first so that the skeleton draws above the glow. "particles/toy_glow.p" and
        // "skeletons/<name>.json" must already be loaded.
        toyParticles = new ParticlesActor(assets.get("particles/toy_glow.p", ParticleEffectExt.class));
        addActor(toyParticles);
        toySkeleton = new SkeletonActor(assets.get("skeletons/"+ name +".json", SkeletonData.class), scale);
        addActor(toySkeleton);
    }

    @Override
    protected void rotationChanged() {
        super.rotationChanged();
        toySkeleton.setRotation(getRotation());
    }

    public SkeletonActor getSkeletonActor() {
        return toySkeleton;
    }

    public AnimationState getAnimState() {
        return toySkeleton.getAnimState();
    }

    public Skeleton getSkeleton() {
        return toySkeleton.getSkeleton();
    }

    public void setAnimTimeScale(float timeScale) {
        getAnimState().setTimeScale(timeScale);
    }

    public float getAnimTimeScale() {
        return getAnimState().getTimeScale();
    }

    public void animateIdle() {
        // Track 0 is the body track, where idle and move replace each other.
        getAnimState().setAnimation(0, "idle", true);
    }

    public void animateMove() {
        getAnimState().setAnimation(0, "move", true);
    }

    public void animateDeath() {
        setVisible(false);
        // Lets the particles already running play out instead of being cut off.
        toyParticles.getEffect().allowCompletion();

        // TODO do smth with this layer name string.
        ParticleEffectsGroup effectsGroup = getStage().getRoot().findActor("key_top_effects_group");
        effectsGroup.createEffect("death_explosion", this, 0, 0);

        App.inst().getSoundManager().playSound("toy_caught0");
    }

}

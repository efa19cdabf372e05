/*
 * Fish toy that turns its "tail_direction" bone toward a target angle on each act() frame, at a
 * capped speed.
 */
package com.soldatix.petool.common.toys;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.math.MathUtils;
import com.soldatix.common.MathUtils2;
import com.esotericsoftware.spine.Bone;

public class FishToy extends BaseToy {

    private static final float TAIL_LEFT_TURN_DEGREE = 110f;
    private static final float TAIL_CENTER_TURN_DEGREE = 180f;
    private static final float TAIL_RIGHT_TURN_DEGREE = 250f;
    /**
     * Degrees per second at a speed factor of 1.
     */
    private static final float TAIL_TURN_SPEED = 180f;

    private final Bone boneTail;

    private float tailTurnSpeedFactor = 1f;

    private float tailTurnFactor = 0f;
    private float targetTailDirection = TAIL_CENTER_TURN_DEGREE;
    private float actualTailDirection = TAIL_CENTER_TURN_DEGREE;

    public FishToy(AssetManager assets) {
        super(assets, "fish");
        this.boneTail = getSkeleton().findBone("tail_direction");
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        float diff = targetTailDirection - actualTailDirection;
        // Steps toward the target. With a target of 250, an actual angle of 180, a delta of 0.1
        // and a factor of 1, the step is 18, giving 198. A step larger than the remaining gap
        // snaps to the target instead of overshooting it.
        float deltaDiff = tailTurnSpeedFactor * TAIL_TURN_SPEED * delta * Math.signum(diff);
        if (Math.abs(deltaDiff) > Math.abs(diff)) {
            actualTailDirection = targetTailDirection;
        } else {
            actualTailDirection += deltaDiff;
        }

        boneTail.setRotation(actualTailDirection);
    }

    public float getTailTurnFactor() {
        return tailTurnFactor;
    }

    public void setTailTurnSpeedFactor(float factor) {
        tailTurnSpeedFactor = factor;
    }

    /**
     * Clamps the factor to -1..1 and passes it to MathUtils2.lerpCut with the range -1..1 and the
     * bounds 110 and 250 degrees. act() then eases the tail toward the result.
     */
    public void setTailTurnFactor(float factor) {
        factor = MathUtils.clamp(factor, -1f, 1f);
        tailTurnFactor = factor;
        targetTailDirection = MathUtils2.lerpCut(tailTurnFactor, -1, 1, TAIL_LEFT_TURN_DEGREE, TAIL_RIGHT_TURN_DEGREE);
    }

}

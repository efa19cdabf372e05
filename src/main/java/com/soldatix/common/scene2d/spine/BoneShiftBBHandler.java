/*
 * Moves a named bone by yPressShift (default -2) along Y while a press that began on its area
 * stays inside it, puts it back when the pointer leaves or lifts, and calls onClick when the
 * release is reported as focused. The rest position is read once at construction, so any other
 * change to the bone's Y is overwritten on release.
 */
package com.soldatix.common.scene2d.spine;

import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Skeleton;

/**
 * Shifts skeleton's bone while pressing on bounding box attachment.
 */
public abstract class BoneShiftBBHandler implements BBAttachHandler {
    private final Bone bone;
    private final float originalY;

    private boolean focused = false;

    private boolean enabled = true;
    private float yPressShift = -2f;

    public BoneShiftBBHandler(Skeleton skeleton, String boneName) {
        // A name that is not found leaves bone null, and the next line then throws
        // NullPointerException.
        bone = skeleton.findBone(boneName);
        originalY = bone.getY();
    }

    @Override
    public void onTouchDown(float x, float y) {
        focused = true;
        bone.setY(originalY + yPressShift);
    }

    @Override
    public void onEnter(float x, float y) {
        // Enter and exit matter only during a press that started on this area.
        if (!focused) return;
        bone.setY(originalY + yPressShift);
    }

    @Override
    public void onExit(float x, float y) {
        if (!focused) return;
        bone.setY(originalY);
    }

    @Override
    public void onTouchUp(float x, float y, boolean focused) {
        this.focused = false;
        bone.setY(originalY);
        // The parameter shadows the field, which is already cleared; SkeletonActor passes whether
        // the release point still hits the actor.
        if (focused) onClick();
    }

    protected abstract void onClick();

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Returns this for chaining; the new shift applies from the next press.
     */
    public BoneShiftBBHandler pressShift(float yPressShift) {
        this.yPressShift = yPressShift;
        return this;
    }

}

package com.soldatix.common.scene2d.spine;

/**
 * Shows pressing on a bounding box attachment through the visualize hooks, which subclasses
 * override, and reports a click when the touch is released over it.
 */
public abstract class VisualBBHandler implements BBAttachHandler {
    /**
     * True from a touch down on this handler until that touch is released.
     */
    private boolean focused = false;

    private boolean enabled = true;

    @Override
    public void onTouchDown(float x, float y) {
        focused = true;
        visualizePress();
    }

    @Override
    public void onEnter(float x, float y) {
        // Only a drag that began on this handler shows the press again.
        if (!focused) return;
        visualizePress();
    }

    @Override
    public void onExit(float x, float y) {
        // An exit during a touch that began elsewhere shows nothing.
        if (!focused) return;
        visualizeRelease();
    }

    @Override
    public void onTouchUp(float x, float y, boolean focused) {
        // The parameter shadows the field; the field is cleared and the parameter decides the
        // click.
        this.focused = false;
        // The release is shown even when no click follows.
        visualizeRelease();
        if (focused) onClick();
    }

    /**
     * Both hooks do nothing unless a subclass overrides them.
     */
    protected void visualizePress() {
    }

    protected void visualizeRelease() {
    }

    protected abstract void onClick();

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}

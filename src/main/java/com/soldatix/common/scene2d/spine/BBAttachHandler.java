package com.soldatix.common.scene2d.spine;

/**
 * Handler methods are called while dragging the mouse over the skeleton actor
 */
public interface BBAttachHandler {
    /**
     * Coordinates are in the skeleton actor's local space.
     */
    public void onTouchDown(float x, float y);
    public void onEnter(float x, float y);
    public void onExit(float x, float y);
    /**
     * The focused flag is true when the touch is released while still over the actor.
     */
    public void onTouchUp(float x, float y, boolean focused);
    public boolean isEnabled();
}

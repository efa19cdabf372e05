/*
 * Calls longPress once a touch on the actor has been held for a set time. Touch down adds one
 * reusable timer action to the stage root, which adds up frame time until it reaches the goal.
 * Release cancels the timer; leaving the actor while held stops it, and re-entering starts it
 * again from zero. The actor must be on a stage whenever touch events arrive, since the timer
 * lives on the stage root.
 */
package com.soldatix.petool.common.scene2d;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

public abstract class LongPressListener extends InputListener {

    private final Actor actor;
    private final TimeoutAction timeoutAction;

    /**
     * True from touch down until touch up; it lets enter and exit stop and restart the timer while
     * the touch is held.
     */
    private boolean pressed;

    public LongPressListener(Actor actor) {
        this(actor, 1f);
    }

    public LongPressListener(Actor actor, float durationSec) {
        this.actor = actor;
        timeoutAction = new TimeoutAction(durationSec);
    }

    @Override
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        startCounter();
        pressed = true;
        // Returning true claims the touch, so this listener also receives the matching touchUp.
        return true;
    }

    @Override
    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        removeCounter();
        pressed = false;
    }

    @Override
    public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
        // Re-entering restarts from zero rather than resuming, so the full duration must pass
        // inside the actor.
        if (pressed) startCounter();
    }

    @Override
    public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
        if (pressed) removeCounter();
    }

    private void startCounter() {
        // Removing first keeps the single action from being added twice and resets its time to
        // zero.
        removeCounter();
        actor.getStage().getRoot().addAction(timeoutAction);
    }

    private void removeCounter() {
        actor.getStage().getRoot().removeAction(timeoutAction);
        // Action.reset calls restart, which zeroes the counter and clears the complete flag, ready
        // for the next press.
        timeoutAction.reset();
    }

    private void onTimeoutActionComplete() {
        // The timer is removed and rearmed before longPress runs, so one hold fires once; a new
        // press, or leaving and re-entering while held, starts a new count.
        removeCounter();
        longPress();
    }

    public abstract void longPress();

    private class TimeoutAction extends Action {
        private final float goal;
        private float counter;
        private boolean complete;

        public TimeoutAction(float duration) {
            this.goal = duration;
        }

        @Override
        public void restart() {
            super.restart();
            counter = 0f;
            complete = false;
        }

        @Override
        public boolean act(float delta) {
            // Guard so the callback can't fire again if act runs once more before the action is
            // removed.
            if (complete) return true;
            // Example: with a 1 second goal and 0.016 second frames, the counter reaches 1.008 on
            // the 63rd frame, which triggers completion.
            counter += delta;
            if (counter >= goal) {
                complete = true;
                onTimeoutActionComplete();
                return true;
            }
            return false;
        }
    }
}

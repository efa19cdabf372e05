package com.soldatix.common.scene2d.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.DelegateAction;
import com.badlogic.gdx.utils.Array;

/**
 * Advances the target's other actions by the given delta once, then finishes. Used to shift the
 * phase of looping animations.
 */
public class ActAction extends Action {
    /**
     * Scratch list reused on every call. It is emptied afterwards, so it keeps no actions between
     * calls.
     */
    private final Array<Action> others = new Array<>();
    private float delta;

    public void setDelta(float delta) {
        this.delta = delta;
    }

    @Override
    public boolean act(float frameDelta) {
        // Runs inside the target's own action loop, so target.act() would reach this action again;
        // the other actions are acted over a copy instead, and finished ones are left for that
        // loop to remove.
        others.addAll(target.getActions());
        for (int i = 0; i < others.size; i++) {
            Action action = others.get(i);
            // Skipping this action and any delegate around it prevents recursion. Every other
            // action gets the set delta, not the frame delta.
            if (!wraps(action)) action.act(delta);
        }
        others.clear();
        // Finishes after a single call.
        return true;
    }

    /**
     * Whether the action is this one or a delegate, such as a PostAction, around it.
     */
    private boolean wraps(Action action) {
        while (action instanceof DelegateAction) {
            action = ((DelegateAction) action).getAction();
        }
        return action == this;
    }

    @Override
    public void reset() {
        super.reset();
        // A pooled instance acts the others by 0 until setDelta is called again.
        delta = 0;
    }
}

/*
 * Delegating action that waits a given number of act calls before it runs the wrapped action, and
 * finishes when that action does.
 */
package com.soldatix.common.scene2d.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.DelegateAction;

/**
 * An action that have to be delayed by the given amount of frames.
 */
public class PostAction extends DelegateAction {
    private int framesLeft;

    public static PostAction create(int framesLeft, Action action) {
        PostAction postAction = Actions.action(PostAction.class);
        postAction.setAction(action);
        // A count of zero or less runs the wrapped action on the first act call.
        postAction.framesLeft = framesLeft;
        return postAction;
    }

    @Override
    public void reset() {
        super.reset();
        framesLeft = 0;
    }

    @Override
    protected boolean delegate(float delta) {
        if (framesLeft > 0) {
            framesLeft--;
            return false;
        }

        // Without a wrapped action, it finishes right after the wait.
        if (action == null) return true;
        return action.act(delta);
    }
}

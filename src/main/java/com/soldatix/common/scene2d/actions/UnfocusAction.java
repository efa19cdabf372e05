package com.soldatix.common.scene2d.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Stage;

/**
 * Drops any keyboard, scroll and touch focus held by the target or its children, then finishes.
 */
public class UnfocusAction extends Action {

    @Override
    public boolean act(float delta) {
        Stage stage = target.getStage();
        // Without a stage there is no focus to drop, and the action still finishes.
        if (stage != null) stage.unfocus(target);
        return true;
    }
}

/*
 * Scene2d group that fills its parent and drives one game controller, which is chosen from the
 * game mode at construction. Each act step passes delta through the pause manager, acts the
 * children with the result, then updates the controller with the same value, so a pause stops
 * both. Size changes are broadcast as BattleGroupResizedEvent. init and dispose are passed on to
 * the controller.
 */
package com.soldatix.petool.gamescreen;

import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.soldatix.petool.common.GameMode;
import com.soldatix.petool.gamescreen.controller.CommonGameController;
import com.soldatix.petool.gamescreen.controller.GameController;
import com.soldatix.petool.gamescreen.controller.TrainingGameController;
import com.soldatix.petool.gamescreen.events.BattleGroupResizedEvent;

public class BattleGroup extends WidgetGroup {

    private final GameContext ctx;
    private final GameController controller;

    public BattleGroup(GameContext ctx, GameMode gameMode) {
        this.ctx = ctx;
        setFillParent(true);

        this.controller = resolveController(ctx, gameMode);
    }

    public void init() {
        controller.init();
    }

    private GameController resolveController(GameContext context, GameMode gameMode) {
        // COMMON and TRAINING each build their own controller, and only TRAINING receives the
        // training type. Any other mode falls out of the switch to the exception below.
        switch (gameMode.mode) {
            case COMMON:
                return new CommonGameController(context, this);
            case TRAINING:
                return new TrainingGameController(context, this, gameMode.getTrainingType());
        }
        throw new IllegalStateException("Unknown mode: " + gameMode.mode);
    }

    @Override
    protected void sizeChanged() {
        super.sizeChanged();

        BattleGroupResizedEvent.dispatch(getWidth(), getHeight());
    }

    @Override
    public void act(float delta) {
        // While paused, the pause manager returns 0, so actions and the controller get a zero step
        // instead of the real frame time.
        delta = ctx.getPauseManager().affect(delta);
        super.act(delta);

        controller.update(delta);
    }

    public GameController getController() {
        return controller;
    }

    public void dispose() {
        controller.dispose();
    }
}

package com.soldatix.petool.overlayscene;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.soldatix.common.eventmanager.EventHandler;
import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.common.scene2d.StageX;
import com.soldatix.petool.App;
import com.soldatix.petool.common.events.GlobalSuspendEvent;

/**
 * Stage drawn over every screen, without clearing: the suspend widget while the app is held
 * suspended, and the paw cursor when the launcher asks for it.
 */
public class OverlayScene implements EventHandler {
    private static final String PAUSE_KEY = "suspend";
    /**
     * Before the screen stages (0), after the debug handler (-Integer.MAX_VALUE), so the suspend
     * widget blocks the game's input but not the debug keys.
     */
    private static final int INPUT_PRIORITY = -1;

    private final AssetManager assets;
    private final PolygonSpriteBatch batch;
    private final StageX stage;

    /**
     * Holds not yet released; a release without a hold leaves it at 0.
     */
    private int holdCount;
    private SuspendWidget suspendWidget;

    public OverlayScene(AssetManager assets) {
        this.assets = assets;

        batch = new PolygonSpriteBatch();
        // The batch is owned here; StageX leaves it alone, so dispose() frees it.
        stage = new StageX(new ExtendViewport(1600, 1080), batch);

        if (App.inst().getParams().showPawCursor) {
            stage.addActor(new PawCursorWidget());
        }

        App.inst().getInput().addProcessor(stage, INPUT_PRIORITY);
        App.inst().getEventManager().addHandler(this, GlobalSuspendEvent.class);
    }

    public void resize(int width, int height) {
        // true centres the camera on the new viewport.
        stage.getViewport().update(width, height, true);
    }

    /**
     * Draws over whatever the screens drew this frame.
     */
    public void render(float dt) {
        // Applies this stage's viewport, because the screens drew with their own.
        stage.getViewport().apply();
        stage.act(dt);
        stage.draw();
    }

    public void dispose() {
        // Unregistered before disposal, so no event or input reaches a disposed stage.
        App.inst().getEventManager().removeHandler(this);
        App.inst().getInput().removeProcessor(stage);

        // Stage first, then the batch it draws with.
        stage.dispose();
        batch.dispose();
    }

    @Override
    public void handle(EventInfo info) {
        // Registered for GlobalSuspendEvent only, so the cast holds.
        if (((GlobalSuspendEvent) info).isHold()) {
            holdCount++;
            // Only the first hold adds the widget and pauses. Later holds only count.
            if (holdCount == 1) {
                // Under the paw cursor, which stays on top.
                suspendWidget = new SuspendWidget(assets);
                stage.getRoot().addActorAt(0, suspendWidget);
                App.inst().getPauseManager().holdPause(PAUSE_KEY);
            }
        } else if (holdCount > 0) {
            holdCount--;
            // Only the last release removes the widget and frees the pause key held at the first
            // hold.
            if (holdCount == 0) {
                suspendWidget.dismiss();
                suspendWidget = null;
                App.inst().getPauseManager().releasePause(PAUSE_KEY);
            }
        }
    }
}

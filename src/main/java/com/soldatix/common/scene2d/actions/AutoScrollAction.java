/*
 * Scrolls a ScrollPane downward on its own after a period with no touches, speeding up to a capped
 * rate, and finishes once the pane reaches its bottom. The timer started in the constructor
 * advances only through the delta passed to act; when it fires, onTimeUp turns scrolling on. A
 * touch-down on the pane turns scrolling off and restarts the wait. The pane listener added in the
 * constructor is removed only when the action finishes.
 */
package com.soldatix.common.scene2d.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.soldatix.common.timer.TimeUpListener;
import com.soldatix.common.timer.Timer;

/**
 * Scrolls {@link ScrollPane} from top to bottom during its inactivity.
 * Any interaction with scroll pane will stop autoscroll action.
 */
public class AutoScrollAction extends Action implements TimeUpListener {

    /**
     * Both are per second. At 60 fps (delta about 0.0167) speed rises by about 0.33 each frame and
     * reaches the cap of 20 after one second, scrolling about 0.33 per frame from then on.
     */
    private static final float SPEED_INCR = 20;
    private static final float SPEED_MAX = 20;
    private static final float DELAY = 10f;

    private final ScrollPane scrollPane;
    private float speed = 0;
    private boolean active = false;
    private boolean finished = false;

    private final Timer timer;
    private final InputListener inputListener = new InputListener() {
        @Override
        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            stopScroll();
            // Returning false keeps this listener out of the rest of the touch; only the press
            // matters here.
            return false;
        }
    };

    public AutoScrollAction(ScrollPane scrollPane) {
        this.scrollPane = scrollPane;
        scrollPane.addListener(inputListener);
        timer = new Timer();
        timer.start(DELAY, this);
    }

    @Override
    public void onTimeUp() {
        active = true;
    }

    @Override
    public boolean act(float delta) {
        timer.update(delta);
        if (active) {
            doAutoScroll(delta);
        }
        // Checked even while inactive, so scrolling to the bottom by hand also finishes the
        // action.
        if (scrollPane.getScrollPercentY() >= 1f) {
            finishAction();
        }
        return finished;
    }

    private void stopScroll() {
        // A touch before the timer first fires changes nothing and does not restart the delay.
        if (finished || !active) return;
        active = false;
        speed = 0;
        timer.restart();
    }

    private void finishAction() {
        finished = true;
        scrollPane.removeListener(inputListener);
    }

    private void doAutoScroll(float delta) {
        speed = Math.min(SPEED_MAX, speed + SPEED_INCR * delta);
        float scrollStep = speed * delta;
        scrollPane.setScrollY(scrollPane.getScrollY() + scrollStep);
    }

}

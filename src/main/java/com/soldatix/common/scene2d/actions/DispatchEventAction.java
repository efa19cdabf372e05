/*
 * One-shot action that hands its stored event to an EventManager on the first act call and reports
 * itself complete at once.
 */
package com.soldatix.common.scene2d.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.common.eventmanager.EventManager;

public class DispatchEventAction extends Action {
    private EventManager eventManager;
    private EventInfo event;
    private boolean done = false;

    public DispatchEventAction() {
    }

    public void setEventManager(EventManager eventManager) {
        this.eventManager = eventManager;
    }

    public void setEvent(EventInfo event) {
        this.event = event;
    }

    @Override
    public void reset() {
        super.reset();
        done = false;
        eventManager = null;
        // A poolable event is owned by the action and returned to its pool here, so callers must
        // not reuse it after the action is reset.
        if (event instanceof Pool.Poolable) {
            Pools.free(event);
        }
        event = null;
    }

    @Override
    public void restart() {
        // Keeps the manager and event, so a restarted action dispatches the same event again.
        super.restart();
        done = false;
    }

    @Override
    public boolean act(float delta) {
        // Stops a second act call without a restart from dispatching twice.
        if (done) return true;
        eventManager.dispatchEvent(event);
        done = true;
        return true;
    }
}

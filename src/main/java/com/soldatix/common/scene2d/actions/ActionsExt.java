/*
 * Static factories that take custom scene2d actions from libGDX pools through Actions.action, set
 * them up, and return them ready to add to an actor. Because they come from pools, an action is
 * freed back to its pool by the library once it finishes and is removed, so callers should not
 * keep a reference to it after that.
 */
package com.soldatix.common.scene2d.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.common.eventmanager.EventManager;

/**
 * Pool based factory methods for custom actions, in addition to {@link Actions}.
 */
public class ActionsExt {

    /**
     * Sets only the target, so the action changes that actor while it runs on whatever actor it is
     * added to.
     */
    public static Action target(Actor actor, Action action) {
        action.setTarget(actor);
        return action;
    }

    public static Action unfocus() {
        return Actions.action(UnfocusAction.class);
    }

    public static Action unfocus(Actor actor) {
        UnfocusAction action = Actions.action(UnfocusAction.class);
        action.setTarget(actor);
        return action;
    }

    /**
     * With one frame, the wrapped action skips the first act call and starts on the second.
     */
    public static PostAction post(Action action) {
        return PostAction.create(1, action);
    }

    public static PostAction post(int framesLeft, Action action) {
        return PostAction.create(framesLeft, action);
    }

    public static DispatchEventAction dispatchEvent(EventManager eventManager, EventInfo event) {
        DispatchEventAction action = Actions.action(DispatchEventAction.class);
        action.setEventManager(eventManager);
        action.setEvent(event);
        return action;
    }

    public static ActAction act(float delta) {
        ActAction action = Actions.action(ActAction.class);
        action.setDelta(delta);
        return action;
    }


}

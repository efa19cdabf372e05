/*
 * Announces a game screen lifecycle stage through the given context's event manager; one shared
 * instance is reused, with its type replaced on each dispatch.
 */
package com.soldatix.petool.gamescreen.events;

import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.petool.gamescreen.GameContext;

public class GameScreenLifecycleEvent implements EventInfo  {

	public enum Type {
		SHOW,
		PAUSE,
		RESUME,
		IN_TRANSITION_END,
		OUT_TRANSITION_BEGIN,
		HIDE,
	}

	private static final GameScreenLifecycleEvent inst = new GameScreenLifecycleEvent();

	private Type type;

	public Type getType() {
		return type;
	}

	public static void dispatch(GameContext context, Type type) {
		inst.type = type;
		context.getEvents().dispatchEvent(inst);
	}
}

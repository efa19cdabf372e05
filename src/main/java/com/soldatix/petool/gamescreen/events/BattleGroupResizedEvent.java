/*
 * Publishes the battle group's new size through the app-wide event manager. One static instance is
 * reused, so each dispatch overwrites the values the previous one carried.
 */
package com.soldatix.petool.gamescreen.events;

import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.petool.App;

public class BattleGroupResizedEvent implements EventInfo {

	private static final BattleGroupResizedEvent inst = new BattleGroupResizedEvent();

	private float width;
	private float height;

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}

	public static void dispatch(float width, float height) {
		inst.width = width;
		inst.height = height;
		App.inst().getEventManager().dispatchEvent(inst);
	}
}

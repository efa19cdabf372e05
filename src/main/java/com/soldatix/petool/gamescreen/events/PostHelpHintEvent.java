/*
 * Sends a help hint message through the app-wide event manager, reusing one static instance whose
 * message each dispatch replaces.
 */
package com.soldatix.petool.gamescreen.events;

import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.petool.App;

public class PostHelpHintEvent implements EventInfo {

	private static final PostHelpHintEvent inst = new PostHelpHintEvent();

	private String message;

	public String getMessage() {
		return message;
	}

	public static void dispatch(String message) {
		inst.message = message;
		App.inst().getEventManager().dispatchEvent(inst);
	}
}

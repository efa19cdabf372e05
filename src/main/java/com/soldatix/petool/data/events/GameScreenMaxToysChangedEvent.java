/*
 * Announces a new maximum toy count through the app event manager. One static instance is reused:
 * dispatch writes the value into it, so a handler that keeps the event object will see any later
 * dispatched value.
 */
package com.soldatix.petool.data.events;

import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.petool.App;

public class GameScreenMaxToysChangedEvent implements EventInfo {

    private static final GameScreenMaxToysChangedEvent inst = new GameScreenMaxToysChangedEvent();

    private int maxToys;

    public int getMaxToys() {
        return maxToys;
    }

    public static void dispatch(int maxToys) {
        GameScreenMaxToysChangedEvent event = inst;
        event.maxToys = maxToys;
        App.inst().getEventManager().dispatchEvent(event);
    }

}

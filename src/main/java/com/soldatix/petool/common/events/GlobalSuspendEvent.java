package com.soldatix.petool.common.events;

import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.petool.App;

/**
 * Asks the app to hold or release its global suspend state, e.g. while a store transaction runs.
 * Holds may overlap and a release may come without a hold, so consumers count them. One shared
 * instance is reused for every dispatch.
 */
public class GlobalSuspendEvent implements EventInfo {
    /**
     * Every dispatch overwrites this one object. Handlers must read isHold() while handling and
     * not keep the event.
     */
    private static final GlobalSuspendEvent inst = new GlobalSuspendEvent();

    private boolean hold;

    /**
     * True for a hold, false for a release.
     */
    public boolean isHold() {
        return hold;
    }

    public static void dispatchHold() {
        dispatch(true);
    }

    public static void dispatchRelease() {
        dispatch(false);
    }

    private static void dispatch(boolean hold) {
        inst.hold = hold;
        App.inst().getEventManager().dispatchEvent(inst);
    }
}

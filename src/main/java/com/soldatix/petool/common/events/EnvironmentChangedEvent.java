/*
 * One shared event object carries the new environment type: dispatch overwrites its field, then
 * sends it through the app's event manager.
 */
package com.soldatix.petool.common.events;

import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.petool.App;
import com.soldatix.petool.data.EnvironmentType;

public class EnvironmentChangedEvent implements EventInfo {
    /**
     * Reused for every dispatch, so a listener must read getEnvType while handling the event,
     * because a later dispatch overwrites it.
     */
    private static final EnvironmentChangedEvent inst = new EnvironmentChangedEvent();

    private EnvironmentType envType;

    public EnvironmentType getEnvType() {
        return envType;
    }

    public static void dispatch(EnvironmentType envType) {
        inst.envType = envType;
        App.inst().getEventManager().dispatchEvent(inst);
    }
}

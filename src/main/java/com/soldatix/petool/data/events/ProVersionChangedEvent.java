/*
 * Broadcasts the pro-version flag through the app event manager. It reuses one static instance, so
 * each dispatch overwrites the value that earlier handlers read through isProVersion.
 */
package com.soldatix.petool.data.events;

import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.petool.App;

public class ProVersionChangedEvent implements EventInfo {

    private static final ProVersionChangedEvent inst = new ProVersionChangedEvent();

    private boolean proVersion;

    public static void dispatch(boolean proVersion) {
        ProVersionChangedEvent event = inst;
        event.proVersion = proVersion;
        App.inst().getEventManager().dispatchEvent(event);
    }

    public boolean isProVersion() {
        return proVersion;
    }

}

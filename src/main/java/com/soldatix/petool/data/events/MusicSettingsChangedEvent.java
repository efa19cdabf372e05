/*
 * Broadcasts the music on/off setting through the app event manager. It reuses one static
 * instance, so each dispatch overwrites the flag that earlier handlers read through isMusicOn.
 */
package com.soldatix.petool.data.events;

import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.petool.App;

public class MusicSettingsChangedEvent implements EventInfo {

    private static final MusicSettingsChangedEvent inst = new MusicSettingsChangedEvent();

    private boolean musicOn;

    public boolean isMusicOn() {
        return musicOn;
    }

    public static void dispatch(boolean musicOn) {
        MusicSettingsChangedEvent event = inst;
        event.musicOn = musicOn;
        App.inst().getEventManager().dispatchEvent(event);
    }

}

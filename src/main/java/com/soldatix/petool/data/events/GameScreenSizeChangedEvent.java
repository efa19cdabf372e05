/*
 * Broadcasts a changed game screen size through the app event manager. Every dispatch reuses one
 * static instance and overwrites its size, so handlers should read getGameScreenSize while
 * handling. A kept reference will see the size from any later dispatch.
 */
package com.soldatix.petool.data.events;

import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.petool.App;
import com.soldatix.petool.data.GameScreenSize;

public class GameScreenSizeChangedEvent implements EventInfo {

    private static final GameScreenSizeChangedEvent inst = new GameScreenSizeChangedEvent();

    private GameScreenSize gameScreenSize;

    public GameScreenSize getGameScreenSize() {
        return gameScreenSize;
    }

    public static void dispatch(GameScreenSize gameScreenSize) {
        GameScreenSizeChangedEvent event = inst;
        event.gameScreenSize = gameScreenSize;
        App.inst().getEventManager().dispatchEvent(event);
    }

}

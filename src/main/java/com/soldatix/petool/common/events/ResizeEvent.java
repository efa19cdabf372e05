/*
 * One shared event object carries new screen dimensions: dispatch overwrites width and height,
 * then sends it through the app's event manager.
 */
package com.soldatix.petool.common.events;

import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.petool.App;

public class ResizeEvent implements EventInfo {
    /**
     * Reused for every dispatch, so listeners must copy the dimensions during handling if they
     * need them later.
     */
    private static final ResizeEvent inst = new ResizeEvent();
    
    private int width;
    private int height;

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public static void dispatch(int width, int height) {
        inst.width = width;
        inst.height = height;
        App.inst().getEventManager().dispatchEvent(inst);
    }
}

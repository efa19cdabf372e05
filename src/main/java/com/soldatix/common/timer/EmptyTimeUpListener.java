/*
 * A TimeUpListener that does nothing, shared through the single inst instance.
 */
package com.soldatix.common.timer;

public class EmptyTimeUpListener implements TimeUpListener {
    public static final EmptyTimeUpListener inst = new EmptyTimeUpListener();

    private EmptyTimeUpListener() {}

    @Override
    public void onTimeUp() {
    }
}

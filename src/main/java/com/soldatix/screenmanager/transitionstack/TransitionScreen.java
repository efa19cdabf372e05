package com.soldatix.screenmanager.transitionstack;

import com.soldatix.screenmanager.Screen;

/**
 * Special screen that is aware about screen manager transitions
 */
public interface TransitionScreen extends Screen {
    /**
     * In/out callbacks bracket a transition; the outgoing screen gets the Out pair and the
     * incoming one gets the In pair.
     */
    void onInTransBegin();
    void onInTransEnd();
    void onOutTransBegin();
    void onOutTransEnd();
}

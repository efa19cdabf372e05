package com.soldatix.petool.common;

import com.soldatix.screenmanager.transitionstack.TransitionScreen;

/**
 * Creates screen instances anew.
 */
public interface ScreenRecreator {
    /**
     * @return new instance of a screen.
     */
    TransitionScreen recreate();
}

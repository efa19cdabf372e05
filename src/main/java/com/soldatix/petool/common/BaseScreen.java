/*
 * Empty implementations of the TransitionScreen callbacks, so subclasses override only the hooks
 * they need. create stores the ScreenManager for their use.
 */
package com.soldatix.petool.common;

import com.soldatix.screenmanager.ScreenManager;
import com.soldatix.screenmanager.transitionstack.TransitionScreen;

public class BaseScreen implements TransitionScreen {
    /**
     * Stays null until create is called.
     */
    protected ScreenManager screenManager;

    /**
     * A subclass that overrides create must call super, or screenManager stays unset.
     */
    @Override public void create(ScreenManager screenManager) { this.screenManager = screenManager; }
    @Override public void dispose() { }
    @Override public void show() { }
    @Override public void hide() { }
    @Override public void render(float delta) { }
    @Override public void resize(int width, int height) { }
    @Override public void pause() { }
    @Override public void resume() { }

    @Override public void onOutTransBegin() { }
    @Override public void onOutTransEnd() { }
    @Override public void onInTransBegin() { }
    @Override public void onInTransEnd() { }
}

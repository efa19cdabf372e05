/*
 * Lifecycle callbacks for a screen; create hands it the managing ScreenManager.
 */
package com.soldatix.screenmanager;

public interface Screen {
    void create(ScreenManager screenManager);
    void show();
    void render(float delta);
    void pause();
    void resume();
    void resize(int width, int height);
    void hide();
    void dispose();
}

/*
 * Generic contract to show a screen or close the current one.
 */
package com.soldatix.screenmanager;

public interface ScreenManager<T extends Screen> {
    void showScreen(T newScreen);
    void closeCurrentScreen();
}

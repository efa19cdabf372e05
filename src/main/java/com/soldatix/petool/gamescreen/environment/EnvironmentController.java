/*
 * Lifecycle contract for one environment: build into the two layer groups, fade in or out over a
 * duration in seconds, then tear down.
 */
package com.soldatix.petool.gamescreen.environment;

import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.soldatix.petool.gamescreen.GameContext;

interface EnvironmentController {

    void initialize(GameContext ctx, WidgetGroup bottomGroup, WidgetGroup topGroup);

    void show(float duration);
    void hide(float duration);

    void dispose(GameContext ctx, WidgetGroup bottomGroup, WidgetGroup topGroup);
}

/*
 * Counts taps on a HUD button and posts the localized "use game buttons" hint event on the fourth
 * tap, as long as no gap between taps reaches 500 ms.
 */
package com.soldatix.petool.gamescreen.hud;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.soldatix.common.i18n.I18N;
import com.soldatix.petool.gamescreen.events.PostHelpHintEvent;

/**
 * Displays a help hint notification if player pressed hud buttons multiple times in a short time period.
 */
class LongClickHintNotification extends ClickListener {
    private static final int CLICKS_TO_NOTIFY = 4;
    private static final long MAX_CLICK_INTERVAL = 500;

    private int clickCount = 0;
    private long lastClickTime = 0;

    @Override
    public void clicked(InputEvent event, float x, float y) {
        long now = System.currentTimeMillis();
        // A gap of 500 ms or more only resets the count and does not count that tap. Taps at 0,
        // 200, 400 and 600 ms give counts 1 to 4 and fire the hint; a tap at 1200 ms after a tap
        // at 600 ms resets to 0, and the next tap starts again at 1.
        if (clickCount != 0 && now - lastClickTime >= MAX_CLICK_INTERVAL) {
            clickCount = 0;
        } else {
            lastClickTime = now;
            clickCount++;
        }

        if (clickCount >= CLICKS_TO_NOTIFY) {
            // The count is reset after firing, so continued tapping posts again only after another
            // four quick taps.
            clickCount = 0;
            PostHelpHintEvent.dispatch(I18N.get("hint_use_game_buttons"));
        }
    }
}

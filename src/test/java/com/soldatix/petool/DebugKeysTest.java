/*
 * Starts each test from a wiped first launch with debug on and the load animation skipped, then
 * presses keys through Headless.key, which sends keyDown and keyUp and runs one frame. The tests
 * check that the function keys pause, resume, unlock and switch language, that F8 and F9 rebuild
 * screens, and that E, W and R open messages and catch a toy. A final restart without debug shows
 * that the same keys do nothing.
 */
package com.soldatix.petool;

import com.badlogic.gdx.Input.Keys;
import com.soldatix.common.i18n.I18N;
import com.soldatix.common.i18n.Language;
import com.soldatix.petool.common.GameMode;
import com.soldatix.petool.common.scene2d.ProVersionMsg;
import com.soldatix.petool.common.scene2d.RateUsMsg;
import com.soldatix.petool.data.EnvironmentData;
import com.soldatix.petool.data.SettingsStorage;
import com.soldatix.petool.data.ToyData;
import com.soldatix.petool.gamescreen.GameScreen;
import com.soldatix.petool.settingsscreen.SettingsScreen;
import com.soldatix.petool.titlescreen.TitleScreen;
import org.junit.Before;
import org.junit.Test;

import static com.soldatix.petool.Headless.*;
import static org.junit.Assert.*;

/** The debug keys, which only a test reaches by setting AppParams.debug. */
public class DebugKeysTest {

    @Before
    public void startInDebugMode() {
        wipe();
        AppParams params = new AppParams();
        params.skipLoadAnimation = true;
        params.debug = true;
        start(params);
    }

    /**
     * Scaling 1 by the pause manager gives 0 only while paused, so any other result counts as
     * running.
     */
    private boolean paused() {
        return app.getPauseManager().affect(1f) == 0f;
    }

    @Test
    public void functionKeysPauseSuspendUnlockAndSwitchLanguage() {
        key(Keys.F1);
        assertTrue(paused());
        key(Keys.F1);
        assertFalse(paused());
        key(Keys.F4);
        assertTrue(paused());
        key(Keys.F5);
        assertFalse(paused());

        // Pausing again before F7 shows that F7 also leaves the game running, besides turning on
        // the pro version and unlocking every toy and environment.
        key(Keys.F4);
        key(Keys.F7);
        assertFalse(paused());
        assertTrue(app.getGameData().isProVersion());
        for (ToyData toy : app.getGameData().getToys()) assertFalse(toy.isLocked());
        for (EnvironmentData env : app.getGameData().getEnvironments()) assertFalse(env.isLocked());

        String title = I18N.get("title_screen_play");
        // F10 must leave the text unchanged, while F11 switches to Russian and stores it.
        key(Keys.F10);
        assertEquals(title, I18N.get("title_screen_play"));
        key(Keys.F11);
        assertEquals(Language.RUSSIAN, SettingsStorage.getLanguage());
        assertNotEquals(title, I18N.get("title_screen_play"));
    }

    @Test
    public void restartKeysRebuildTheGameAndTheCurrentScreen() {
        TitleScreen title = (TitleScreen) app.getCurrentScreen();
        // F8 must replace the title screen with a new instance, and F9 must do the same for
        // whichever screen is open.
        key(Keys.F8);
        assertNotSame(title, open(TitleScreen.class));

        click(button("ic_settings"));
        SettingsScreen settings = open(SettingsScreen.class);
        key(Keys.F9);
        assertNotSame(settings, open(SettingsScreen.class));
    }

    @Test
    public void screenKeysOpenMessagesAndCatchToys() {
        key(Keys.E);
        find(ProVersionMsg.class);
        key(Keys.BACK);
        // Closing takes frames, so this polls until no visible ProVersionMsg is left on the stage.
        await(() -> findAll(stage(), ProVersionMsg.class, m -> true).isEmpty());
        key(Keys.W);
        find(RateUsMsg.class);

        app.showScreen(new GameScreen(GameMode.common()));
        GameScreen game = open(GameScreen.class);
        frames(40);
        key(Keys.BACK);
        key(Keys.W);
        // In the game screen, W adds one pending reward instead of only opening the rate-us
        // message.
        assertEquals(1, game.getPendingRewardsManager().getPendingRewards().size);
        // Each poll presses R, which runs one frame, until the controller's private toysCaught
        // counter reaches 1.
        await(() -> {
            key(Keys.R);
            return field(game.getBattleGroup().getController(), "toysCaught").equals(1);
        });
    }

    @Test
    public void withoutDebugModeTheKeysDoNothing() {
        // start() builds new AppParams that set only skipLoadAnimation, so debug stays at its
        // default and the previous app is disposed first.
        start();
        key(Keys.F7);
        key(Keys.F1);
        key(Keys.E);
        assertFalse(app.getGameData().isProVersion());
        assertFalse(paused());
        assertTrue(findAll(stage(), ProVersionMsg.class, m -> true).isEmpty());
    }
}

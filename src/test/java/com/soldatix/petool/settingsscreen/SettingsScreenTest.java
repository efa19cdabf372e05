/*
 * Exercises the settings screen on a headless app started with the load animation skipped and a
 * test Store as purchase manager, opening settings from the title before each test. Tests cover
 * the music switch and its saved setting, the language switch relabelling the screen and surviving
 * a restart, and a restore that turns on the pro version when the store reports it. They also
 * check that unlock-all offers the pro version in the common version and unlocks every toy and
 * environment in pro.
 */
package com.soldatix.petool.settingsscreen;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.pay.Transaction;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.soldatix.common.i18n.I18N;
import com.soldatix.common.i18n.Language;
import com.soldatix.petool.AppParams;
import com.soldatix.petool.Store;
import com.soldatix.petool.common.scene2d.ProVersionMsg;
import com.soldatix.petool.common.scene2d.UnlockAllStuffMsg;
import com.soldatix.petool.common.scene2d.WidgetUtils;
import com.soldatix.petool.data.EnvironmentData;
import com.soldatix.petool.data.SettingsStorage;
import com.soldatix.petool.data.ToyData;
import com.soldatix.petool.titlescreen.TitleScreen;
import org.junit.Before;
import org.junit.Test;

import static com.soldatix.petool.Headless.*;
import static org.junit.Assert.*;

/** Music and language switches, restoring purchases, unlocking all stuff, back. */
public class SettingsScreenTest {
    /**
     * JUnit 4 creates a new test instance for each test method, so every test gets a fresh Store.
     */
    private final Store store = new Store();

    @Before
    public void openSettings() {
        wipe();
        AppParams params = new AppParams();
        params.skipLoadAnimation = true;
        // Handing this store to the app lets restoringPurchases later answer a restore itself
        // through store.observer.
        params.purchaseManager = store;
        start(params);
        click(button("ic_settings"));
        open(SettingsScreen.class);
    }

    /**
     * True when at least one actor on the stage is of the given type.
     */
    private boolean shown(Class<?> type) {
        return findAll(stage(), Actor.class, type::isInstance).size > 0;
    }

    /**
     * True when at least one actor on the stage has this exact name.
     */
    private boolean shown(String name) {
        return findAll(stage(), Actor.class, a -> name.equals(a.getName())).size > 0;
    }

    @Test
    public void theMusicSwitchSilencesTheMusicAndIsKept() {
        Music music = app.getAssets().get("music/title_music0.mp3", Music.class);
        frames(70);
        // After 70 frames the title music plays at 0.25; the switch drops it to 0 without stopping
        // playback.
        assertEquals(0.25f, music.getVolume(), 1e-6);
        click(find(SwitchLabel.class));
        assertEquals(0f, music.getVolume(), 0);
        assertTrue(music.isPlaying());
        assertFalse(SettingsStorage.isMusicOn());
        click(find(SwitchLabel.class));
        assertEquals(0.25f, music.getVolume(), 1e-6);
        assertTrue(SettingsStorage.isMusicOn());
    }

    @Test
    public void theLanguageSwitchRelabelsTheScreenAndIsKept() {
        String english = I18N.get("settings_screen_title");
        text(english);
        click(find(LanguageLabel.class));
        assertEquals(Language.RUSSIAN, SettingsStorage.getLanguage());
        assertNotEquals(english, I18N.get("settings_screen_title"));
        text(I18N.get("settings_screen_title"));
        text(I18N.get("settings_screen_restore_purchases"));

        // Starting again without wiping checks that the chosen language was saved and is back in
        // force on the title screen.
        start();
        assertEquals(Language.RUSSIAN, I18N.getCurrentLanguage());
        text(I18N.get("title_screen_play"));
    }

    @Test
    public void restoringPurchasesAppliesWhatTheStoreFinds() {
        click(text(I18N.get("settings_screen_restore_purchases")));
        // Clicking restore logs exactly one restore request, and the pro badge stays until the
        // store answers.
        assertEquals(1, count("restore"));
        assertTrue(shown(WidgetUtils.TAG_PRO_BADGE_CONTAINER));
        // Stands in for the store's answer with a pro_version transaction; the single frame lets
        // the screen drop its pro badge before it is checked.
        store.observer.handleRestore(new Transaction[]{Store.bought("pro_version")});
        frames(1);
        assertTrue(app.getGameData().isProVersion());
        assertFalse(shown(WidgetUtils.TAG_PRO_BADGE_CONTAINER));
        click(text(I18N.get("settings_screen_unlock_all")));
        assertTrue(shown(UnlockAllStuffMsg.class));
    }

    @Test
    public void unlockAllStuffOffersTheProVersionInTheCommonOneAndUnlocksAllInPro() {
        click(text(I18N.get("settings_screen_unlock_all")));
        assertTrue(shown(ProVersionMsg.class));
        assertFalse(shown(UnlockAllStuffMsg.class));
        key(Input.Keys.BACK);
        await(() -> !shown(ProVersionMsg.class));

        // Pro is set straight in the game data here, without going through the store.
        app.getGameData().setProVersion(true);
        click(text(I18N.get("settings_screen_unlock_all")));
        frames(20);
        click(text(I18N.get("unlock_all_stuff_confirm_button")));
        // Every toy and every environment must be unlocked once the confirm button is clicked.
        for (ToyData toy : app.getGameData().getToys()) assertFalse(toy.isLocked());
        for (EnvironmentData env : app.getGameData().getEnvironments()) assertFalse(env.isLocked());
        await(() -> !shown(UnlockAllStuffMsg.class));

        click(button("btn_back_up"));
        open(TitleScreen.class);
    }
}

/*
 * Checks what survives an app restart: the defaults of a first start, values written through the
 * settings model, GameLogic and LocalStateStorage, how the language is chosen, and how a bad
 * stored screen size is read. Each test begins with wipe(), so no stored value carries over from
 * another test.
 */
package com.soldatix.petool.data;

import com.badlogic.gdx.Gdx;
import com.soldatix.common.i18n.Language;
import com.soldatix.petool.AppParams;
import com.soldatix.petool.common.toys.ToyType;
import com.soldatix.petool.logic.GameLogic;
import org.junit.Before;
import org.junit.Test;

import java.util.Locale;

import static com.soldatix.petool.Headless.*;
import static org.junit.Assert.*;

/** Settings and game state kept across restarts, and what a first launch starts with. */
public class StorageTest {

    @Before
    public void firstLaunch() {
        wipe();
    }

    @Test
    public void settingsAndGameStateAreKeptAcrossARestart() {
        // The first start after wipe() gives the defaults: music on, Medium size, one toy at a
        // time and no first reward.
        start();
        SettingsModel settings = app.getSettings();
        assertTrue(settings.isMusicOn());
        assertEquals(GameScreenSize.Medium, settings.getGameScreenSize());
        assertEquals(1, settings.getGameScreenMaxToys());
        assertFalse(LocalStateStorage.isFirstRewardUnlocked());

        app.getMusicManager().setMusicOn(false);
        settings.setGameScreenSize(GameScreenSize.Large);
        settings.setGameScreenMaxToys(4);
        GameLogic.inst().unlockToy(app.getGameData().findToy(ToyType.LOVEBUG));
        GameLogic.inst().setSelectedEnvironment(EnvironmentType.COURTYARD);
        GameLogic.inst().onProVersionBought();
        LocalStateStorage.setFirstRewardUnlocked(true);
        LocalStateStorage.setProRewardTeased(true);

        // The second start() reloads from storage, so each value below must have been written and
        // not just kept in memory.
        start();
        settings = app.getSettings();
        assertFalse(settings.isMusicOn());
        assertEquals(GameScreenSize.Large, settings.getGameScreenSize());
        assertEquals(4, settings.getGameScreenMaxToys());
        GameData data = app.getGameData();
        assertFalse(data.findToy(ToyType.LOVEBUG).isLocked());
        // The unlocked toy keeps its unseen flag across the restart, and PIGGY shows that other
        // toys stay locked.
        assertTrue(data.findToy(ToyType.LOVEBUG).isUnseen());
        assertTrue(data.findToy(ToyType.PIGGY).isLocked());
        assertEquals(EnvironmentType.COURTYARD, data.getSelectedEnvironmentType());
        assertTrue(data.isProVersion());
        assertTrue(LocalStateStorage.isFirstRewardUnlocked());
        assertTrue(LocalStateStorage.isProRewardTeased());
    }

    @Test
    public void theFirstLaunchTakesTheDeviceLanguageAndALauncherLanguageWinsAndStays() {
        Locale device = Locale.getDefault();
        try {
            // The default locale is shared by the whole JVM, so the finally block restores it for
            // later tests.
            Locale.setDefault(new Locale("ru", "RU"));
            start();
            assertEquals(Language.RUSSIAN, app.getSettings().getLanguage());
        } finally {
            Locale.setDefault(device);
        }
        AppParams params = new AppParams();
        params.skipLoadAnimation = true;
        params.language = Language.ENGLISH;
        start(params);
        assertEquals(Language.ENGLISH, app.getSettings().getLanguage());
        // A plain restart after the launcher language still gives English, so the stored choice
        // beats the device locale from then on.
        start();
        assertEquals(Language.ENGLISH, app.getSettings().getLanguage());
    }

    @Test
    public void anUnknownStoredScreenSizeFallsBackToMedium() {
        boot();
        // No GameScreenSize matches this value, so start() has to read it and fall back to Medium.
        Gdx.app.getPreferences("settings.xml").putString("gameScreenSize", "huge").flush();
        start();
        assertEquals(GameScreenSize.Medium, app.getSettings().getGameScreenSize());
    }
}

/*
 * Starts the game headless from a wiped first launch and fixes English, then calls
 * I18N.switchToNextLanguage twice. The first step must land on Russian with a different title
 * text, and the second must land back on English with the original text. Each choice must reach
 * both the running app's settings and SettingsStorage.
 */
package com.soldatix.common.i18n;

import com.soldatix.petool.Headless;
import com.soldatix.petool.data.SettingsStorage;
import org.junit.Test;

import static org.junit.Assert.*;

/** Language cycling as the settings screen and F11 use it, with the game's own bundles. */
public class I18NTest {

    @Test
    public void switchingCyclesThroughEveryLanguageAndKeepsTheChoice() {
        // Wiping first keeps a language stored by an earlier test from deciding where the cycle
        // starts.
        Headless.wipe();
        Headless.start();
        I18N.setCurrentLanguageAndLoad(Language.ENGLISH);
        String english = I18N.get("settings_screen_title");
        // An unknown key comes back wrapped in question marks rather than as null or an exception.
        assertEquals("???no_such_key???", I18N.get("no_such_key"));

        I18N.switchToNextLanguage();
        assertEquals(Language.RUSSIAN, I18N.getCurrentLanguage());
        assertNotEquals(english, I18N.get("settings_screen_title"));
        assertEquals(Language.RUSSIAN, Headless.app.getSettings().getLanguage());
        assertEquals(Language.RUSSIAN, SettingsStorage.getLanguage());

        I18N.switchToNextLanguage();
        assertEquals(Language.ENGLISH, I18N.getCurrentLanguage());
        assertEquals(english, I18N.get("settings_screen_title"));
        assertEquals(Language.ENGLISH, SettingsStorage.getLanguage());
    }
}

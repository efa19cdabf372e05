/*
 * Builds the startup SettingsModel from stored settings. The language is chosen in priority order:
 * app parameter first, then the stored value, then LanguageUtil.getLanguage(). The choice is saved
 * whenever it came from the first or third source.
 */
package com.soldatix.petool.data;

import com.soldatix.common.i18n.Language;
import com.soldatix.common.i18n.LanguageUtil;
import com.soldatix.petool.AppParams;

public class SettingsInitializer {

    public static SettingsModel create(AppParams params) {
        boolean musicOn = SettingsStorage.isMusicOn();
        Language language = SettingsStorage.getLanguage();
        if (params.language != null) {
            // Language from the app params takes precedence
            language = params.language;
            SettingsStorage.setLanguage(language);
        } else if (language == null) {
            language = LanguageUtil.getLanguage();
            SettingsStorage.setLanguage(language);
        }
        int gameScreenMaxToys = SettingsStorage.getGameScreenMaxToys();

        SettingsModel settingsModel = new SettingsModel();
        // Fields are assigned directly, so no change events fire and nothing is written back; the
        // screen size comes from the SettingsModel constructor.
        settingsModel.musicOn = musicOn;
        settingsModel.language = language;
        settingsModel.gameScreenMaxToys = gameScreenMaxToys;

        return settingsModel;
    }

}

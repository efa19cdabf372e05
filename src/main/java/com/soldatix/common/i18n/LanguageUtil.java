package com.soldatix.common.i18n;

import java.util.Locale;

public class LanguageUtil {

    /**
     * The language of the device locale, or English when the game has no texts for it.
     */
    public static Language getLanguage() {
        // The language is a lowercase ISO 639 code such as "ru", compared with languageKey.
        String deviceLanguage = Locale.getDefault().getLanguage();
        for (Language language : Language.values()) {
            if (language.languageKey.equals(deviceLanguage)) {
                return language;
            }
        }
        return Language.ENGLISH;
    }
}

package com.soldatix.common.i18n;

/**
 * Languages the game has texts for, in the order I18N.switchToNextLanguage cycles through them.
 * prefKey is stored in the settings; languageKey is the bundle file suffix and names the flag icon.
 */
public enum Language {
    /**
     * prefKey is stored in settings, so changing one makes fromPrefKey throw for saved values.
     */
    ENGLISH("en", "en"),
    /**
     * Declaration order is the switching order.
     */
    RUSSIAN("ru", "ru");

    public final String prefKey;
    public final String languageKey;

    Language(String prefKey, String languageKey) {
        this.prefKey = prefKey;
        this.languageKey = languageKey;
    }

    /**
     * An unknown or null key throws IllegalStateException.
     */
    public static Language fromPrefKey(String prefKey) {
        for (Language language : values()) {
            if (language.prefKey.equals(prefKey)) {
                return language;
            }
        }
        throw new IllegalStateException("Wrong pref key: " + prefKey);
    }
}

package com.soldatix.common.i18n;

/**
 * Static access to the texts. It delegates to the last constructed I18NBundleManager, which
 * registers itself here, so a restarted game uses its new manager.
 */
public class I18N {

    /**
     * Null until an I18NBundleManager is constructed; every method here throws
     * NullPointerException before that.
     */
    private static I18NBundleManager manager;

    static void setManager(I18NBundleManager manager) {
        I18N.manager = manager;
    }

    /**
     * Searches the bundles in the order their paths were added. A missing key gives "???key???".
     */
    public static String get(String key) {
        // Before the first load there are no bundles, so every key gives "???key???".
        return manager.get(key);
    }

    /**
     * Loads the bundles even when the language is already the current one.
     */
    public static void setCurrentLanguageAndLoad(Language language) {
        manager.setCurrentLanguageAndLoad(language);
    }

    public static Language getCurrentLanguage() {
        return manager.getCurrentLanguage();
    }

    /**
     * Loads the next language in enum order, wrapping at the end.
     */
    public static void switchToNextLanguage() {
        manager.switchToNextLanguage();
    }
}

package com.soldatix.common.i18n;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.I18NBundle;

import java.util.Locale;
import java.util.MissingResourceException;

/**
 * Holds one I18NBundle per resource path, loaded synchronously from internal files, and the
 * current language. Constructing it makes it the manager behind I18N.
 */
public class I18NBundleManager {
    private static final String TAG = I18NBundleManager.class.getSimpleName();

    private final Array<String> paths = new Array<>();
    private final Array<I18NBundle> bundles = new Array<>();
    private Language currentLanguage = Language.ENGLISH;
    private LanguageListener languageListener;

    public I18NBundleManager() {
        // A newer instance replaces this one behind I18N.
        I18N.setManager(this);
    }

    /**
     * Adds an I18NBundle base path such as "i18n/common"; it is read on the next load.
     */
    public void addResourcePath(String basePath) {
        // An earlier path wins a key both define; a path added after a load is not searched until
        // the next load.
        paths.add(basePath);
    }

    public Language getCurrentLanguage() {
        return currentLanguage;
    }

    /**
     * The listener is told after every load, including a reload of the same language.
     */
    public void setLanguageListener(LanguageListener languageListener) {
        this.languageListener = languageListener;
    }

    void setCurrentLanguageAndLoad(Language language) {
        // English lives in the base files, which Locale.ROOT picks directly; Locale("en") would
        // fall back to the files of the device locale.
        Locale locale = language == Language.ENGLISH ? Locale.ROOT : new Locale(language.languageKey);
        // Rebuilt in path order on every load, even for the same language.
        bundles.clear();
        for (String path : paths) {
            bundles.add(I18NBundle.createBundle(Gdx.files.internal(path), locale));
        }
        // Set only after every bundle has loaded.
        currentLanguage = language;
        if (languageListener != null) {
            languageListener.onLanguageLoaded(language);
        }
    }

    void switchToNextLanguage() {
        Language[] languages = Language.values();
        // From RUSSIAN, (1 + 1) % 2 = 0 gives ENGLISH.
        setCurrentLanguageAndLoad(languages[(currentLanguage.ordinal() + 1) % languages.length]);
    }

    String get(String key) {
        for (I18NBundle bundle : bundles) {
            try {
                return bundle.get(key);
            } catch (MissingResourceException ignored) {
                // Not in this bundle; try the next one.
            }
        }
        // Logs on every lookup of the missing key, not once.
        Gdx.app.error(TAG, "Missing key: " + key);
        return "???" + key + "???";
    }

    public interface LanguageListener {
        void onLanguageLoaded(Language language);
    }
}

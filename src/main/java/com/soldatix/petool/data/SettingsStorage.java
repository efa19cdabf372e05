/*
 * Static accessors over the "settings.xml" preferences for music, language, game screen size,
 * maximum toy count and a one-time pinning hint flag. Each setter flushes immediately, and each
 * getter supplies a default when the key is absent.
 */
package com.soldatix.petool.data;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.soldatix.common.i18n.Language;

public class SettingsStorage {

    private static final String PREF_FILE = "settings.xml";
    private static final String KEY_MUSIC = "music";
    private static final String KEY_LANGUAGE = "language";
    private static final String KEY_GAME_SCREEN_SIZE = "gameScreenSize";
    private static final String KEY_GAME_SCREEN_MAX_TOYS = "gameScreenMaxToys";
    private static final String KEY_GAME_SCREEN_PINNING_HINT_DISPLAYED = "gameScreenPinningHintDisplayed";

    public static boolean isMusicOn() {
        // Music is on by default when nothing is stored.
        return getPrefs().getBoolean(KEY_MUSIC, true);
    }

    public static void setMusicOn(boolean value) {
        getPrefs().putBoolean(KEY_MUSIC, value).flush();
    }

    public static Language getLanguage() {
        String string = getPrefs().getString(KEY_LANGUAGE, null);
        // Null means no language was ever stored, which SettingsInitializer treats as the cue to
        // use LanguageUtil and save its result.
        if (string == null) return null;
        return Language.fromPrefKey(string);
    }

    public static void setLanguage(Language language) {
        // A null language throws NullPointerException here.
        getPrefs().putString(KEY_LANGUAGE, language.prefKey).flush();
    }

    public static GameScreenSize getGameScreenSize() {
        String str = getPrefs().getString(KEY_GAME_SCREEN_SIZE, null);
        if (str == null)
            return null;
        // Returns null for an unrecognised key as well as a missing one, so callers need one null
        // check for both.
        return GameScreenSize.tryResolve(str);
    }

    public static void setGameScreenSize(GameScreenSize gameScreenSize) {
        getPrefs().putString(KEY_GAME_SCREEN_SIZE, gameScreenSize.key).flush();
    }

    public static int getGameScreenMaxToys() {
        // Defaults to 1 when never set.
        return getPrefs().getInteger(KEY_GAME_SCREEN_MAX_TOYS, 1);
    }

    public static void setGameScreenMaxToys(int maxToys) {
        getPrefs().putInteger(KEY_GAME_SCREEN_MAX_TOYS, maxToys).flush();
    }

    public static boolean getGameScreenPinningHintDisplayed() {
        return getPrefs().getBoolean(KEY_GAME_SCREEN_PINNING_HINT_DISPLAYED, false);
    }

    /**
     * Takes no argument, so the flag can only be set to true and never cleared through this class.
     */
    public static void setGameScreenPinningHintDisplayed() {
        getPrefs().putBoolean(KEY_GAME_SCREEN_PINNING_HINT_DISPLAYED, true).flush();
    }

    private static Preferences getPrefs() {
        return Gdx.app.getPreferences(PREF_FILE);
    }

}

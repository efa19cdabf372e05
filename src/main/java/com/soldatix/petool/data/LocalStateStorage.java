/*
 * Persists game progress and two one-time flags in the "state.xml" preferences. Saving converts
 * GameData to GameDataJson, serialises it with libGDX Json and stores the string under one key.
 * Loading parses that string and lets GameLogic apply it onto an existing GameData instance.
 */
package com.soldatix.petool.data;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.utils.Json;
import com.soldatix.petool.data.json.GameDataJson;
import com.soldatix.petool.logic.GameLogic;

public class LocalStateStorage {

    private static final String PREF_FILE = "state.xml";
    private static final String KEY_GAME_DATA = "gameData";
    private static final String KEY_PRO_REWARD_TEASED = "proRewardTeased";
    private static final String KEY_FIRST_REWARD_UNLOCKED = "firstRewardUnlocked";

    public static void saveGameData(GameData gameData) {
        GameDataJson gameDataJson = GameDataJson.from(gameData);
        String json = new Json().toJson(gameDataJson, GameDataJson.class);
        // flush commits the change to the backing store immediately rather than waiting for a
        // later flush.
        getPrefs().putString(KEY_GAME_DATA, json).flush();
    }

    public static void refreshGameData(GameData gameData) {
        String json = getPrefs().getString(KEY_GAME_DATA, null);
        // With nothing saved yet, the passed GameData is left unchanged and GameLogic is not
        // called.
        if (json == null) return;
        // Malformed JSON makes Json.fromJson throw a SerializationException, which is not caught
        // here.
        GameDataJson gameDataJson = new Json().fromJson(GameDataJson.class, json);
        GameLogic.inst().refreshGameData(gameData, gameDataJson);
    }

    public static void setProRewardTeased(boolean teased) {
        getPrefs().putBoolean(KEY_PRO_REWARD_TEASED, teased).flush();
    }

    public static boolean isProRewardTeased() {
        return getPrefs().getBoolean(KEY_PRO_REWARD_TEASED, false);
    }

    public static void setFirstRewardUnlocked(boolean unlocked) {
        getPrefs().putBoolean(KEY_FIRST_REWARD_UNLOCKED, unlocked).flush();
    }

    public static boolean isFirstRewardUnlocked() {
        return getPrefs().getBoolean(KEY_FIRST_REWARD_UNLOCKED, false);
    }

    private static Preferences getPrefs() {
        return Gdx.app.getPreferences(PREF_FILE);
    }

}

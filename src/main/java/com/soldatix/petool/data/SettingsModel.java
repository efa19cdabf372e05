/*
 * Holds the current settings and announces changes through events. The music and language setters
 * skip unchanged values and only dispatch. The screen size and max-toys setters always write to
 * SettingsStorage and then dispatch, in that order, so listeners can read the stored value.
 */
package com.soldatix.petool.data;

import com.soldatix.common.i18n.Language;
import com.soldatix.petool.data.events.GameScreenMaxToysChangedEvent;
import com.soldatix.petool.data.events.GameScreenSizeChangedEvent;
import com.soldatix.petool.data.events.LanguageChangedEvent;
import com.soldatix.petool.data.events.MusicSettingsChangedEvent;

public class SettingsModel {

    boolean musicOn;
    Language language;
    GameScreenSize gameScreenSize;
    int gameScreenMaxToys;

    /**
     * Package-private, and falls back to Medium when no size is stored or the stored key matches
     * no constant.
     */
    SettingsModel() {
        GameScreenSize size = SettingsStorage.getGameScreenSize();
        if (size == null) {
            size = GameScreenSize.getDefault();
        }
        gameScreenSize = size;
    }

    public boolean isMusicOn() {
        return musicOn;
    }

    public void setMusicOn(boolean value) {
        if (musicOn == value) return;
        musicOn = value;
        MusicSettingsChangedEvent.dispatch(value);
    }

    public Language getLanguage() {
        return language;
    }

    public void setLanguage(Language value) {
        if (language == value) return;
        language = value;
        LanguageChangedEvent.dispatch(value);
    }

    public GameScreenSize getGameScreenSize() {
        return gameScreenSize;
    }

    public void setGameScreenSize(GameScreenSize gameScreenSize) {
        this.gameScreenSize = gameScreenSize;
        // A null size throws NullPointerException inside storage after the field is already set,
        // and no event is dispatched.
        SettingsStorage.setGameScreenSize(gameScreenSize);
        GameScreenSizeChangedEvent.dispatch(gameScreenSize);
    }

    public int getGameScreenMaxToys() {
        return gameScreenMaxToys;
    }

    public void setGameScreenMaxToys(int maxToys) {
        gameScreenMaxToys = maxToys;
        SettingsStorage.setGameScreenMaxToys(maxToys);
        GameScreenMaxToysChangedEvent.dispatch(gameScreenMaxToys);
    }

}

/*
 * Plays short sound effects from an AssetManager, resolving each name to "sounds/<name>.wav" and
 * scaling every requested volume by a shared soundVolume. The name-based playSound overloads pass
 * down to the Sound-based one, filling in a default volume of 0.5 and a center pan of 0. Looping
 * and changes to the volume of a single sound id use the same scaling.
 */
package com.soldatix.petool.common.soundmanager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.utils.GdxRuntimeException;

public class SoundManager {

    private static final String TAG = SoundManager.class.getSimpleName();

    private float soundVolume = 1f;
    private AssetManager assetManager;
    private boolean notifyNoSound = true;

    public SoundManager(AssetManager assetManager) {
        this.assetManager = assetManager;
    }

    public void setNotifyNoSound(boolean notifyNoSound) {
        this.notifyNoSound = notifyNoSound;
    }

    public long playSound(String soundName) {
        return playSound(soundName, 0.5f);
    }

    public long playSound(String soundName, float volume) {
        return playSound(soundName, volume, 0f);
    }

    public long playSound(String soundName, float volume, float pan) {
        Sound sound = obtainSound(soundName);
        // A missing sound gives -1 instead of a sound id.
        if (sound == null) return -1;

        return playSound(sound, volume, pan);
    }

    public long playSound(Sound sound, float volume, float pan) {
        // Pitch stays at 1. With soundVolume 1 and a requested volume of 0.5, the sound plays at
        // 0.5.
        return sound.play(getSoundVolume(volume), 1f, pan);
    }

    public long loopSound(Sound sound, float volume) {
        return sound.loop(getSoundVolume(volume));
    }

    public void setSoundVolume(Sound sound, long soundId, float volume) {
        sound.setVolume(soundId, getSoundVolume(volume));
    }

    public float getSoundVolume(float volume) {
        return soundVolume * volume;
    }

    /**
     * Only a GdxRuntimeException from the lookup, which AssetManager throws for an asset that is
     * not loaded, is turned into null.
     */
    public Sound obtainSound(String soundName) {
        soundName = resolveSoundName(soundName);

        try {
            return assetManager.get("sounds/"+ soundName, Sound.class);
        }
        catch (GdxRuntimeException e) {
            // Can't find such sound.
            if (notifyNoSound) Gdx.app.error(TAG, "Can't find sound: " + soundName);
            return null;
        }
    }

    private String resolveSoundName(String name) {
        // We support .wav sound format only.
        return name + ".wav";
    }

}

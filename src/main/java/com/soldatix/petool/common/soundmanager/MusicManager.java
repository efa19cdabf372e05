/*
 * Plays one looping background track at a time from an AssetManager, crossfading between tracks
 * and scaling volume by a base level, a per-track ratio and the music-on setting. playTrack hands
 * the old track to one TrackFadeHandler to fade out while the other fades the new one in.
 * update(delta) must be called each frame to advance both fades. Each handler holds one Music
 * while its timer runs, and completes any pending fade before it takes another. setMusicOn saves
 * the flag and applies the new volume at once.
 */
package com.soldatix.petool.common.soundmanager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.soldatix.common.timer.TimeUpListener;
import com.soldatix.common.timer.Timer;
import com.soldatix.petool.data.SettingsModel;
import com.soldatix.petool.data.SettingsStorage;

public class MusicManager {

    private static final String TAG = MusicManager.class.getSimpleName();

    private static final float DEFAULT_FADE_DURATION = 2f;
    private static final float DEFAULT_MUSIC_VOLUME_RATIO = 1f;

    private final SettingsModel settings;
    private AssetManager assetManager;

    private final TrackFadeHandler trackFadeInHandler;
    private final TrackFadeHandler trackFadeOutHandler;

    private String trackName;
    private Music track;
    /**
     * Base volume for every track. The effective volume is musicVolume times the track ratio, or 0
     * when music is off.
     */
    private float musicVolume = 0.25f;
    private float musicVolumeRatio = DEFAULT_MUSIC_VOLUME_RATIO;

    /**
     * When false, a missing track is skipped without being logged.
     */
    private boolean notifyNoMusic = true;

    public MusicManager(AssetManager assetManager, SettingsModel settings) {
        this.assetManager = assetManager;
        this.settings = settings;

        trackFadeInHandler = new TrackFadeHandler();
        trackFadeOutHandler = new TrackFadeHandler();
    }

    /**
     * Without this call each frame, a new track stays at the volume 0 that playTrack gives it.
     */
    public void update(float delta) {
        trackFadeInHandler.update(delta);
        trackFadeOutHandler.update(delta);
    }

    public void setNotifyNoMusic(boolean notifyNoMusic) {
        this.notifyNoMusic = notifyNoMusic;
    }

    public void playTrack(String trackName) {
        playTrack(trackName, DEFAULT_MUSIC_VOLUME_RATIO);
    }

    public void playTrack(String trackName, float musicVolumeRatio) {
        // Asking for the current track again does nothing, so its playback and fade are not
        // restarted. trackName must not be null here.
        if (trackName.equals(this.trackName)) return;

        // Finishes any fade in progress before the handlers are reused: a track that was fading
        // out is stopped, and one fading in jumps to its full volume.
        resetTrackFadeHandlers();

        if (track != null) {
            // The old track fades out with the ratio it was started with, because
            // this.musicVolumeRatio is replaced only further down.
            fadeOutTrack(track, this.musicVolumeRatio, DEFAULT_FADE_DURATION);
        }

        track = getMusic(trackName);
        // A missing track still leaves the old one fading out. Clearing trackName lets a later
        // call with the same name try again.
        if (track == null) {
            this.trackName = null;
            return;
        }
        this.trackName = trackName;

        track.setLooping(true);
        // Starts silent; fadeInTrack raises it over DEFAULT_FADE_DURATION seconds.
        track.setVolume(0f);
        track.play();

        this.musicVolumeRatio = musicVolumeRatio;
        fadeInTrack(track, musicVolumeRatio, DEFAULT_FADE_DURATION);
    }

    public void stopTrack() {
        resetTrackFadeHandlers();
        if (track != null) {
            track.stop();
            nullifyTrackFields();
        }
    }

    /**
     * The fade-out handler keeps the track and stops it when the fade ends. The fields are cleared
     * at once, so the manager no longer treats it as the current track.
     */
    public void stopTrack(float fadeTime) {
        resetTrackFadeHandlers();
        if (track != null) {
            fadeOutTrack(track, musicVolumeRatio, fadeTime);
            nullifyTrackFields();
        }
    }

    private void nullifyTrackFields() {
        track = null;
        trackName = null;
    }

    private void fadeInTrack(final Music track, float volumeRatio, float duration) {
        trackFadeInHandler.fade(track, true, false, volumeRatio, duration);
    }

    private void fadeOutTrack(final Music track, float volumeRatio, float duration) {
        trackFadeOutHandler.fade(track, false, true, volumeRatio, duration);
    }

    private void resetTrackFadeHandlers() {
        trackFadeInHandler.reset();
        trackFadeOutHandler.reset();
    }

    /**
     * Resolves a name to "music/<name>.mp3", so MusicTracks.TITLE gives "music/title_music0.mp3".
     * Any exception from the lookup, such as the one AssetManager throws for an asset that is not
     * loaded, makes this return null.
     */
    private Music getMusic(String name) {
        Music music;
        try {
            music = assetManager.get("music/"+ name +".mp3", Music.class);
        }
        catch (Exception e) {
            if (notifyNoMusic) Gdx.app.error(TAG, "Can't find music: " + name, e);
            return null;
        }
        if (music == null && notifyNoMusic) Gdx.app.error(TAG, "Can't find music: " + name);
        return music;
    }

    public boolean isMusicOn() {
        return settings.isMusicOn();
    }

    public void setMusicOn(boolean on) {
        if (settings.isMusicOn() == on) {
            return;
        }

        SettingsStorage.setMusicOn(on);
        settings.setMusicOn(on);
        // The track keeps playing, only the player volume changes.
        setTrackVolume();
    }

    private void setTrackVolume() {
        if (track != null) track.setVolume(getVolume());
    }

    private float getVolume() {
        return getVolume(musicVolumeRatio);
    }

    /**
     * With music on, a musicVolume of 0.25 and a ratio of 0.8 give 0.2. With music off, every
     * ratio gives 0.
     */
    private float getVolume(float volumeRatio) {
        return settings.isMusicOn() ? musicVolume * volumeRatio : 0f;
    }

    public void reset() {
        // Complete fades and stop the current track.
        resetTrackFadeHandlers();
        // stopTrack stops the track at once, without a fade, and clears the current name.
        if (track != null) stopTrack();
    }

    /**
     * Runs one fade at a time: it holds the track, the fade direction, the volume ratio and
     * whether to stop the track at the end, while the timer counts down the duration.
     */
    private class TrackFadeHandler implements TimeUpListener {
        private final Timer timer;
        private float volRatio;
        private boolean fadeIn;
        private Music track;
        private boolean stopOnCompletion;

        public TrackFadeHandler() {
            timer = new Timer();
        }

        /**
         * A fade that still holds a track is finished first through onTimeUp. The handler then
         * registers itself with the timer as its TimeUpListener.
         */
        public void fade(Music track, boolean fadeIn, boolean stopOnCompletion, float volumeRatio, float duration) {
            if (this.track != null) {
                onTimeUp(); // force complete track fade
            }
            this.track = track;
            this.volRatio = volumeRatio;
            this.fadeIn = fadeIn;
            this.stopOnCompletion = stopOnCompletion;
            timer.start(duration, this);
        }

        /**
         * Volume follows the timer linearly. Fading in with 75% of the time left and a
         * getVolume(ratio) of 0.25 gives (1 - 0.75) * 0.25 = 0.0625; fading out gives 0.75 * 0.25.
         * Calling getVolume on every step means turning music off takes effect in the middle of a
         * fade.
         */
        public void update(float delta) {
            timer.update(delta);
            // A finished or unstarted fade leaves the volume alone, and the track field may
            // already be null.
            if (!timer.isRunning()) return;

            float timeLeftPercentage = timer.getTimeLeftPercentage();
            float volume = (fadeIn ? 1f - timeLeftPercentage : timeLeftPercentage);
            track.setVolume(volume * getVolume(volRatio));
        }

        @Override
        public void onTimeUp() {
            // A fade-out that stops on completion stops the track. Otherwise the track settles at
            // its full target volume or at silence, and the handler then lets go of it.
            if (stopOnCompletion) track.stop();
            else track.setVolume(fadeIn ? getVolume(volRatio) : 0f);
            this.track = null;
        }

        public void reset() {
            // Acts only while a fade is running: the timer is reset and the fade completes at
            // once.
            if (timer.isRunning()) {
                timer.reset();
                onTimeUp();
            }
        }
    }

}

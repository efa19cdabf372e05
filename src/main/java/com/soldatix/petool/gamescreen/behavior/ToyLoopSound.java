/*
 * Plays one randomly chosen looping sound for a toy and re-pans and re-weights it from the toy's
 * position on each update. It keeps the sound paused unless the game screen is both shown and not
 * paused. It subscribes to lifecycle events on construction and unsubscribes in dispose, which
 * also stops the sound. start and stop are no-ops when a sound is already playing or already
 * stopped.
 */
package com.soldatix.petool.gamescreen.behavior;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.utils.Array;
import com.soldatix.common.eventmanager.EventHandler;
import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.petool.common.toys.BaseToy;
import com.soldatix.petool.gamescreen.GameContext;
import com.soldatix.petool.gamescreen.GameSoundManager;
import com.soldatix.petool.gamescreen.events.GameScreenLifecycleEvent;

public class ToyLoopSound implements EventHandler {
    private static final String TAG = "ToyLoopSound";

    private final GameSoundManager gsm;
    private final GameContext ctx;
    private final BaseToy toy;
    private final Array<String> soundNames;

    private Sound sound;
    private long soundId;

    private float volume = 0.5f;
    /**
     * shown starts true and resumed starts from the pause manager; the sound plays only while both
     * hold.
     */
    private boolean shown = true;
    private boolean resumed = true;

    public ToyLoopSound(GameContext ctx, BaseToy toy, Array<String> soundNames) {
        this.gsm = ctx.getSounds();
        this.ctx = ctx;
        this.toy = toy;
        this.soundNames = soundNames;

        ctx.getEvents().addHandler(this, GameScreenLifecycleEvent.class);
        resumed = !ctx.getPauseManager().isPaused();
    }

    /**
     * If started while hidden or paused, the loop is paused at once and a later lifecycle event
     * resumes it.
     */
    public void start() {
        if (sound != null) return;

        sound = gsm.obtainSound(soundNames.random());
        GameSoundManager.SoundParams soundParams = evalSoundParams();
        soundId = gsm.loopSound(sound, soundParams.vol);

        if (!shown || !resumed) {
            sound.pause(soundId);
        }
    }

    public void update() {
        if (sound == null) return;
        GameSoundManager.SoundParams soundParams = evalSoundParams();
        // setPan updates pan and volume together, both derived from the toy position with base
        // volume 0.5.
        sound.setPan(soundId, soundParams.pan, soundParams.vol);
    }

    public void stop() {
        if (sound == null) return;
        sound.stop(soundId);
        sound = null;
        soundId = -1;
    }

    @Override
    public void handle(EventInfo info) {
        if (info instanceof GameScreenLifecycleEvent) {
            handleLifecycleEvent(((GameScreenLifecycleEvent) info).getType());
        }
    }

    private void handleLifecycleEvent(GameScreenLifecycleEvent.Type type) {
        switch (type) {
            case SHOW: shown = true; break;
            case RESUME: resumed = true; break;
            case HIDE: shown = false; break;
            case PAUSE: resumed = false; break;
        }

        // After each event, a playing sound resumes only when both flags are true; otherwise it is
        // paused.
        if (sound != null) {
            if (shown && resumed) sound.resume(soundId);
            else sound.pause(soundId);
        }
    }

    public void dispose() {
        stop();
        ctx.getEvents().removeHandler(this);
    }

    private GameSoundManager.SoundParams evalSoundParams() {
        return gsm.getParams(toy.getX(), toy.getY(), volume);
    }
}

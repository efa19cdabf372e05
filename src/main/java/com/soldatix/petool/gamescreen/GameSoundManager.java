/*
 * Plays game sounds with a volume and stereo pan that depend on where the sound happens on the
 * battle area, and limits how often the same sound repeats. The constructor subscribes to
 * BattleGroupResizedEvent, and that event's width and height set the screen center and the
 * distance ranges that getParams reads; until the first such event arrives those ranges are zero.
 * Each playSound call first asks the nested RecentSounds whether its key may play. That check
 * reads a clock that only update refreshes, so update has to run every frame for the throttle to
 * move forward.
 */
package com.soldatix.petool.gamescreen;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Queue;
import com.badlogic.gdx.utils.TimeUtils;
import com.soldatix.common.MathUtils2;
import com.soldatix.common.eventmanager.EventHandler;
import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.petool.App;
import com.soldatix.petool.common.soundmanager.SoundManager;
import com.soldatix.petool.gamescreen.events.BattleGroupResizedEvent;

import java.util.HashMap;
import java.util.Map;

public class GameSoundManager implements EventHandler {
    public static final String TAG = "GameSoundManager";
    /**
     * Fractions of the battle area width: pan reaches its end at half the width from center, full
     * volume holds out to a quarter width, and the fade range ends at three quarters.
     */
    private static final float PAN_RANGE_RATE = 0.5f; //50%
    private static final float MAX_VOL_DIST_RATE = 0.25f; //25%
    private static final float MIN_VOL_DIST_RATE = 0.75f; //75%

    private final Vector2 screenCenter = new Vector2();
    /**
     * Set in onResize. For example, width 800 gives panRange 400, maxVolDist 200 and minVolDist
     * 600.
     */
    private float panRange;
    private float maxVolDist;
    private float minVolDist;

    private final SoundManager sm;
    /**
     * One reusable result that getParams returns. Each call overwrites it, so callers must read
     * vol and pan before the next call.
     */
    private final SoundParams params = new SoundParams();
    private final Vector2 tmp = new Vector2();

    private final RecentSounds recentSounds;

    public GameSoundManager(SoundManager sm) {
        this.sm = sm;
        recentSounds = new RecentSounds();

        // Registration is the only way the distance ranges get set; handle sends just this event
        // type on to onResize.
        App.inst().getEventManager()
                .addHandler(this, BattleGroupResizedEvent.class);
    }


    @Override
    public void handle(EventInfo eventInfo) {
        if (eventInfo instanceof BattleGroupResizedEvent) {
            onResize((BattleGroupResizedEvent)eventInfo);
        }
    }

    /**
     * delta is not used; this only refreshes the throttle clock.
     */
    public void update(float delta) {
        recentSounds.update();
    }

    private void onResize(BattleGroupResizedEvent event) {
        float width = event.getWidth();
        float height = event.getHeight();

        screenCenter.set(width/2f, height/2f);
        panRange = width * PAN_RANGE_RATE;
        maxVolDist = width * MAX_VOL_DIST_RATE;
        minVolDist = width * MIN_VOL_DIST_RATE;
    }

    public void playSound(String name, float x, float y) {
        // Default volume is 0.5.
        playSound(name, 0.5f, x, y);
    }

    public void playSound(String name, float volume, float x, float y) {
        // The throttle key defaults to the sound name, so every play of one name shares a single
        // 150 ms window.
        playSound(name, volume, x, y, name);
    }

    /**
     * recentSoundKey lets several sound names share one throttle window, or one name use separate
     * windows.
     */
    public void playSound(String name, float volume, float x, float y, String recentSoundKey) {
        // A refused sound is dropped, not queued for later.
        if (!recentSounds.canPlaySound(recentSoundKey)) {
            return;
        }
        SoundParams params = getParams(x, y, volume);
        sm.playSound(name, params.vol, params.pan);
    }

    public Sound obtainSound(String name) {
        return sm.obtainSound(name);
    }

    public SoundParams getParams(float x, float y, float vol) {
        // Offset from the screen center. The distance uses both axes, while the pan uses only the
        // horizontal part.
        tmp.set(x, y).sub(screenCenter);

        float distance = tmp.len();
        float volume = vol;

        // Within maxVolDist the requested volume is used unchanged. Beyond it, the distance is
        // passed to MathUtils2.lerpCut with the range maxVolDist..minVolDist and the target values
        // vol..0.
        if (distance > maxVolDist) {
            volume = MathUtils2.lerpCut(distance, maxVolDist, minVolDist, vol, 0);
        }

        float pan = tmp.x;

        // The horizontal offset is mapped with the range -panRange..panRange to -1..1. For
        // example, width 800 and a sound at x 600 give an offset of 200 within -400..400.
        pan = MathUtils2.lerpCut(pan, -panRange, panRange, -1, 1);
        params.set(volume, pan);
        return params;
    }

    public long loopSound(Sound sound, float volume) {
        return sm.loopSound(sound, volume);
    }

    /**
     * Per-key throttle with a bounded index. The queue holds keys in order of their last accepted
     * play, oldest at the front, and the map holds each key's last play time. Both always hold the
     * same keys, at most INDEX_CAPACITY of them.
     */
    private static class RecentSounds {
        private static final int INDEX_CAPACITY = 20;
        private static final long TIME_BETWEEN_SOUNDS_MS = 150;

        private final Queue<String> soundsQueue;
        private final Map<String, Long> soundsIndex;
        /**
         * Frame clock set only by update; it is zero until the first update.
         */
        private long currentTime;

        public RecentSounds() {
            soundsQueue = new Queue<String>(INDEX_CAPACITY);
            soundsIndex = new HashMap<>();
        }

        public void update() {
            currentTime = TimeUtils.millis();
        }

        /**
         * An unknown key is always accepted and recorded. A key played at 1000 ms is refused at
         * 1100 (100 < 150) and accepted again at 1150.
         */
        public boolean canPlaySound(String soundName) {
            if (!soundsIndex.containsKey(soundName)) {
                addNewSoundToIndex(soundName);
                return true;
            }

            long lastPlaybackTime = soundsIndex.get(soundName);
            if ((currentTime - lastPlaybackTime) >= TIME_BETWEEN_SOUNDS_MS) {
                changeSoundTime(soundName);
                return true;
            }

            return false;
        }

        private void changeSoundTime(String soundName) {
            // Moves the key to the back so the queue stays ordered by last accepted play;
            // removeValue with identity false matches by equals.
            soundsQueue.removeValue(soundName, false);
            soundsQueue.addLast(soundName);
            soundsIndex.put(soundName, currentTime);
        }

        private void addNewSoundToIndex(String soundName) {
            // When the index is full, the least recently played key is evicted, so that key counts
            // as new and plays at once next time.
            if (soundsQueue.size == INDEX_CAPACITY) {
                String soundToRemove = soundsQueue.removeFirst();
                soundsIndex.remove(soundToRemove);
            }

            soundsQueue.addLast(soundName);
            soundsIndex.put(soundName, currentTime);
        }
    }

    /**
     * Mutable pair filled by getParams: vol is the volume after distance scaling and pan is the
     * result of the pan mapping.
     */
    public static class SoundParams {
        public float vol, pan;

        public void set(float vol, float pan) {
            this.vol = vol;
            this.pan = pan;
        }
    }
}

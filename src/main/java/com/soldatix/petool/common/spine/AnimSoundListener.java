/*
 * Plays sounds for Spine animation events named "sound", whose string parameter holds JSON fields
 * without the outer braces. The parameter is wrapped in braces and parsed by a shared Json
 * instance, whose SoundEventDataParser fills a pooled SoundEventData. The data is then validated,
 * and handleSound reads it, returns it to the pool and plays one of its names through
 * SoundManager. Parse and validation errors are logged, and the event is dropped.
 */
package com.soldatix.petool.common.spine;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import com.badlogic.gdx.utils.SerializationException;
import com.soldatix.petool.common.soundmanager.SoundManager;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Event;

public class AnimSoundListener extends AnimationState.AnimationStateAdapter {

    private static final String TAG = AnimSoundListener.class.getSimpleName();

    private final SoundManager soundManager;

    public AnimSoundListener(SoundManager soundManager) {
        this.soundManager = soundManager;
    }

    @Override
    public void event(AnimationState.TrackEntry entry, Event event) {
        // Only "sound" events are handled.
        if (!event.getData().getName().equals("sound")) return;

        String params = event.getString();
        if (params == null) {
            Gdx.app.error(TAG, "Sound events with empty String param: " + event);
            return;
        }

        try {
            // Wrapping class data with braces, so parser treat it correctly.
            params = "{" + params + "}";

            // For example, "name: [step0, step1], vol: 0.8" becomes "{name: [step0, step1], vol:
            // 0.8}", which gives two names, a vol of 0.8 and a pos of 0.
            SoundEventData data = JSON.fromJson(SoundEventData.class, params);
            validateSoundData(data);
            // handleSound() frees the data object.
            handleSound(data);
        } catch (SerializationException e) {
            Gdx.app.error(TAG, "Error parsing sound event params: " + params, e);
        }
    }

    /**
     * Rejects an empty name array such as "name: []", which the parser accepts. event() logs this
     * the same way as a parse error.
     */
    private void validateSoundData(SoundEventData data) throws SerializationException {
        if (data.name.size == 0) throw new SerializationException("Empty sound name");
    }

    /**
     * Picking one name at random lets a list of names vary the sound. The fields are copied before
     * Pools.free because the pool may hand the same object to the next event. An override must
     * free the data itself.
     */
    protected void handleSound(SoundEventData data) {
        String name = data.name.random();
        float vol = data.vol;
        // Free Data object.
        Pools.free(data);

        // vol is scaled again by the SoundManager's soundVolume.
        soundManager.playSound(name, vol);
    }

    /**
     * Shared by all listeners. The static block registers the custom serializer, so fromJson goes
     * through SoundEventDataParser.
     */
    private static final Json JSON = new Json();
    static {
        JSON.setSerializer(SoundEventData.class, new SoundEventDataParser());
    }

    /**
     * Accepts "name" as one string or as an array of strings. vol defaults to 0.5 and pos to 0
     * when they are absent.
     */
    public static class SoundEventDataParser extends Json.ReadOnlySerializer<SoundEventData> {
        @Override
        public SoundEventData read(Json json, JsonValue jsonData, Class type) {
            // A missing name throws a SerializationException, which event() catches and logs.
            SoundEventData data = Pools.obtain(SoundEventData.class);

            // Name
            JsonValue nameValue = jsonData.get("name");
            if (nameValue != null) {
                if (nameValue.isArray()) {
                    data.name.addAll(nameValue.asStringArray());
                } else {
                    data.name.add(nameValue.asString());
                }
            } else {
                throw new SerializationException("Name parameter is missing for sound script: " + jsonData);
            }

            // Vol
            data.vol = jsonData.getFloat("vol", 0.5f);

            // Pos
            data.pos = jsonData.getInt("pos", 0);

            return data;
        }
    }

    /**
     * Pooled holder for one parsed event. reset clears only the names, because read overwrites vol
     * and pos on every parse.
     */
    public static class SoundEventData implements Pool.Poolable {
        public final Array<String> name = new Array<>(); // args []
        public float vol; // args { vol: 0...1 }
        public int pos; // args { pos: 0, 1, 2 ... }

        @Override
        public void reset() {
            name.clear();
        }

        @Override
        public String toString() {
            return "SoundEventData{" +
                    "name='" + name + '\'' +
                    ", vol='" + vol + '\'' +
                    ", pos=" + pos +
                    '}';
        }
    }

}

/*
 * Describes a frame animation: the atlas to draw from, an ordered list of frames with region name,
 * index and duration, a repeat count and a time multiplier. Instances are only created through the
 * pooled Builder, used directly or by readFromJson, which maps a JSON file onto builder calls. get
 * validates the result and returns the builder to the pool, so each obtained builder yields one
 * FrameAnimationData.
 */
package com.soldatix.common;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;

public class FrameAnimationData {
    /**
     * Makes FrameAnimation loop forever, since its countdown starts below zero and never reaches
     * 0.
     */
    public static final int INFINITE = -1;

    public static final float DEFAULT_DURATION = 0.5f;
    public static final int DEFAULT_REGION_INDEX = -1;

    private String name;

    private String atlasName;
    private final Array<FrameData> frames;
    /**
     * Extra passes after the first; 0 plays the frames once.
     */
    private int repeat = 0;
    private float timeMultiplier = 1f;

    private FrameAnimationData() {
        frames = new Array<>(8);
    }

    public Array<FrameData> getFrames() { return frames; }
    public String getAtlasName() { return atlasName; }
    public int getRepeat() { return repeat; }
    public float getTimeMultiplier() { return timeMultiplier; }
    public String getName() { return name; }

    public static FrameAnimationData readFromJson(FileHandle file) {
        if (file == null) throw new IllegalArgumentException("file cannot be null.");

        // Expected keys: atlasName, optional repeat and defaultDuration, and a frames array whose
        // entries hold regionName plus optional index and duration.
        JsonValue rootNode = new JsonReader().parse(file);

        // defaultDuration must be set before the frame loop, because each frame without its own
        // duration reads builder.defaultDuration; a non-positive value throws here. The name is
        // the file name without extension, so walk.json gives walk.
        Builder builder = Builder.obtain()
            .name(file.nameWithoutExtension())
            .atlas(rootNode.getString("atlasName"))
            .repeat(rootNode.getInt("repeat", 0))
            .defaultDuration(rootNode.getFloat("defaultDuration", DEFAULT_DURATION));

        JsonValue framesNode = rootNode.get("frames");
        for (int i = 0; i < framesNode.size; i++) {
            JsonValue frameNode = framesNode.get(i);

            builder.frame(
                    frameNode.getString("regionName"),
                    frameNode.getInt("index", DEFAULT_REGION_INDEX),
                    frameNode.getFloat("duration", builder.defaultDuration));
        }

        // An empty frames array makes get throw IllegalStateException.
        return builder.get();
    }

    /**
     * Fluent builder recycled through Pools; each obtain attaches a fresh FrameAnimationData, and
     * after get the builder is back in the pool and must not be used again.
     */
    public static class Builder implements Pool.Poolable {
        private FrameAnimationData data;
        private float defaultDuration = FrameAnimationData.DEFAULT_DURATION;

        public static Builder obtain() {
            Builder builder = Pools.obtain(Builder.class);
            // A new data object per obtain keeps earlier results independent of this recycled
            // builder.
            builder.data = new FrameAnimationData();
            return builder;
        }

        @Override
        public void reset() {
            // With data cleared, calls on a freed builder fail with NullPointerException instead
            // of altering a result already returned.
            data = null;
            defaultDuration = FrameAnimationData.DEFAULT_DURATION;
        }

        public Builder name(String name) {
            data.name = name;
            return this;
        }

        public Builder atlas(String atlasName) {
            data.atlasName = atlasName;
            return this;
        }

        /**
         * Affects only frames added after this call; earlier frames keep the duration they were
         * given.
         */
        public Builder defaultDuration(float duration) {
            if (duration <= 0) throw new IllegalArgumentException("Duration cannot be less or equals zero");
            this.defaultDuration = duration;
            return this;
        }

        public Builder repeat(int repeats) {
            data.repeat = repeats;
            return this;
        }

        public Builder infinite() {
            data.repeat = INFINITE;
            return this;
        }

        /**
         * @see #frame(String, int, float)
         */
        public Builder frame(String regionName) {
            return frame(regionName, DEFAULT_REGION_INDEX, defaultDuration);
        }

        /**
         * @see #frame(String, int, float)
         */
        public Builder frame(String regionName, float duration) {
            return frame(regionName, DEFAULT_REGION_INDEX, duration);
        }

        /**
         * @see #frame(String, int, float)
         */
        public Builder frame(String regionName, int regionIndex) {
            return frame(regionName, regionIndex, defaultDuration);
        }

        /**
         * Adds frame by region name, region index and duration.
         * The region name should be in format that is fed to {@link TextureAtlas#findRegion(String, int)} method.
         * @param regionIndex pass {@value DEFAULT_REGION_INDEX} if the region is a single image
         */
        public Builder frame(String regionName, int regionIndex, float duration) {
            // All three FrameData fields are set here, so FrameData's own defaults are overwritten
            // for every frame the builder adds.
            if (duration <= 0) throw new IllegalArgumentException("Duration cannot be less or equals zero");

            FrameData frame = new FrameData();
            frame.duration = duration;
            frame.regionName = regionName;
            frame.index = regionIndex;
            data.frames.add(frame);

            return this;
        }

        /**
         * Adds multiple frames using region name and image index.
         * The region name should be in format that is fed to {@link TextureAtlas#findRegion(String, int)} method.
         * @param indexLength Length of the frames in series
         */
        public Builder frames(String regionName, int startIndex, int indexLength) {
            return frames(regionName, startIndex, indexLength, defaultDuration);
        }

        /**
         * Adds multiple frames using region name, image index and duration.
         * The region name should be in format that is fed to {@link TextureAtlas#findRegion(String, int)} method.
         * @param indexLength Length of the frames in series
         */
        public Builder frames(String regionName, int startIndex, int indexLength, float duration) {
            // Adds consecutive indices from startIndex: frames("run", 2, 3) adds run at indices 2,
            // 3 and 4.
            if (indexLength <= 0) throw new IllegalArgumentException("indexLength cannot be less or equals zero");

            for (int i = startIndex; i < startIndex + indexLength; i++) {
                frame(regionName, i, duration);
            }
            return this;
        }

        public FrameAnimationData get() {
            validate();

            FrameAnimationData dataReady = this.data;
            // Freeing resets this builder, so the data is captured first; validate runs before it,
            // so a failed build throws without returning the builder to the pool.
            Pools.free(this);
            return dataReady;
        }

        private void validate() {
            if (data.atlasName == null) throw new IllegalStateException("Atlas is not specified. You should use Builder#atlas() method.");
            if (data.frames.size == 0) throw new IllegalStateException("You should define at least one frame");
        }
    }

    /**
     * Its fields are written only by Builder.frame and are read-only afterwards.
     */
    public static class FrameData {
        private String regionName;
        private float duration = DEFAULT_DURATION;
        private int index = DEFAULT_REGION_INDEX;

        public String getRegionName() { return regionName; }
        public float getDuration() { return duration; }
        public int getIndex() { return index; }
    }
}

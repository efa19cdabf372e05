/*
 * Three fixed width and height presets, each with a string key used by SettingsStorage, that can
 * be cycled in declaration order.
 */
package com.soldatix.petool.data;

public enum GameScreenSize {

    Small("small", 1280f, 800f),
    Medium("medium", 1600f, 1200f),
    Large("large", 2000f, 1600f);

    public final String key;
    public final float width;
    public final float height;

    GameScreenSize(String key, float width, float height) {
        this.key = key;
        this.width = width;
        this.height = height;
    }

    public GameScreenSize getNext() {
        GameScreenSize[] values = values();
        // Wraps with modulo: Small goes to Medium, Medium to Large, and Large (ordinal 2, (2+1)%3
        // = 0) back to Small.
        return values[(ordinal() + 1) % values.length];
    }

    public static GameScreenSize tryResolve(String key) {
        for (GameScreenSize value : values()) {
            if (value.key.equals(key)) {
                return value;
            }
        }
        return null;
    }

    public static GameScreenSize getDefault() {
        return Medium;
    }
}

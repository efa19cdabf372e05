/*
 * Keeps bundle values in a libGDX ObjectMap. The one-argument get and remove pass a null default
 * to their two-argument forms.
 */
package com.soldatix.screenmanager;

import com.badlogic.gdx.utils.ObjectMap;

public class MapBundle implements Bundle {
    private final ObjectMap<String, Object> map = new ObjectMap<String, Object>();

    @Override
    public void put(String key, Object value) {
        map.put(key, value);
    }

    @Override
    public <T> T get(String key) {
        return get(key, null);
    }

    @Override
    public <T> T get(String key, T defaultValue) {
        Object value = map.get(key);
        // A null from the map yields the default, so a missing key and a null value look the same.
        // The cast is unchecked, so a wrong type fails only where the caller uses the result.
        if (value != null) return (T) value;
        return defaultValue;
    }

    @Override
    public <T> T remove(String key) {
        return remove(key, null);
    }

    @Override
    public <T> T remove(String key, T defaultValue) {
        Object value = map.remove(key);
        if (value != null) return (T) value;
        return defaultValue;
    }
}

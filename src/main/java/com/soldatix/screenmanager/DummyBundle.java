/*
 * A Bundle that stores nothing: put discards its value, and every get or remove returns null, even
 * when a default is given.
 */
package com.soldatix.screenmanager;

public class DummyBundle implements Bundle {
    @Override public <T> T get(String key) { return null; }
    @Override public <T> T get(String key, T defaultValue) { return null; }
    @Override public void put(String key, Object value) { }
    @Override public <T> T remove(String key) { return null; }
    @Override public <T> T remove(String key, T defaultValue) { return null; }
}

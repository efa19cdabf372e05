/*
 * Declares a key-value store with generic getters, defaults and removal.
 */
package com.soldatix.screenmanager;

public interface Bundle {
    <T> T get(String key);
    <T> T get(String key, T defaultValue);
    void put(String key, Object value);
    <T> T remove(String key);
    <T> T remove(String key, T defaultValue);
}

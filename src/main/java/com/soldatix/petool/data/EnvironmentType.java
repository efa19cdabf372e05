/*
 * Identifies each environment by a constant and a string key, and resolves a key back to its
 * constant.
 */
package com.soldatix.petool.data;

public enum EnvironmentType {

    //Actual environments
    COURTYARD("courtyard"),
    TERRACE("terrace"),
    FOREST("forest"),
    PLAY_ROOM("play_room"),
    SEASHORE("seashore"),
    PICNIC("picnic");

    public final String prefKey;

    EnvironmentType(String prefKey) {
        this.prefKey = prefKey;
    }

    /**
     * Null or unknown keys throw IllegalStateException, so a bad key never yields null.
     */
    public static EnvironmentType fromPrefKey(String prefKey) {
        for (EnvironmentType type : values()) {
            if (type.prefKey.equals(prefKey)) {
                return type;
            }
        }
        throw new IllegalStateException("Wrong pref key: " + prefKey);
    }

}

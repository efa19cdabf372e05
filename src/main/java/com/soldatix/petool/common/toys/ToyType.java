/*
 * Lists every toy kind, each tied to a string key, and resolves a key back to its constant by
 * linear search.
 */
package com.soldatix.petool.common.toys;

public enum ToyType {
    //Actual toys

    RABBIT("rabbit"),

    MICE("mice"),

    LOVEBUG("lovebug"),

    SPIDER("spider"),

    BALL("ball"),

    FROG("frog"),

    DUCK("duck"),

    BEE("bee"),

    PENGI("pengi"),

    BUTTERFLY("butterfly"),

    GOPHER("gopher"),

    LIZARD("lizard"),

    COLIBRI("colibri"),

    FISH("fish"),

    CRAB("crab"),

    SPARROW("sparrow"),

    PIGGY("piggy"),

    CHICK("chick");

    public final String prefKey;

    ToyType(String prefKey) {
        this.prefKey = prefKey;
    }

    /**
     * Unknown or null keys throw IllegalStateException rather than returning null, and the match
     * is exact and case-sensitive, so "Rabbit" fails.
     */
    public static ToyType fromPrefKey(String prefKey) {
        for (ToyType type : values()) {
            if (type.prefKey.equals(prefKey)) {
                return type;
            }
        }
        throw new IllegalStateException("Wrong pref key: " + prefKey);
    }
}

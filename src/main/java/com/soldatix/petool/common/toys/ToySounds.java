/*
 * Holds fixed lists of sound names for each toy, built when the class loads by appending an index
 * to a prefix, so a list of n holds prefix0 through prefix(n-1). Toys with several kinds of sound
 * get one list per kind, such as idle and quack for the frog.
 */
package com.soldatix.petool.common.toys;

import com.badlogic.gdx.utils.Array;

public class ToySounds {

    // Sounds for the toys
    public static final Array<String> SPIDER = sounds("spider", 7);
    /**
     * Each list is one shared mutable Array, so adding or removing entries through any reference
     * changes it for every user.
     */
    public static final Array<String> MICE = sounds("mice_squeak", 7);
    public static final Array<String> DUCK = sounds("duck_jump", 5);
    public static final Array<String> FROG_IDLE = sounds("frog_idle", 3);
    public static final Array<String> FROG_QUACK = sounds("frog_quack", 4);
    /**
     * A count of 1 yields a single name, here bee_buzz0.
     */
    public static final Array<String> BEE = sounds("bee_buzz", 1);
    public static final Array<String> GOPHER = sounds("gopher", 5);
    public static final Array<String> LIZARD = sounds("lizard", 6);
    public static final Array<String> LOVEBUG = sounds("lovebug_buzz", 1);
    public static final Array<String> FISH = sounds("fish_water", 4);
    public static final Array<String> BALL_HIT = sounds("ball_hit", 4);

    public static final Array<String> RABBIT = sounds("rabbit_hop", 4);
    public static final Array<String> COLIBRI_WINGS = sounds("colibri_wings", 1);
    public static final Array<String> COLIBRI_SQUEAK = sounds("colibri_squeak", 3);
    public static final Array<String> SPARROW_LIFT_OFF = sounds("sparrow_lift_off", 2);
    public static final Array<String> SPARROW_SQUEAK = sounds("sparrow_squeak", 2);
    public static final Array<String> CRAB_CLICK = sounds("crab_click", 5);
    public static final Array<String> CHICK_INFLATE = sounds("chick_inflate", 4);
    public static final Array<String> CHICK_SCREAM = sounds("chick_scream", 2);
    public static final Array<String> CHICK_IDLE = sounds("chick_idle", 4);
    public static final Array<String> PIGGY_IDLE = sounds("piggy_idle", 4);
    public static final Array<String> PIGGY_JUMP = sounds("piggy_jump", 5);
    public static final Array<String> PENGI_JUMP = sounds("pengi_jump", 4);


    /**
     * Builds a new Array per call: for ("duck_jump", 5) it returns duck_jump0 to duck_jump4, and a
     * count of zero or less returns an empty array.
     */
    private static Array<String> sounds(String prefix, int count) {
        Array<String> res = new Array<String>();
        for (int i = 0; i < count; i++) {
            res.add(prefix + i);
        }
        return res;
    }
}

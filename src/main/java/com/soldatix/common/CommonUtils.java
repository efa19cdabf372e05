/*
 * Static helpers for picking a random array element, null-aware and primitive three-way
 * comparisons, and enum lookup with a fallback.
 */
package com.soldatix.common;

import com.badlogic.gdx.math.MathUtils;

public class CommonUtils {

    public static <T> T random(T[] array) {
        // MathUtils.random(int) includes its bound, so the index spans 0..length-1.
        return array[MathUtils.random(array.length - 1)];
    }

    public static <T extends Comparable<? super T>> int compare(T obj1, T obj2, boolean nullLast) {
        // The same reference, including two nulls, counts as equal; otherwise nullLast puts null
        // after any value.
        if (obj1 == obj2) return 0;
        if (obj1 == null) {
            return nullLast ? 1 : -1;
        }
        if (obj2 == null) {
            return nullLast ? -1 : 1;
        }
        return obj1.compareTo(obj2);
    }

    public static <T extends Enum<T>> T valueOfSafe(Class<T> enumType, String name, T defualtValue) {
        try {
            return Enum.valueOf(enumType, name);
        } catch (Exception e){
            return defualtValue;
        }
    }

    public static int compare(float float1, float float2) {
        // NaN fails both tests, so any comparison involving NaN returns 1.
        return (float1 < float2) ? -1 : ((float1 == float2) ? 0 : 1);
    }

    public static int compare(int int1, int int2) {
        return (int1 < int2) ? -1 : ((int1 == int2) ? 0 : 1);
    }

    public static int compare(boolean boolean1, boolean boolean2) {
        // false orders before true.
        return boolean1 == boolean2 ? 0 : (boolean1 ? 1 : -1);
    }
}

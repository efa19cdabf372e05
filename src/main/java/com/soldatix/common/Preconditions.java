package com.soldatix.common;

/**
 * Argument checks that fail fast.
 */
public final class Preconditions {
    /**
     * Holds static checks only, so it is never instantiated.
     */
    private Preconditions() {}

    /**
     * Returns the reference, or throws NullPointerException when it is null.
     */
    public static <T> T checkNotNull(T ref) {
        if (ref == null) {
            throw new NullPointerException();
        }
        return ref;
    }
}

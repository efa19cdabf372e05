/*
 * Behavior lifecycle: INACTIVE before the first resize, then ACTIVE, then CAUGHT for good.
 */
package com.soldatix.petool.gamescreen.behavior;

public enum BehaviorState {
    INACTIVE,
    ACTIVE,
    CAUGHT
}

/*
 * Common view of any reward: its kind plus its pro and locked flags.
 */
package com.soldatix.petool.common.reward;

public interface Reward {

    RewardType getType();

    boolean isPro();

    boolean isLocked();
}

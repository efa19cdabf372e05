package com.soldatix.petool.common.reward;

/**
 * Each constant must match exactly one Reward class, or the cast in RewardUtil fails.
 */
public enum RewardType {
    /** Possible reward: {@link ToyReward} */
    TOY,
    /** Possible reward: {@link EnvironmentReward} */
    ENVIRONMENT
}

/*
 * Wraps an EnvironmentData as a reward of type ENVIRONMENT. Its pro and locked flags come straight
 * from that data, so RewardUtil can decide whether to unlock the environment.
 */
package com.soldatix.petool.common.reward;

import com.soldatix.petool.data.EnvironmentData;

public class EnvironmentReward implements Reward {

    /**
     * Returned to RewardUtil after the cast, to unlock this environment.
     */
    private final EnvironmentData envData;

    public EnvironmentReward(EnvironmentData envData) {
        this.envData = envData;
    }

    @Override
    public RewardType getType() {
        return RewardType.ENVIRONMENT;
    }

    public EnvironmentData getEnvData() {
        return envData;
    }

    @Override
    public boolean isPro() {
        return envData.isPro();
    }

    @Override
    public boolean isLocked() {
        return envData.isLocked();
    }
}

/*
 * Wraps a ToyData as a reward of type TOY. Its pro and locked flags come straight from the toy, so
 * RewardUtil can cast back and unlock it.
 */
package com.soldatix.petool.common.reward;

import com.soldatix.petool.data.ToyData;

public class ToyReward implements Reward {

    private final ToyData toyData;

    public ToyReward(ToyData toyData) {
        this.toyData = toyData;
    }

    /**
     * Used by RewardUtil after the cast to pass the toy to GameLogic.
     */
    public ToyData getToyData() {
        return toyData;
    }

    @Override
    public RewardType getType() {
        return RewardType.TOY;
    }

    @Override
    public boolean isPro() {
        return toyData.isPro();
    }

    @Override
    public boolean isLocked() {
        return toyData.isLocked();
    }
}

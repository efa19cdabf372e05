/*
 * Collects rewards until they are shown, announcing each arrival through RewardReceivedEvent
 * together with the running count of pending rewards.
 */
package com.soldatix.petool.gamescreen;

import com.badlogic.gdx.utils.Array;
import com.soldatix.petool.common.reward.Reward;
import com.soldatix.petool.gamescreen.events.RewardReceivedEvent;

public class PendingRewardsManager {
    private final Array<Reward> pendingRewards = new Array<>();

    public void rewardReceived(Reward reward) {
        pendingRewards.add(reward);
        RewardReceivedEvent.dispatch(reward, pendingRewards.size);
    }

    public void rewardsShown() {
        pendingRewards.clear();
    }

    /**
     * Returns the live array, so rewardsShown also empties any reference a caller keeps.
     */
    public Array<Reward> getPendingRewards() {
        return pendingRewards;
    }
}

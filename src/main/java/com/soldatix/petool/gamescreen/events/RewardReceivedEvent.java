/*
 * Reports a received reward together with a total count through the app-wide event manager. A
 * single static instance is reused, so both fields hold only the latest dispatch's values.
 */
package com.soldatix.petool.gamescreen.events;

import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.petool.App;
import com.soldatix.petool.common.reward.Reward;

public class RewardReceivedEvent implements EventInfo {

	private static final RewardReceivedEvent inst = new RewardReceivedEvent();

	private Reward reward;
	private int totalRewardsAmount;

	public Reward getReward() {
		return reward;
	}

	public int getTotalRewardsAmount() {
		return totalRewardsAmount;
	}

	public static void dispatch(Reward reward, int totalRewardsAmount) {
		inst.reward = reward;
		inst.totalRewardsAmount = totalRewardsAmount;

		App.inst().getEventManager().dispatchEvent(inst);
	}
}

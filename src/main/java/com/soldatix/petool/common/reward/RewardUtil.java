/*
 * Builds sample reward lists and unlocks rewards through GameLogic. getTestRewards always includes
 * the first toy and adds each further toy and each environment with a 30% chance. tryUnlockReward
 * checks the locked and pro state first, then casts the reward according to its type and unlocks
 * the wrapped data.
 */
package com.soldatix.petool.common.reward;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.soldatix.petool.App;
import com.soldatix.petool.data.EnvironmentData;
import com.soldatix.petool.data.GameData;
import com.soldatix.petool.data.ToyData;
import com.soldatix.petool.logic.GameLogic;

public class RewardUtil {
    public static Array<Reward> getTestRewards() {
        Array<Reward> rewardList = new Array<>();
        GameData gameData = App.inst().getGameData();
        
        Array<ToyData> toyList = gameData.getToys();
        // Guarantees at least one reward, and requires the toy list to be non-empty.
        rewardList.add(new ToyReward(toyList.first()));
        for (int i = 1; i < toyList.size; i++) {
            // Each remaining toy is drawn independently. For example, with 10 toys, 9 candidates
            // give about 2.7 extra toy rewards on average.
            if (MathUtils.randomBoolean(0.3f)){
                rewardList.add(new ToyReward(toyList.get(i)));
            }
        }

        Array<EnvironmentData> envList = gameData.getEnvironments();
        // This loop starts at 0, so no environment is guaranteed and the list may contain none.
        for (int i = 0; i < envList.size; i++) {
            if (MathUtils.randomBoolean(0.3f)) {
                rewardList.add(new EnvironmentReward(envList.get(i)));
            }
        }
        return rewardList;
    }

    /**
     * Attempts to unlock reward.
     * @return whether reward has been unlocked
     */
    public static boolean tryUnlockReward(Reward reward) {
        // Reward is already unlocked.
        if (!reward.isLocked()) return true;
        // Reward contains pro content, but user hasn't purchased pro yet.
        if (reward.isPro() && !App.inst().getGameData().isProVersion()) return false;

        // Now it's safe to unlock reward.
        switch (reward.getType()) {
            // The cast relies on getType matching the concrete class, as ToyReward returns TOY and
            // EnvironmentReward returns ENVIRONMENT.
            case TOY: {
                ToyData toyData = ((ToyReward) reward).getToyData();
                GameLogic.inst().unlockToy(toyData);
            } return true;

            case ENVIRONMENT: {
                EnvironmentData environmentData = ((EnvironmentReward) reward).getEnvData();
                GameLogic.inst().unlockEnvironment(environmentData);
            } return true;
            
            // Reached only for a RewardType value with no case here.
            default: throw new IllegalStateException("Unknown reward type");
        }
    }
}

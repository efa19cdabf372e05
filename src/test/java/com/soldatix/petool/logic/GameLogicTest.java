/*
 * Tests GameLogic's rules against the GameData of a freshly wiped and started app: unlockAllStuff
 * needs the pro version, unlocks mark items unseen and are written through LocalStateStorage, the
 * random-environment switch toggles and fires EnvironmentChangedEvent, the common version gets no
 * pro environment, and RewardUtil.tryUnlockReward declines rewards that need pro.
 */
package com.soldatix.petool.logic;

import com.soldatix.petool.Headless;
import com.soldatix.petool.common.events.EnvironmentChangedEvent;
import com.soldatix.petool.common.reward.EnvironmentReward;
import com.soldatix.petool.common.reward.RewardUtil;
import com.soldatix.petool.common.reward.ToyReward;
import com.soldatix.petool.common.toys.ToyType;
import com.soldatix.petool.data.EnvironmentData;
import com.soldatix.petool.data.EnvironmentType;
import com.soldatix.petool.data.GameData;
import com.soldatix.petool.data.LocalStateStorage;
import com.soldatix.petool.data.ToyData;
import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;

/** GameLogic's unlock, pro-version, unseen and environment rules, and RewardUtil's unlock rule. */
public class GameLogicTest {
    private GameData data;
    private GameLogic logic;

    @Before
    public void firstLaunch() {
        Headless.wipe();
        Headless.start();
        data = Headless.app.getGameData();
        logic = GameLogic.inst();
    }

    @Test
    public void unlockAllStuffRefusesTheCommonVersionAndMarksOnlyLockedItemsUnseen() {
        // Without the pro version the call throws and changes nothing, so SPIDER stays locked.
        assertThrows(IllegalStateException.class, logic::unlockAllStuff);
        assertTrue(data.findToy(ToyType.SPIDER).isLocked());

        data.setProVersion(true);
        logic.unlockAllStuff();
        for (ToyData toy : data.getToys()) {
            assertFalse(toy.isLocked());
            // RABBIT and MICE are the only toys not marked unseen, and COURTYARD the only
            // environment, as these were unlocked before the call.
            assertEquals(toy.getType() != ToyType.RABBIT && toy.getType() != ToyType.MICE, toy.isUnseen());
        }
        for (EnvironmentData env : data.getEnvironments()) {
            assertFalse(env.isLocked());
            assertEquals(env.getType() != EnvironmentType.COURTYARD, env.isUnseen());
        }
        // Those three items already unlocked are why the unseen count is all toys plus all
        // environments minus 3.
        assertEquals(data.getToys().size + data.getEnvironments().size - 3, logic.getUnseenStuffAmount());
    }

    @Test
    public void unlocksAreSavedAsUnseenAndRefuseASecondUnlock() {
        ToyData lovebug = data.findToy(ToyType.LOVEBUG);
        logic.unlockToy(lovebug);
        logic.unlockEnvironment(data.findEnvironment(EnvironmentType.FOREST));
        // One toy plus one environment gives 2 unseen items; each reset below clears only its own
        // kind, going 2, 1, 0.
        assertEquals(2, logic.getUnseenStuffAmount());
        assertThrows(IllegalStateException.class, () -> logic.unlockToy(lovebug));
        assertThrows(IllegalStateException.class,
                () -> logic.unlockEnvironment(data.findEnvironment(EnvironmentType.FOREST)));

        logic.resetToysUnseenFlag();
        assertEquals(1, logic.getUnseenStuffAmount());
        logic.resetEnvironmentsUnseenFlag();
        assertEquals(0, logic.getUnseenStuffAmount());

        // A new GameData filled from LocalStateStorage shows the unlocks were written to storage,
        // not only kept in memory.
        GameData saved = new GameData();
        LocalStateStorage.refreshGameData(saved);
        assertFalse(saved.findToy(ToyType.LOVEBUG).isLocked());
        assertFalse(saved.findEnvironment(EnvironmentType.FOREST).isLocked());
        assertTrue(saved.findToy(ToyType.PIGGY).isLocked());
    }

    @Test
    public void randomEnvironmentSwitchTogglesBetweenRandomAndTheFirstAllowedOne() {
        List<EnvironmentType> events = new ArrayList<>();
        Headless.app.getEventManager().addHandler(
                e -> events.add(((EnvironmentChangedEvent) e).getEnvType()), EnvironmentChangedEvent.class);
        assertTrue(logic.isRandomEnvironment());

        // From random mode the first trigger selects COURTYARD and the second clears the
        // selection, so the events carry COURTYARD and then null.
        logic.randomEnvironmentSwitchTriggered();
        assertEquals(EnvironmentType.COURTYARD, data.getSelectedEnvironmentType());
        assertFalse(logic.isRandomEnvironment());
        logic.randomEnvironmentSwitchTriggered();
        assertTrue(logic.isRandomEnvironment());
        assertEquals(Arrays.asList(EnvironmentType.COURTYARD, null), events);
    }

    @Test
    public void theCommonVersionNeverPlaysInAProEnvironment() {
        EnvironmentData courtyard = data.findEnvironment(EnvironmentType.COURTYARD);
        // While only COURTYARD is unlocked, it is returned even when passed in as the argument.
        assertSame(courtyard, logic.getRandomEnvironment(courtyard));

        for (EnvironmentData env : data.getEnvironments()) env.setLocked(false);
        // With every environment unlocked but no pro version, 50 tries never give a pro
        // environment, and the random pick given COURTYARD is always FOREST.
        for (int i = 0; i < 50; i++) {
            assertFalse(logic.getEnvironment().isPro());
            assertEquals(EnvironmentType.FOREST, logic.getRandomEnvironment(courtyard).getType());
        }
    }

    @Test
    public void rewardsUnlockUnlessTheyNeedTheProVersion() {
        ToyData spider = data.findToy(ToyType.SPIDER);
        // SPIDER needs the pro version, so the call returns false and the toy stays locked.
        assertFalse(RewardUtil.tryUnlockReward(new ToyReward(spider)));
        assertTrue(spider.isLocked());

        EnvironmentData forest = data.findEnvironment(EnvironmentType.FOREST);
        assertTrue(RewardUtil.tryUnlockReward(new EnvironmentReward(forest)));
        assertFalse(forest.isLocked());
        assertTrue(forest.isUnseen());
        // A reward for an environment already unlocked still returns true, while
        // GameLogic.unlockEnvironment throws in that case.
        assertTrue(RewardUtil.tryUnlockReward(new EnvironmentReward(forest)));

        logic.onProVersionBought();
        assertTrue(RewardUtil.tryUnlockReward(new ToyReward(spider)));
        assertFalse(spider.isLocked());
    }
}

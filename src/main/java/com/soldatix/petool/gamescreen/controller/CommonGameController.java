/*
 * Runs the regular game mode: it keeps the battle field stocked with toys up to the configured
 * maximum and turns catches into reward unlocks. ToysController owns the toys and reports each
 * removal to onToyCaught. That method counts catches, unlocks a random locked reward once the goal
 * is reached, updates the HUD goal indicator and asks for a replacement toy. All spawning goes
 * through one timer, so only one spawn is pending at a time. The reward pool is built from locked
 * toys and environments and is rebuilt when the pro version status changes; a change to the
 * max-toys setting triggers a new spawn attempt.
 */
package com.soldatix.petool.gamescreen.controller;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectSet;
import com.soldatix.common.eventmanager.EventHandler;
import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.common.timer.Timer;
import com.soldatix.petool.App;
import com.soldatix.petool.common.reward.EnvironmentReward;
import com.soldatix.petool.common.reward.Reward;
import com.soldatix.petool.common.reward.RewardUtil;
import com.soldatix.petool.common.reward.ToyReward;
import com.soldatix.petool.common.toys.ToyType;
import com.soldatix.petool.data.EnvironmentData;
import com.soldatix.petool.data.GameData;
import com.soldatix.petool.data.LocalStateStorage;
import com.soldatix.petool.data.ToyData;
import com.soldatix.petool.data.events.GameScreenMaxToysChangedEvent;
import com.soldatix.petool.data.events.ProVersionChangedEvent;
import com.soldatix.petool.gamescreen.BattleGroup;
import com.soldatix.petool.gamescreen.GameContext;
import com.soldatix.petool.gamescreen.behavior.ToyBehavior;
import com.soldatix.petool.gamescreen.hud.GoalIndicator;

public class CommonGameController implements GameController, EventHandler {
    private static final float TOY_SPAWN_INTERVAL = 1f;
    /**
     * Catches needed per reward; the lower first value applies until the first reward has been
     * unlocked (see evalScoreForReward).
     */
    private static final int SCORE_FOR_REWARD = 10;
    private static final int SCORE_FOR_REWARD_FIRST = 5;

    private final GameContext ctx;
    private final GameData gameData;

    private final ToysController toysController;
    private final Timer toySpawnTimer = new Timer();

    /**
     * Catches counted toward the next reward; reset to 0 when a reward is unlocked.
     */
    private int toysCaught;
    /**
     * Locked rewards that can still be won; this single instance is kept and refilled in place by
     * handle.
     */
    private final Array<Reward> potentialRewards;

    public CommonGameController(GameContext ctx, BattleGroup battleGroup) {
        this.ctx = ctx;
        this.gameData = App.inst().getGameData();
        this.toysController = new ToysController(ctx, battleGroup);
        this.toysController.setListener(this::onToyCaught);
        // Touches on the battle group reach the toys through this listener.
        battleGroup.addListener(toysController.getInputHandler());

        this.toysCaught = 0;
        this.potentialRewards = collectPotentialRewards();
    }

    @Override
    public void init() {
        // The goal indicator is shown only when there is something left to win.
        if (potentialRewards.notEmpty()) {
            getGoalIndicator().setVisible(true);
            updateGoalProgress();
        }

        trySpawnToy();

        this.ctx.getEvents().addHandler(this,
                ProVersionChangedEvent.class,
                GameScreenMaxToysChangedEvent.class);
    }

    @Override
    public void dispose() {
        ctx.getEvents().removeHandler(this);
        toysController.dispose();
    }

    @Override
    public void update(float delta) {
        toySpawnTimer.update(delta);
        toysController.update(delta);
    }

    @Override
    public void catchRandomToy() {
        // Triggers a catch on the first toy in the list, if there is one.
        Array<ToyBehavior> toys = toysController.getToys();
        if (toys.size > 0) {
            toys.first().onCatch();
        }
    }

    @Override
    public void handle(EventInfo info) {
        if (info instanceof ProVersionChangedEvent) {
            Array<Reward> newPotRewards = collectPotentialRewards();
            // The list is rebuilt from current data, so pro items join it in the pro version, and
            // rewards already unlocked drop out because they are no longer locked.
            potentialRewards.clear();
            potentialRewards.addAll(newPotRewards);

            if (potentialRewards.notEmpty()) {
                getGoalIndicator().setVisible(true);
            }

        } else if (info instanceof GameScreenMaxToysChangedEvent) {
            trySpawnToy();
        }
    }

    private void onToyCaught(ToyType type) {
        // Catches count only while some reward is still available; a spawn attempt follows in
        // every case.
        if (potentialRewards.notEmpty()) {
            toysCaught++;

            // Example: before any reward the goal is 5, so the fifth catch unlocks one; after
            // that, every tenth catch does.
            final int scoreForReward = evalScoreForReward();
            if (toysCaught >= scoreForReward) {
                toysCaught = 0;
                // Set before updateGoalProgress below, so the indicator already shows the new goal
                // of 10.
                LocalStateStorage.setFirstRewardUnlocked(true);

                // Randomly pick one potential reward and unlock it
                Reward reward = potentialRewards.random();
                RewardUtil.tryUnlockReward(reward);
                // Removed by identity, so this reward cannot be picked again.
                potentialRewards.removeValue(reward, true);

                // If we don't have potential rewards and ProReward wasn't teased before,
                //  then add one of the ProRewards to potentially be unlocked.
                if (potentialRewards.isEmpty() && !gameData.isProVersion() && !LocalStateStorage.isProRewardTeased()) {
                    // The teased flag is set even when no locked pro item is found, so this branch
                    // runs at most once per stored state.
                    LocalStateStorage.setProRewardTeased(true);
                    Reward proReward = tryGetRandomProReward();
                    if (proReward != null) {
                        potentialRewards.add(proReward);
                    }
                }

                if (potentialRewards.isEmpty()) {
                    getGoalIndicator().setVisible(false);
                }

                ctx.getPendingRewardsManager().rewardReceived(reward);
            }

            updateGoalProgress();
        }

        trySpawnToy();
    }

    private void trySpawnToy() {
        // A running timer means a spawn is already pending.
        if (toySpawnTimer.isRunning()) return;

        int toysLimit = App.inst().getSettings().getGameScreenMaxToys();
        // A setting of 0 or below still allows one toy.
        toysLimit = Math.max(toysLimit, 1);
        if (toysController.getToys().size >= toysLimit) return;

        // The limit is checked again when the timer fires, because toys may be caught or the
        // setting changed during the one-second delay; after a spawn, the callback calls
        // trySpawnToy again to keep filling up to the limit.
        toySpawnTimer.start(TOY_SPAWN_INTERVAL, () -> {
            // Double check for number of toys before spawning
            int toysLimitNow = App.inst().getSettings().getGameScreenMaxToys();
            toysLimitNow = Math.max(toysLimitNow, 1);
            if (toysController.getToys().size >= toysLimitNow) return;

            ToyType type = evalNextToyType(toysController.getToys());
            toysController.createToy(type);

            trySpawnToy();
        });
    }

    /**
     * Collects locked toys first, then locked environments; pro items are included only in the pro
     * version.
     */
    private Array<Reward> collectPotentialRewards() {
        Array<Reward> potReward = new Array<>();
        for (ToyData toyData : gameData.getToys()) {
            if (!toyData.isLocked()) continue;

            if (gameData.isProVersion() || !toyData.isPro()) {
                potReward.add(new ToyReward(toyData));
            }
        }
        for (EnvironmentData environment : gameData.getEnvironments()) {
            if (!environment.isLocked()) continue;

            if (gameData.isProVersion() || !environment.isPro()) {
                potReward.add(new EnvironmentReward(environment));
            }
        }
        return potReward;
    }

    /**
     * Static scratch collections reused by evalNextToyType; both are cleared before it returns, so
     * each call starts with them empty.
     */
    private static final Array<ToyType> tmpToyTypeArray = new Array<>();
    private static final ObjectSet<ToyType> tmpToyTypSet = new ObjectSet<>();
    /**
     * Picks a random unlocked toy type, preferring types not already on the field.
     */
    private ToyType evalNextToyType(Array<ToyBehavior> toys) {
        Array<ToyType> available = tmpToyTypeArray;
        ObjectSet<ToyType> usedToyTypes = tmpToyTypSet;

        // Prepare an array of a available toys
        Array<ToyData> allToys = gameData.getToys();
        for (int i = 0; i < allToys.size; i++) {
            ToyData toyData = allToys.get(i);
            if (!toyData.isLocked()) {
                available.add(toyData.getType());
            }
        }

        // If we have more than one available toy, let's pick something different then the current toys have.
        if (available.size > 1) {
            // Prepare a set of currently used toy types
            for (int i = 0; i < toys.size; i++) {
                ToyBehavior toy = toys.get(i);
                usedToyTypes.add(toy.getType());
            }

            // Remove already used toy types, keeping one if all of them are used
            for (int i = available.size - 1; i >= 0 && available.size > 1; i--) {
                if (usedToyTypes.contains(available.get(i))) {
                    available.removeIndex(i);
                }
            }
        }

        if (available.size == 0) {
            // Reached only when every toy is locked.
            throw new IllegalStateException("No available toy data to create a new toy (all are locked?)");
        }

        // Randomly pick a toy type
        ToyType result = available.random();

        tmpToyTypeArray.clear();
        tmpToyTypSet.clear();
        return result;
    }

    private void updateGoalProgress() {
        getGoalIndicator().setGoal(toysCaught, evalScoreForReward());
    }

    private GoalIndicator getGoalIndicator() {
        return ctx.getHud().getGoalIndicator();
    }

    private int evalScoreForReward() {
        return LocalStateStorage.isFirstRewardUnlocked() ? SCORE_FOR_REWARD : SCORE_FOR_REWARD_FIRST;
    }

    /**
     * Returns the first locked pro toy in data order, else the first locked pro environment, else
     * null; no random choice is made.
     */
    private Reward tryGetRandomProReward() {
        Array<ToyData> toys = gameData.getToys();
        for (ToyData data : toys) {
            if (data.isLocked() && data.isPro()) {
                return new ToyReward(data);
            }
        }

        Array<EnvironmentData> environments = gameData.getEnvironments();
        for (EnvironmentData data : environments) {
            if (data.isLocked() && data.isPro()) {
                return new EnvironmentReward(data);
            }
        }
        return null;
    }
}

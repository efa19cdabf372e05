/*
 * Full-screen HUD layer that holds, in containers, a pause button at top-right, an empty reward
 * button slot at bottom-right, a goal indicator at top-left that starts hidden, and the hint
 * bubble at bottom. Long-pressing the pause button opens the pause menu, and long-pressing the
 * reward button opens the reward screen. The group listens on the game event bus only while it is
 * attached to a stage: reward events create or update the reward button, and hint events are
 * passed to the hint bubble. On the first run the help modal is added.
 */
package com.soldatix.petool.gamescreen.hud;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.soldatix.common.eventmanager.EventHandler;
import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.petool.App;
import com.soldatix.petool.common.scene2d.LongPressListener;
import com.soldatix.petool.gamescreen.GameContext;
import com.soldatix.petool.gamescreen.events.PostHelpHintEvent;
import com.soldatix.petool.gamescreen.events.RewardReceivedEvent;
import com.soldatix.petool.rewardscreen.RewardScreen;
import com.soldatix.petool.rewardscreen.RewardTransition;
import com.soldatix.petool.screenmanager.PullTransition;

public class HudGroup extends WidgetGroup implements EventHandler {

    private static final String PREF_KEY_GAME_HELP_SHOWN = "game_help_shown";

    private final AssetManager assets;
    private final GameContext ctx;
    private final Container<RewardBoxButton> rewardButtonContainer;
    private final GoalIndicator goalIndicator;
    private final HelpHint helpHint;

    public HudGroup(GameContext ctx) {
        this.assets = ctx.getAssets();
        this.ctx = ctx;

        TextureAtlas atlas = assets.get("atlases/screen_game.atlas");

        setFillParent(true);
        // The group covers the whole screen, so only its children take touches; empty HUD areas
        // pass input through.
        setTouchable(Touchable.childrenOnly);

        // Pause button placement.
        PauseButton btnPause = new PauseButton(atlas);
        btnPause.addListener(new LongPressListener(btnPause) {
            @Override
            public void longPress() {
                showPauseMenu();
            }
        });
        // Both buttons act only on a long press, so the click listener posts a hint when a player
        // taps quickly and repeatedly instead.
        btnPause.addListener(new LongClickHintNotification());
        Container pauseButtonContainer = new Container(btnPause);
        pauseButtonContainer.setFillParent(true);
        pauseButtonContainer.align(Align.topRight);
        pauseButtonContainer.pad(32f);
        addActor(pauseButtonContainer);

        // Reward button placement.
        rewardButtonContainer = new Container();
        rewardButtonContainer.setFillParent(true);
        rewardButtonContainer.align(Align.bottomRight);
        rewardButtonContainer.pad(32f);
        addActor(rewardButtonContainer);

        // Goal indicator placement.
        goalIndicator = new GoalIndicator(assets);
        // Hidden until a caller shows it; getGoalIndicator exposes it for showing and updating.
        goalIndicator.setVisible(false);
        Container goalIndicatorContainer = new Container<>(goalIndicator);
        goalIndicatorContainer.setFillParent(true);
        goalIndicatorContainer.align(Align.top | Align.left);
        goalIndicatorContainer.padLeft(48f).padTop(42f);
        addActor(goalIndicatorContainer);

        // Help notification placement.
        helpHint = new HelpHint(assets);
        Container helpHintContainer = new Container<>(helpHint);
        helpHintContainer.setFillParent(true);
        helpHintContainer.align(Align.bottom);
        helpHintContainer.padBottom(128f);
        addActor(helpHintContainer);

        // Show help msg on the first game run.
        Preferences prefs = Gdx.app.getPreferences(App.PREF_DEFAULT);
        boolean helpShown = prefs.getBoolean(PREF_KEY_GAME_HELP_SHOWN);
        if (!helpShown) {
            // The flag is saved and flushed before the modal is added, so the help appears once
            // even if the game quits while it is open.
            prefs.putBoolean(PREF_KEY_GAME_HELP_SHOWN, true).flush();
            addActor(new HelpMsg(ctx));
        }
    }

    public GoalIndicator getGoalIndicator() {
        return goalIndicator;
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    protected void setStage(Stage stage) {
        super.setStage(stage);

        if (stage != null) {
            // Subscribing on attach and unsubscribing on detach (stage is null) means a HUD taken
            // off the stage stops receiving events.
            ctx.getEvents().addHandler(this, RewardReceivedEvent.class, PostHelpHintEvent.class);
        } else {
            ctx.getEvents().removeHandler(this);
        }
    }

    @Override
    public void handle(EventInfo e) {
        if (e instanceof RewardReceivedEvent) {
            showRewardButton(((RewardReceivedEvent) e).getTotalRewardsAmount());
        } else if (e instanceof PostHelpHintEvent) {
            String hint = ((PostHelpHintEvent) e).getMessage();
            // Duplicate or already-showing hints are filtered inside postMessage.
            helpHint.postMessage(hint);
        }
    }

    public void showPauseMenu() {
        PauseMenuMsg pauseMenuMsg = new PauseMenuMsg(ctx);
        pauseMenuMsg.setListener(new PauseMenuMsg.Listener() {
            @Override
            public void onExitToMenuClicked() {
                // Go back to the previous menu.
                App.inst().closeCurrentScreen(new PullTransition.In());
            }
        });
        addActor(pauseMenuMsg);
    }

    private void showRewardButton(int rewardsAmount) {
        RewardBoxButton rewardButton;
        // The first reward event creates the button; later events reuse it and only update its
        // accent.
        if (rewardButtonContainer.getActor() == null) {
            rewardButton = new RewardBoxButton(ctx);
            rewardButton.visualizeAccent(rewardsAmount);
            rewardButton.addListener(new LongPressListener(rewardButton) {
                @Override
                public void longPress() {
                    // The slot is emptied, so the next reward event after the reward screen builds
                    // a new button.
                    rewardButtonContainer.setActor(null);
                    // The pending list is copied before rewardsShown is called, so the reward
                    // screen gets the rewards as they stood at the long press.
                    Array pendingRewards = new Array(ctx.getPendingRewardsManager().getPendingRewards());
                    ctx.getPendingRewardsManager().rewardsShown();
                    App.inst().showScreen(new RewardScreen(pendingRewards), true, new RewardTransition.In());
                }
            });
            rewardButton.addListener(new LongClickHintNotification());
            rewardButtonContainer.setActor(rewardButton);
        } else {
            rewardButton = rewardButtonContainer.getActor();
        }

        // Runs for both new and reused buttons, so the accent always reflects the latest total.
        rewardButton.visualizeAccent(rewardsAmount);
    }
}

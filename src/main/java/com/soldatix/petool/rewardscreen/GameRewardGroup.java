/*
 * Presents a queue of rewards one at a time over a full-screen vertical gradient. The constructor
 * copies the given array and shows the first reward, and each collected reward slides its group
 * off the bottom while the next one is added. Opening a box unlocks its reward and hides the back
 * button. A pending one-second action shows the button only for a pro reward when the game data
 * says the pro version is not owned. Once the queue is empty, the completion listener is called
 * after half a second.
 */
package com.soldatix.petool.rewardscreen;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.utils.Array;
import com.soldatix.common.scene2d.VerticalGradientDrawable;
import com.soldatix.common.scene2d.VerticalGradientWidget;
import com.soldatix.petool.App;
import com.soldatix.petool.common.reward.Reward;
import com.soldatix.petool.common.reward.RewardUtil;

/**
 * Shows a collection of {@link SurpriseBox} items one by one.
 * Each box is shown using {@link SurpriseBoxGroup}.
 */
class GameRewardGroup extends WidgetGroup implements SurpriseBoxGroup.CollectedListener {

	public interface BackButtonController {
		void show();
		void hide();
	}

	public interface CompletionListener {
		void onAllRewardsCollected();
	}

	private final AssetManager assets;
	private final Array<Reward> rewards;
	private final BackButtonController backButtonController;
	private final CompletionListener completionListener;

	private Action actionCloseButtonVisibility;

	public GameRewardGroup(AssetManager assets, Array<Reward> rewards, BackButtonController backButtonController, CompletionListener completionListener) {
		this.assets = assets;
		// Copied so that taking shown rewards off the front leaves the caller's array intact;
		// RewardScreen passes that same array again when it recreates the screen.
		this.rewards = new Array<>(rewards);
		this.backButtonController = backButtonController;
		this.completionListener = completionListener;

		setFillParent(true);

		VerticalGradientWidget widget = new VerticalGradientWidget(new VerticalGradientDrawable.Builder()
				.colorStop(new Color(0xb21c6dff))
				.colorStop(new Color(0xc83737ff)));
		widget.setFillParent(true);
		// Added before any box, so the gradient is drawn beneath every SurpriseBoxGroup added
		// later.
		addActor(widget);

		// Runs after the background is in place. With an empty array no box is shown, and the
		// completion listener fires after 0.5 s.
		showNextReward();
	}

	private void showNextReward() {
		if (rewards.isEmpty()) {
			// No more rewards.
			addAction(Actions.delay(0.5f, Actions.run(new Runnable() {
				@Override public void run() {
					completionListener.onAllRewardsCollected();
				}
			})));
			return;
		}

		// Taking from index 0 shows the rewards in the order they were given.
		final Reward reward = rewards.removeIndex(0);
		addActor(new SurpriseBoxGroup(assets, reward, GameRewardGroup.this));

		// Cancels a visibility check still pending from the previous reward, so only the current
		// reward decides whether the button appears.
		if (actionCloseButtonVisibility != null) {
			removeAction(actionCloseButtonVisibility);
		}
		addAction(actionCloseButtonVisibility = Actions.delay(1f, Actions.run(new Runnable() {
			@Override public void run() {
				// Cleared once the action has run, so later calls have no finished action to
				// remove.
				actionCloseButtonVisibility = null;
				if (reward.isPro() && !App.inst().getGameData().isProVersion()) {
					backButtonController.show();
				}
			}
		})));
	}

	@Override
	public void onBoxOpened(SurpriseBoxGroup group) {
		RewardUtil.tryUnlockReward(group.getReward());

		// Opening a box within the one-second delay cancels the pending show, so the button cannot
		// appear after the box is opened.
		if (actionCloseButtonVisibility != null) {
			removeAction(actionCloseButtonVisibility);
		}
		backButtonController.hide();
	}

	@Override
	public void onRewardCollected(SurpriseBoxGroup group) {
		// The collected group slides down by this group's full height over 0.5 s and then removes
		// itself, while the next reward is added at once underneath the slide.
		group.addAction(Actions.sequence(
				Actions.moveBy(0, -getHeight(), 0.5f, Interpolation.pow5In),
				Actions.removeActor()));
		showNextReward();
	}

}

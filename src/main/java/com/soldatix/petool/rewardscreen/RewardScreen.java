/*
 * Hosts the reward sequence. On show it builds a top-left back button, hidden at first, and a
 * GameRewardGroup whose callbacks fade that button in or out and close the screen once every
 * reward is collected. The isBackButtonVisible flag is shared by the fade methods and the device
 * back key, which closes the screen only while the button is shown. Closing goes through the app
 * with the outgoing reward transition, and recreate builds a new screen from the same reward
 * array.
 */
package com.soldatix.petool.rewardscreen;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.soldatix.petool.App;
import com.soldatix.petool.common.ScreenRecreator;
import com.soldatix.petool.common.reward.Reward;
import com.soldatix.petool.common.scene2d.BasicStageScreen;
import com.soldatix.petool.common.scene2d.WidgetUtils;
import com.soldatix.screenmanager.transitionstack.TransitionScreen;

public class RewardScreen extends BasicStageScreen implements ScreenRecreator {

	private final Array<Reward> rewards;

	private boolean isBackButtonVisible = false;
	private Group backButtonGroup;

	public RewardScreen(Array<Reward> rewards) {
		this.rewards = rewards;
	}

	@Override
	public TransitionScreen recreate() {
		// The same array is passed on. GameRewardGroup works on its own copy, so the recreated
		// screen starts again from the first reward.
		return new RewardScreen(rewards);
	}

	@Override
	public void show() {
		super.show();

		// Close button
		TextureAtlas atlasReward = assets.get("atlases/screen_reward.atlas");
		Button btnBack = new Button(
				new TextureRegionDrawable(atlasReward.findRegion("btn_back_up")),
				new TextureRegionDrawable(atlasReward.findRegion("btn_back_down")));
		btnBack.addListener(new ChangeListener() {
			@Override public void changed(ChangeEvent event, Actor actor) {
				closeScreen();
			}
		});
		WidgetUtils.addClickSound(btnBack);

		Container<Button> btnContainer = new Container<Button>(btnBack);
		btnContainer.setFillParent(true);
		// The container fills the stage and pins the button to the top-left corner with 60 units
		// of padding.
		btnContainer.align(Align.topLeft);
		btnContainer.pad(60f);
		this.backButtonGroup = btnContainer;
		// Kept hidden until GameRewardGroup asks for it; the flag starts false to match this
		// state.
		btnContainer.setVisible(false);

		GameRewardGroup rewardGroup = new GameRewardGroup(assets, rewards, new GameRewardGroup.BackButtonController() {
			@Override public void show() {
				animateBackButtonAppear();
			}

			@Override public void hide() {
				animateBackButtonDisappear();
			}
		}, new GameRewardGroup.CompletionListener() {
			@Override public void onAllRewardsCollected() {
				closeScreen();
			}
		});

		stage.addActor(rewardGroup);
		// Added after the reward group, so the button is drawn and hit-tested above the boxes.
		stage.addActor(backButtonGroup);

		App.inst().getMusicManager().playTrack("reward_music0");
	}

	@Override
	public void hide() {
		super.hide();
	}

	@Override
	protected boolean onBackPressed() {
		// The back key is consumed in every case. It closes the screen only while the button is
		// faded in, which keeps the key in step with the visible button.
		if (backButtonGroup != null && isBackButtonVisible) {
			closeScreen();
		}
		return true;
	}

	private void closeScreen() {
		App.inst().closeCurrentScreen(new RewardTransition.Out());
	}

	/////////////
	// BUTTON //
	///////////

	private void animateBackButtonAppear() {
		// The guard turns repeated calls into no-ops, so a fade already running is not restarted.
		if (isBackButtonVisible) return;
		isBackButtonVisible = true;

		// Clearing first stops an unfinished fade-out from hiding the button after this fade-in.
		backButtonGroup.clearActions();
		// Alpha is set to 0 before the button becomes visible, so it never flashes at full
		// opacity. childrenOnly lets touches reach the button but not the full-screen container
		// around it.
		backButtonGroup.addAction(Actions.sequence(
				Actions.alpha(0f),
				Actions.visible(true),
				Actions.touchable(Touchable.childrenOnly),
				Actions.fadeIn(0.25f)
		));
	}

	private void animateBackButtonDisappear() {
		if (!isBackButtonVisible) return;
		isBackButtonVisible = false;

		backButtonGroup.clearActions();
		// Touch is disabled first, so the button cannot be pressed while it fades out.
		backButtonGroup.addAction(Actions.sequence(
				Actions.touchable(Touchable.disabled),
				Actions.alpha(1f),
				Actions.fadeOut(0.25f),
				Actions.visible(false)
		));
	}

}

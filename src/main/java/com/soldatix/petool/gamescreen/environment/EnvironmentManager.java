/*
 * Owns two full-size layer groups and switches the environment shown in them. The first
 * showEnvironment call shows its controller at once. Later calls initialize the new controller,
 * fade it in while the current one hides, and queue a delayed stage action that disposes the old
 * controller and promotes the new one. A request made while that action is pending is logged and
 * dropped.
 */
package com.soldatix.petool.gamescreen.environment;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.soldatix.petool.data.EnvironmentData;
import com.soldatix.petool.gamescreen.GameContext;

public class EnvironmentManager {

	private static final String TAG = EnvironmentManager.class.getSimpleName();
	/**
	 * Fade length in seconds, also used as the delay before the old controller is disposed.
	 */
	private static final float TRANSITION_DURATION = 1f;

	private final GameContext ctx;
	private final WidgetGroup bottomGroup;
	private final WidgetGroup topGroup;

	private EnvironmentController currController;
	private EnvironmentController newController;
	private Action transitionAction;

	public EnvironmentManager(GameContext ctx) {
		this.ctx = ctx;

		bottomGroup = new WidgetGroup();
		bottomGroup.setFillParent(true);
		// The groups do not take touches themselves, but their children still can.
		bottomGroup.setTouchable(Touchable.childrenOnly);

		topGroup = new WidgetGroup();
		topGroup.setFillParent(true);
		topGroup.setTouchable(Touchable.childrenOnly);
	}

	public WidgetGroup getBottomGroup() {
		return bottomGroup;
	}

	public WidgetGroup getTopGroup() {
		return topGroup;
	}

	/**
	 * The pending swap is cancelled first so its runnable cannot dispose a controller after this
	 * call; both controllers are then torn down.
	 */
	public void dispose() {
		if (transitionAction != null) {
			ctx.getStage().getRoot().removeAction(transitionAction);
		}
		if (currController != null) {
			currController.dispose(ctx, bottomGroup, topGroup);
		}
		if (newController != null) {
			newController.dispose(ctx, bottomGroup, topGroup);
		}
	}

	public void showEnvironment(EnvironmentData envData) {
		CommonEnvironmentController envController = new CommonEnvironmentController(envData);
		showController(envController);
	}

	private void showController(final EnvironmentController newController) {
		if (currController == null) {
			newController.initialize(ctx, bottomGroup, topGroup);
			newController.show(0);
			currController = newController;
			return;
		}

		if (transitionAction != null) {
			Gdx.app.error(TAG, "Environment transition is in progress and cannot be interrupted");
			return;
		}

		// Stored in the field so that dispose can reach a controller that is still mid-transition.
		this.newController = newController;
		newController.initialize(ctx, bottomGroup, topGroup);
		newController.show(TRANSITION_DURATION);
		currController.hide(TRANSITION_DURATION);

		ctx.getStage().getRoot().addAction(transitionAction = Actions.sequence(
				Actions.delay(TRANSITION_DURATION),
				Actions.run(new Runnable() {
					@Override
					public void run() {
						currController.dispose(ctx, bottomGroup, topGroup);
						// Here newController is the captured parameter, which shadows the field;
						// the field itself is cleared on the next line.
						currController = newController;
						EnvironmentManager.this.newController = null;
						transitionAction = null;
					}
				})
		));
	}


}

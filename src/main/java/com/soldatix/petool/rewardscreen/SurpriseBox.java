/*
 * Spine-animated box that the player breaks by tapping quickly. It plays an appear animation with
 * a looping glow and becomes touchable only when the animation emits its appear event.
 * BreakClickHandler counts the taps: each tap notifies the break listener, plays a kick sound and
 * vibrates. A fast enough run of taps plays the break animation and detaches the tap handler. The
 * break listener hears that the box is broken only when the animation emits box_broken, not when
 * the final tap lands. act is the only place the handler's timer advances.
 */
package com.soldatix.petool.rewardscreen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.soldatix.common.scene2d.spine.SkeletonActor;
import com.soldatix.common.timer.TimeUpListener;
import com.soldatix.common.timer.Timer;
import com.soldatix.petool.App;
import com.soldatix.petool.common.spine.AnimSoundListener;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.SkeletonData;

class SurpriseBox extends SkeletonActor {

	public static final int TRACK_GENERAL = 0;
	public static final int TRACK_GLOW = 1;

	private final boolean proStyle;
	private final BreakClickHandler breakClickHandler;

	private BreakListener breakListener;

	public SurpriseBox(AssetManager assetManager, boolean proStyle) {
		super(assetManager.get("skeletons/surprise_box.json",  SkeletonData.class), 0.3f);

		this.proStyle = proStyle;

		// The glow runs on its own track, so it keeps looping while the general track switches
		// between appear, standing, shivering and break.
		getAnimState().setAnimation(TRACK_GLOW, "glowing", true);
		getAnimState().setAnimation(TRACK_GENERAL, "appear", false);
		// Queued with delay 0, so standing_still starts looping as soon as appear ends.
		getAnimState().addAnimation(TRACK_GENERAL, "standing_still", true, 0f);
		getAnimState().addListener(new AnimEventListener());
		getSkeleton().setSkin(proStyle ? "pro" : "regular");

		breakClickHandler = new BreakClickHandler(getAnimState(), new BreakClickHandler.Listener() {
			@Override public void onSingleTap() {
				if (breakListener != null) {
					breakListener.onBoxSingleTap();
				}
			}

			@Override public void onBreakSequenceComplete() {
				// Detaching the handler makes further taps do nothing. act still updates it, so
				// the pending heavy-vibration timer still fires.
				removeListener(breakClickHandler);
			}
		});
		addListener(breakClickHandler);

		// Taps are ignored until the appear animation emits box_appeared.
		setTouchable(Touchable.disabled);

		getAnimState().addListener(new AnimSoundListener(App.inst().getSoundManager()));
	}

	public void setBreakListener(BreakListener breakListener) {
		this.breakListener = breakListener;
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		// Both the tap-run cutoff and the delayed heavy vibration depend on this call.
		breakClickHandler.update(delta);
	}

	private class AnimEventListener extends AnimationState.AnimationStateAdapter {
		@Override
		public void event(AnimationState.TrackEntry entry, Event event) {
			switch (event.getData().getName()) {
				case "box_appeared":
					setTouchable(Touchable.enabled);
					break;
				case "box_broken":
					onBoxVisualBroken();
					break;
			}
		}
	}

	/////////////////
	// BREAKING //
	/////////////

	public interface BreakListener {
		void onBoxSingleTap();
		void onBoxBroken();
	}

	private void onBoxVisualBroken() {
		if (breakListener != null)
			breakListener.onBoxBroken();
	}

	/**
	 * Will call {@link Listener#onBreakSequenceComplete()} after {@link #CLICKS_TO_BREAK} amount of fast clicking.
	 * Delay between {@link #CLICKS_TO_BREAK} fast clicks {@link #SEQUENCE_CUTOFF}.
	 */
	private static class BreakClickHandler extends ClickListener implements TimeUpListener{
		static public final int CLICKS_TO_BREAK = 10;
		static public final float SEQUENCE_CUTOFF = 0.5f;
		private final AnimationState animationState;
		private final Listener listener;
		private final Timer clickTimer;
		private int clickSequenceCounter = 0;

		public BreakClickHandler(AnimationState animationState, Listener listener) {
			this.animationState = animationState;
			this.listener = listener;
			this.clickTimer = new Timer();
		}

		@Override
		public void clicked(InputEvent event, float x, float y) {
			listener.onSingleTap();
			// The first tap of a run switches to shivering, starts the 0.5 s timer and sets the
			// counter to 0. Only later taps increment it, so the counter reaches 10 and triggers
			// the break on the eleventh tap.
			if (clickTimer.isRunning()) {
				clickSequenceCounter++;
				// Each tap within the cutoff restarts the full 0.5 s window, so there is no limit
				// on the run's total length.
				if (clickSequenceCounter < CLICKS_TO_BREAK) {
					// not last one, restart the timer
					clickTimer.restart();
				} else {
					// Reset before completing, so the same timer can be started again for the
					// delayed heavy vibration.
					clickTimer.reset();
					onClickSequenceComplete();
				}
			} else {
				animationState.setAnimation(TRACK_GENERAL, "shivering", true);
				clickTimer.start(SEQUENCE_CUTOFF, this);
				clickSequenceCounter = 0;
			}
			//noinspection ConstantConditions
			App.inst().getSoundManager().playSound("surprise_box_kick" + MathUtils.random(0, 2), MathUtils.random(0.1f, 0.4f));
			// Every tap, the breaking one included, plays one of three kick sounds at a random
			// volume from 0.1 to 0.4, followed by a light vibration.
			Gdx.input.vibrate(Input.VibrationType.LIGHT);
		}

		@Override
		public void onTimeUp() {
			// A pause longer than 0.5 s ends the run: the box returns to standing still, and the
			// next tap starts a new run.
			clickTimer.reset();
			animationState.setAnimation(TRACK_GENERAL, "standing_still", true);
			clickSequenceCounter = 0;
		}

		public void update(float delta) {
			clickTimer.update(delta);
		}

		private void onClickSequenceComplete() {
			animationState.setAnimation(TRACK_GENERAL, "break", false);
			// after_break is queued to loop once the one-shot break animation ends.
			animationState.addAnimation(TRACK_GENERAL, "after_break", true, 0f);
			listener.onBreakSequenceComplete();
			// Heavy vibration 0.8 s after the break begins. This reuses the click timer, which no
			// taps can reach once the listener above has removed the handler.
			clickTimer.start(0.8f, new TimeUpListener() {
				@Override public void onTimeUp() {
					Gdx.input.vibrate(Input.VibrationType.HEAVY);
				}
			});
		}

		public interface Listener {
			void onSingleTap();
			void onBreakSequenceComplete();
		}
	}

}

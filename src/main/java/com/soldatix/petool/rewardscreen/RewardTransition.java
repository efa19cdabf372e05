/*
 * Two progress-driven screen transitions for entering and leaving the reward screen, each setting
 * its easing and duration in its constructor. In draws the old screen and then grows and fades the
 * new one in over it in 0.35 s. Out draws the new screen and fades the old one away on top of it
 * in 0.5 s.
 */
package com.soldatix.petool.rewardscreen;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Interpolation;
import com.soldatix.screenmanager.transitionstack.ProgressTransition;

public abstract class RewardTransition extends ProgressTransition {

	public static class In extends RewardTransition {
		public In() {
			setInterpolation(Interpolation.pow5Out);
			setDuration(0.35f);
		}

		@Override
		public void render(Batch batch, float delta, float progress, Texture from, Texture to) {
			batch.begin();
			batch.setColor(Color.WHITE);
			batch.draw(from, 0, 0, from.getWidth(), from.getHeight(), 0, 0, 1f, 1f);
			batch.setColor(1f, 1f, 1f, progress);
			// Scales the incoming texture by progress around its top-left corner, using origin (0,
			// height), and flips it vertically. At progress 0.5 it covers the upper-left quarter
			// at half opacity.
			batch.draw(to, 0, 0, 0f, to.getHeight(), to.getWidth(), to.getHeight(), progress, progress, 0f, 0, 0, to.getWidth(), to.getHeight(), false, true);
			batch.end();
		}
	}

	public static class Out extends RewardTransition {
		public Out() {
			setInterpolation(Interpolation.pow5In);
			setDuration(0.5f);
		}

		@Override
		public void render(Batch batch, float delta, float progress, Texture from, Texture to) {
			batch.begin();
			batch.setColor(Color.WHITE);
			// The new screen is drawn fully opaque first, then the old one on top with alpha 1 -
			// progress, which reaches 0 at the end.
			batch.draw(to, 0, 0, to.getWidth(), to.getHeight(), 0, 0, 1f, 1f);
			batch.setColor(1f, 1f, 1f, 1f - progress);
			batch.draw(from, 0, 0, from.getWidth(), from.getHeight(), 0, 0, 1f, 1f);
			batch.end();
		}
	}
}

/*
 * Runs at most one transition between an outgoing and an incoming screen. Each frame, the active
 * TransitionRenderer draws both screens into their own framebuffers and clears the target. It then
 * lets the Transition compose the two color textures with one shared SpriteBatch. When the
 * Transition reports done, or killTransition is called, the screens hear that the transition ended
 * and the buffers are released. The CompletionListener then receives both screens and the caller's
 * object.
 */
package com.soldatix.screenmanager.transitionstack;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Matrix4;
import com.soldatix.common.FboWrapper;

public class TransitionManager {

	/**
	 * Shared scratch matrix so resize allocates nothing; it is consumed right away by
	 * setProjectionMatrix.
	 */
	private static final Matrix4 TMP_MAT4 = new Matrix4();

	private final SpriteBatch batch;
	private final CompletionListener completionListener;

	/**
	 * Null when idle and non-null exactly while a transition runs, which is what hasTransition
	 * reports.
	 */
	private TransitionRenderer transition;

	public TransitionManager(CompletionListener completionListener) {
		this.completionListener = completionListener;
		batch = new SpriteBatch();
	}

	public void resume() {
		if (transition != null) {
			transition.screenOut.resume();
			transition.screenIn.resume();
		}
	}

	//Mimic Gdx.Application lifecycle methods behaviour
	public void pause() {
		if (transition != null) {
			transition.screenOut.pause();
			transition.screenIn.pause();
		}
	}

	public void resize(int width, int height) {
		// The batch draws in pixel coordinates with the origin at bottom-left, so a Transition can
		// draw the textures full-size at 0,0.
		batch.setProjectionMatrix(TMP_MAT4.setToOrtho2D(0, 0, width, height));

		if (transition != null) {
			transition.screenOut.resize(width, height);
			transition.screenIn.resize(width, height);
			// Framebuffers are reallocated at the new size so the captured screens match the
			// window.
			transition.recreateBuffers(width, height);
		}
	}

	public void render(float delta) {
		if (transition == null) {
			return;
		}

		// A transition that finishes this frame is killed right after its last drawn frame, which
		// also fires the listener.
		if (transition.render(batch, delta)) {
			killTransition();
		}
	}

	public void dispose() {
		if (hasTransition()) {
			killTransition();
		}

		batch.dispose();
	}

	public boolean hasTransition() {
		return transition != null;
	}

	public void startTransition(Transition transition, TransitionScreen screenOut, TransitionScreen screenIn, Object userObject) {
		if (this.transition != null) {
			// Only one transition may run at a time; TransitionStackScreenManager kills the
			// running one before starting another.
			throw new IllegalStateException("Another transaction is already running");
		}

		this.transition = new TransitionRenderer(transition, screenOut, screenIn, userObject);
	}

	public void killTransition() {
		if (transition == null) {
			throw new IllegalStateException("Threre is no active transaction to be killed");
		}

		// The screens hear the transition end and buffers are freed before the listener, which may
		// dispose the outgoing screen; the field is cleared after it, so hasTransition is still
		// true inside the callback.
		transition.dispose();
		completionListener.onTransitionComplete(transition.screenOut, transition.screenIn, transition.userObject);
		transition = null;
	}

	/**
	 * Holds one transition's pieces: the two screens, the Transition, the caller's object and one
	 * framebuffer per screen.
	 */
	private static class TransitionRenderer {
		public final TransitionScreen screenOut;
		public final TransitionScreen screenIn;
		public final Transition transition;
		public final Object userObject;

		private final FboWrapper fboOut;
		private final FboWrapper fboIn;

		public TransitionRenderer(Transition transition, TransitionScreen screenOut, TransitionScreen screenIn, Object userObject) {
			this.screenOut = screenOut;
			this.screenIn = screenIn;
			this.transition = transition;
			this.userObject = userObject;

			fboOut = new FboWrapper();
			fboIn = new FboWrapper();

			// Screens are notified before the buffers exist. The buffers start at the current
			// window size and are resized later through recreateBuffers.
			notifyScreensBegin();
			recreateBuffers(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		}

		public void recreateBuffers(int width, int height) {
			// RGB888 has no alpha channel, so the textures handed to the Transition are opaque.
			fboOut.initialize(Pixmap.Format.RGB888, width, height);
			fboIn.initialize(Pixmap.Format.RGB888, width, height);
		}

		public void dispose() {
			notifyScreensEnd();

			fboOut.dispose();
			fboIn.dispose();
		}

		public boolean render(Batch batch, float delta) {
			// Each screen renders as usual, but into its own framebuffer after a clear, so nothing
			// from the previous frame shows through.
			fboOut.begin(batch);
			{
				Gdx.gl20.glClearColor(0f, 0f, 0f, 0f);
				Gdx.gl20.glClear(GL20.GL_COLOR_BUFFER_BIT);
				screenOut.render(delta);
			}
			fboOut.end(batch);
			fboIn.begin(batch);
			{
				Gdx.gl20.glClearColor(0f, 0f, 0f, 0f);
				Gdx.gl20.glClear(GL20.GL_COLOR_BUFFER_BIT);
				screenIn.render(delta);
			}
			fboIn.end(batch);

			// Clears the target the Transition draws into once both captures are done.
			Gdx.gl20.glClearColor(0f, 0f, 0f, 0f);
			Gdx.gl20.glClear(GL20.GL_COLOR_BUFFER_BIT);

			// The Transition's return value decides whether TransitionManager kills this
			// transition.
			return transition.render(batch, delta, fboOut.getFbo().getColorBufferTexture(), fboIn.getFbo().getColorBufferTexture());
		}

		public void notifyScreensBegin() {
			screenOut.onOutTransBegin();
			screenIn.onInTransBegin();
		}

		public void notifyScreensEnd() {
			screenOut.onOutTransEnd();
			screenIn.onInTransEnd();
		}
	}

	/**
	 * Called once per transition from killTransition, with the userObject given to
	 * startTransition.
	 */
	public interface CompletionListener {
		void onTransitionComplete(TransitionScreen screenOut, TransitionScreen screenIn, Object userObject);
	}
}

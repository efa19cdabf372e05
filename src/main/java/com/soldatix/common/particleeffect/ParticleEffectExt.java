/*
 * Wraps a libGDX ParticleEffect in two roles. A prototype is built from a loaded effect and holds
 * the name and atlas path; instances are copied from a prototype so they can be pooled. Instances
 * apply scale and angle as changes to the emitter ranges, invert each flip axis once per change,
 * and report completion once through a listener. reset restores an instance from its prototype so
 * a pool can reuse it; start marks the effect active, and allowCompletion, called directly or
 * after a timer, clears that.
 */
package com.soldatix.common.particleeffect;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.soldatix.common.timer.TimeUpListener;
import com.soldatix.common.timer.Timer;

/**
 * Extended version of {@link ParticleEffect}.
 */
public class ParticleEffectExt extends ParticleEffect implements Pool.Poolable {
	private final static String TAG = "ParticleEffectExt";

	private final ParticleEffectExt prototype;
	/**
	 * True only for objects made by the first constructor, and those have a null prototype.
	 */
	private boolean prototypeItself = false;
	private final String prototypeName;

	/**
	 * Advanced from update only while the effect is still incomplete.
	 */
	private final Timer deferredCompletionTimer = new Timer();
	private CompletionListener completionListener;
	/**
	 * Makes the listener fire once per completion; reset clears it.
	 */
	private boolean completionNotified;

	/**
	 * Scale and angle already applied to the emitters; setScale and setAngle work from the
	 * difference to these values, so they must match what the emitter ranges hold.
	 */
	private float scale = 1f;
	private float angle = 0f;
	private boolean flipX;
	private boolean flipY;

	private String atlasPath;

	private boolean active = false;

	public ParticleEffectExt(ParticleEffect effect, String prototypeName, String atlasPath) {
		super(effect);
		this.prototype = null;
		this.prototypeItself = true;
		this.atlasPath = atlasPath;
		this.prototypeName = prototypeName;
	}

	/**
	 * Takes either a prototype or an instance, and always copies the prototype. It then calls
	 * setScale and setAngle with the prototype's values, starting from this object's defaults of 1
	 * and 0.
	 */
	public ParticleEffectExt(ParticleEffectExt prototypeOrInstance) {
		super(extractPrototype(prototypeOrInstance));
		this.prototype = extractPrototype(prototypeOrInstance);
		this.prototypeItself = false;
		this.prototypeName = prototype.prototypeName;

		setScale(prototype.getScale());
		setAngle(prototype.getAngle());
	}

	/**
	 * Throws IllegalArgumentException for an instance that has no prototype, or whose prototype is
	 * not itself a prototype.
	 */
	private static ParticleEffectExt extractPrototype(ParticleEffectExt prototypeOrInstance) {
		if(prototypeOrInstance.isPrototypeItself()) return prototypeOrInstance;

		ParticleEffectExt prototype = prototypeOrInstance.getPrototype();
		if(prototype == null || !prototype.isPrototypeItself()) {
			throw new IllegalArgumentException("effect is not prototype itself either does not contain prototype");
		}

		return prototype;
	}

	public boolean isActive () {
		return active;
	}

	public boolean isPrototypeItself() {
		return prototypeItself;
	}

	public ParticleEffectExt getPrototype() {
		return prototype;
	}

	public void setCompletionListener(CompletionListener completionListener) {
		this.completionListener = completionListener;
	}

	@Override
	public void update (float delta) {
		super.update(delta);
		if (!isComplete()) {
			deferredCompletionTimer.update(delta);
		} else {
			// Completion is reported on the first update that sees isComplete, and not again until
			// reset.
			if (!completionNotified && completionListener != null) {
				completionNotified = true;
				completionListener.onParticleEffectFinished(this);
			}
		}
	}

	/**
	 * Rejected so that the effect only advances through the overridden update, which is where
	 * completion is tracked.
	 */
	@Override
	@Deprecated
	public void draw (Batch spriteBatch, float delta) {
		throw new UnsupportedOperationException("Use update() & draw() instead.");
	}

	@Override
	public void start () {
		super.start();
		active = true;
	}

	/**
	 * Runs allowCompletion after deferTime. Because update advances the timer only while the
	 * effect is incomplete, the callback fires only if update keeps being called.
	 */
	public void allowCompletion (float deferTime) {
		deferredCompletionTimer.start(deferTime, new TimeUpListener() {
			@Override
			public void onTimeUp() {
				allowCompletion();
			}
		});
	}

	@Override
	public void allowCompletion () {
		super.allowCompletion();
		// active follows only start and allowCompletion, not whether any particles are still
		// alive.
		active = false;
	}

	@Override
	public void reset () {
		// Only instances can be reset, because a prototype's prototype is null. Pool.free calls
		// this: it clears the listener, flags and timer, then replaces each emitter by index with
		// a fresh copy of the prototype's emitter, so the prototype needs at least as many
		// emitters as this instance.
		super.reset();

		deferredCompletionTimer.reset();
		completionListener = null;
		completionNotified = false;
		flipX = false;
		flipY = false;

		setScale(prototype.getScale());
		setAngle(prototype.getAngle());

		active = false;

		Array<ParticleEmitter> emitters = getEmitters();
		for (int i = 0; i < emitters.size; i++) {
			emitters.set(i, new ParticleEmitter(prototype.getEmitters().get(i)));
		}
	}

	public String getAtlasPath () {
		if (prototypeItself)
			return atlasPath;
		return prototype.getAtlasPath();
	}

	@Override
	public void setFlip(boolean flipX, boolean flipY) {
		setFlipX(flipX);
		setFlipY(flipY);
	}

	public void setFlipX (boolean flipX) {
		// flipX and flipY invert the emitters on every call, so they run only when the requested
		// state differs from the stored one.
		if (this.flipX == flipX)
			return;
		this.flipX = flipX;
		flipX();
	}

	public void setFlipY (boolean flipY) {
		if (this.flipY == flipY)
			return;
		this.flipY = flipY;
		flipY();
	}

	@Override
	public void flipY () {
		Array<ParticleEmitter> emitters = getEmitters();
		for (int i = 0, n = emitters.size; i < n; i++)
			flipY(emitters.get(i));
	}

	public void flipY (ParticleEmitter emitter) {
		emitter.flipY();
	}

	public void flipX () {
		Array<ParticleEmitter> emitters = getEmitters();
		for (int i = 0, n = emitters.size; i < n; i++)
			flipX(emitters.get(i));
	}

	public void flipX (ParticleEmitter emitter) {

	}

	public void setAngle (float angle) {
		// Shifts every bound by the new angle minus the stored angle. For example, a stored angle
		// of 30 and a new angle of 90 add 60 to each angle bound and each rotation bound.
		if (this.angle == angle)
			return;

		Array<ParticleEmitter> emitters = getEmitters();
		for (int i = 0, n = emitters.size; i < n; i++) {
			ParticleEmitter emitter = emitters.get(i);
			// libGDX emitters have no spawn angle, so only angle and rotation are shifted.

			ParticleEmitter.ScaledNumericValue angleValue = emitter.getAngle();
			angleValue.setLowMin(angleValue.getLowMin() - this.angle + angle);
			angleValue.setLowMax(angleValue.getLowMax() - this.angle + angle);
			angleValue.setHighMin(angleValue.getHighMin() - this.angle + angle);
			angleValue.setHighMax(angleValue.getHighMax() - this.angle + angle);

			ParticleEmitter.ScaledNumericValue rotationValue = emitter.getRotation();
			rotationValue.setLowMin(rotationValue.getLowMin() - this.angle + angle);
			rotationValue.setLowMax(rotationValue.getLowMax() - this.angle + angle);
			rotationValue.setHighMin(rotationValue.getHighMin() - this.angle + angle);
			rotationValue.setHighMax(rotationValue.getHighMax() - this.angle + angle);
		}
		this.angle = angle;
	}

	/**
	 * Adds delta to the angle ranges and rotation ranges of every emitter, and keeps
	 * the stored angle in step.
	 */
	public void addAngle (float delta) {
		Array<ParticleEmitter> emitters = getEmitters();
		for (int i = 0, n = emitters.size; i < n; i++) {
			ParticleEmitter.ScaledNumericValue angleValue = emitters.get(i).getAngle();
			angleValue.setLowMin(angleValue.getLowMin() + delta);
			angleValue.setLowMax(angleValue.getLowMax() + delta);
			angleValue.setHighMin(angleValue.getHighMin() + delta);
			angleValue.setHighMax(angleValue.getHighMax() + delta);

			ParticleEmitter.ScaledNumericValue rotationValue = emitters.get(i).getRotation();
			rotationValue.setLowMin(rotationValue.getLowMin() + delta);
			rotationValue.setLowMax(rotationValue.getLowMax() + delta);
			rotationValue.setHighMin(rotationValue.getHighMin() + delta);
			rotationValue.setHighMax(rotationValue.getHighMax() + delta);
		}
		// Keeps angle equal to the total shift applied, so a later setAngle computes the correct
		// difference.
		angle += delta;
	}

	public float getAngle () {
		return angle;
	}

	public void setPosition(Vector2 position) {
		setPosition(position.x, position.y);
	}

	public float getScale() {
		return scale;
	}

	/** Sets the scale of size, velocity, gravity, wind, spawn size and offsets of all particle emitters. */
	public void setScale (float scaleFactor) {
		// The ratio is taken against the current scale, so going from 2 to 3 multiplies every
		// value by 1.5, not by 3.
		float deltaScale = scaleFactor / scale;
		scale = scaleFactor;
		for (ParticleEmitter emitter : getEmitters()) {
			scaleValue(emitter.getXScale(), deltaScale);
			scaleValue(emitter.getYScale(), deltaScale);
			scaleValue(emitter.getVelocity(), deltaScale);
			scaleValue(emitter.getGravity(), deltaScale);
			scaleValue(emitter.getWind(), deltaScale);
			scaleValue(emitter.getSpawnHeight(), deltaScale);
			scaleValue(emitter.getSpawnWidth(), deltaScale);

			scaleValue(emitter.getXOffsetValue(), deltaScale);
			scaleValue(emitter.getYOffsetValue(), deltaScale);
		}
	}

	/**
	 * A RangedNumericValue has only a low pair, so only that pair is scaled.
	 */
	private void scaleValue(ParticleEmitter.RangedNumericValue value, float scale) {
		value.setLowMax(value.getLowMax() * scale);
		value.setLowMin(value.getLowMin() * scale);
	}

	/**
	 * A ScaledNumericValue also has a high pair, which is scaled the same way.
	 */
	private void scaleValue(ParticleEmitter.ScaledNumericValue value, float scale) {
		value.setLowMax(value.getLowMax() * scale);
		value.setLowMin(value.getLowMin() * scale);
		value.setHighMax(value.getHighMax() * scale);
		value.setHighMin(value.getHighMin() * scale);
	}


	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder("ParticleEffectExt{");
		sb.append("prototypeItself=").append(prototypeItself);
		sb.append(", prototypeName='").append(prototypeName).append('\'');
		sb.append('}');
		return sb.toString();
	}
}

/*
 * Called by an effect, passing itself, once its update finds it complete.
 */
package com.soldatix.common.particleeffect;

public interface CompletionListener {
	void onParticleEffectFinished(ParticleEffectExt effect);
}

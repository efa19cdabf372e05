/*
 * Hands out reusable particle effect instances, with one pool per prototype. obtain finds the
 * prototype by asset path in the AssetManager and creates that prototype's pool on first use; free
 * goes from the effect back to its prototype and returns it to the same pool. Every lookup first
 * checks that the key is a prototype, so instances never become map keys.
 */
package com.soldatix.common.particleeffect;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.utils.Pool;

import java.util.HashMap;
import java.util.Map;

/**
 * Particle effect cache for reusing of pre-loaded particle effects.
 */
public class ParticleEffectCache {
	int counter = 0;

	private final AssetManager assets;
	/**
	 * Keyed by the prototype object and filled lazily by createPool.
	 */
	private final Map<ParticleEffectExt, EffectPool> pools;

	public ParticleEffectCache(AssetManager assets) {
		this.assets = assets;
		this.pools = new HashMap<ParticleEffectExt, EffectPool>();
	}

	public ParticleEffectExt obtain(String assetPath) {
		EffectPool pool = findPool(assetPath);
		return pool.obtain();
	}

	/**
	 * The lookup goes through getPrototype, so the argument must be an instance from a pool or the
	 * copy constructor; a prototype's own prototype is null.
	 */
	public void free(ParticleEffectExt effect) {
		ParticleEffectExt prototype = effect.getPrototype();
		ensurePrototype(prototype);
		EffectPool pool = findPool(prototype);
		pool.free(effect);
	}

	private EffectPool findPool(String assetPath) {
		ParticleEffectExt prototype = getPrototypeFromAssets(assetPath);
		return findPool(prototype);
	}

	private EffectPool findPool(ParticleEffectExt prototype) {
		ensurePrototype(prototype);
		EffectPool pool = pools.get(prototype);
		if (pool == null) {
			pool = createPool(prototype);
		}
		return pool;
	}

	private EffectPool createPool(ParticleEffectExt prototype) {
		ensurePrototype(prototype);

		EffectPool pool = new EffectPool(prototype);
		pools.put(prototype, pool);

		return pool;
	}


	private ParticleEffectExt getPrototypeFromAssets(String assetPath) {
		ParticleEffectExt prototype = assets.get(assetPath);
		if (prototype == null) {
			throw new IllegalArgumentException("Can't find particle effect by path: " + assetPath);
		}
		return prototype;
	}

	private static void ensurePrototype(ParticleEffectExt prototype) {
		if (!prototype.isPrototypeItself()) {
			throw new IllegalArgumentException("effect is not prototype");
		}
	}



	private static class EffectPool extends Pool<ParticleEffectExt> {
		private final ParticleEffectExt prototype;

		public EffectPool(ParticleEffectExt prototype) {
			// The pool starts with capacity 32, and newObject copies the prototype whenever the
			// pool has nothing free to hand out.
			super(32);
			ensurePrototype(prototype);
			this.prototype = prototype;
		}

		@Override
		protected ParticleEffectExt newObject() {
			return new ParticleEffectExt(prototype);
		}
	}
}

package com.soldatix.common.interpolation;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.FloatArray;

/**
 * Provides a way to compose together multiple <tt>{@link Interpolation}</tt>s.
 */
public class CompositeInterpolation extends Interpolation {
	private final FloatArray rates = new FloatArray();
	private final Array<Interpolation> interpolations = new Array<Interpolation>();
	private float ratesSum;

	/**
	 * Add an interpolation to the sequence
	 * @param interpolation Interpolation
	 * @param rate the relative % from 0 to 1 of time that the interpolation will display for
	 */
	public void addInterpolation(Interpolation interpolation, float rate) {
		interpolations.add(interpolation);
		ratesSum += rate;
		// Stores cumulative upper bounds, so adding rates 0.25 then 0.5 stores 0.25 and 0.75;
		// rates are meant to sum to 1.
		rates.add(ratesSum);
	}

	@Override
	public float apply(float alpha) {
		int interpolationIndex = getInterpolationIndex(alpha);
		float start = interpolationIndex > 0 ? rates.get(interpolationIndex - 1) : 0f;
		// The last interpolation always runs to 1, whatever the rates sum to.
		float end = interpolationIndex < (interpolations.size - 1) ? rates.get(interpolationIndex) : 1f;
		// Remaps alpha into the segment's own 0..1 range, e.g. alpha 0.5 in segment 0.25..0.75
		// becomes 0.5.
		alpha = (alpha - start) / (end - start);
		return MathUtils.lerp(start, end, interpolations.get(interpolationIndex).apply(alpha));
	}

	/**
	 * Returns the first segment whose cumulative bound exceeds alpha, or the last segment when
	 * none does.
	 */
	private int getInterpolationIndex(float alpha) {
		for(int i = 0; i < rates.size; i++) {
			if(alpha < rates.get(i)) {
				return i;
			}
		}
		return interpolations.size - 1;
	}

}

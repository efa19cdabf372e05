package com.soldatix.common;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;

public class MathUtils2 {

	/** Returns extreme value (most away from the zero) */
	public static float maxAbs(float op1, float op2) {
		// Ties go to op1, so maxAbs(-2, 2) returns -2.
		return Math.abs(op1) >= Math.abs(op2) ? op1 : op2;
	}

	/** Returns the value closest to zero */
	public static float minAbs(float op1, float op2) {
		// Ties go to op1, so minAbs(-2, 2) returns -2.
		return Math.abs(op1) <= Math.abs(op2) ? op1 : op2;
	}

	/**
	 * Maps value from [value0, value1] onto [targetValue0, targetValue1], holding the ends outside
	 * that range. E.g. value 15 in 10..20 onto 0..100 gives 50. Equal value0 and value1 divide by
	 * zero.
	 */
	public static float lerpCut(float value, float value0, float value1, float targetValue0, float targetValue1) {
		return MathUtils.lerp(targetValue0, targetValue1, (MathUtils.clamp(value, value0, value1) - value0) / (value1 - value0));
	}

	/** Same as {@link #lerpCut(float, float, float, float, float)}, with the progress passed through the interpolation. */
	public static float lerpCut(float value, float value0, float value1, float targetValue0, float targetValue1,
	 Interpolation interpolation) {
		return MathUtils.lerp(targetValue0, targetValue1, interpolation.apply((
		 MathUtils.clamp(value, value0, value1) - value0) / (value1 - value0)));
	}
}

// Stand-in for jMonkeyEngine 1.0 FastMath: a few float maths helpers. Draws nothing.
package com.jme.math;

import java.util.Random;

public final class FastMath {
	public static final float PI = (float) Math.PI;

	private static final Random random = new Random();

	private FastMath() {
	}

	/** Uniform in [0, 1). */
	public static float nextRandomFloat() {
		return random.nextFloat();
	}

	public static float sqrt(float f) {
		return (float) Math.sqrt(f);
	}
}

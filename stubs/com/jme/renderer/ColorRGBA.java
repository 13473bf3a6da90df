// Stand-in for jMonkeyEngine 1.0 ColorRGBA: an unclamped RGBA colour with shared mutable constants. Draws nothing.
package com.jme.renderer;

import java.io.Serializable;
import java.util.Random;

/** The constants are shared, mutable instances: clone before changing one. */
public class ColorRGBA implements Serializable, Cloneable {
	private static final long serialVersionUID = 1L;

	public static final ColorRGBA black = new ColorRGBA(0, 0, 0, 1);
	public static final ColorRGBA blue = new ColorRGBA(0, 0, 1, 1);
	public static final ColorRGBA gray = new ColorRGBA(.5f, .5f, .5f, 1);
	public static final ColorRGBA green = new ColorRGBA(0, 1, 0, 1);
	public static final ColorRGBA orange = new ColorRGBA(1, .5f, 0, 1);
	public static final ColorRGBA pink = new ColorRGBA(1, .7f, .7f, 1);
	public static final ColorRGBA red = new ColorRGBA(1, 0, 0, 1);
	public static final ColorRGBA white = new ColorRGBA(1, 1, 1, 1);
	public static final ColorRGBA yellow = new ColorRGBA(1, 1, 0, 1);

	private static final Random random = new Random();

	public float r, g, b, a;

	public ColorRGBA(float r, float g, float b, float a) {
		this.r = r;
		this.g = g;
		this.b = b;
		this.a = a;
	}

	/** A new colour with r, g, b in [0, 1) and alpha 1. */
	public static ColorRGBA randomColor() {
		return new ColorRGBA(random.nextFloat(), random.nextFloat(), random.nextFloat(), 1);
	}

	public ColorRGBA clone() {
		return new ColorRGBA(r, g, b, a);
	}

	public ColorRGBA add(ColorRGBA c) {
		return new ColorRGBA(r + c.r, g + c.g, b + c.b, a + c.a);
	}

	public ColorRGBA addLocal(ColorRGBA c) {
		r += c.r;
		g += c.g;
		b += c.b;
		a += c.a;
		return this;
	}

	public ColorRGBA mult(ColorRGBA c) {
		return new ColorRGBA(r * c.r, g * c.g, b * c.b, a * c.a);
	}

	public ColorRGBA multLocal(float s) {
		r *= s;
		g *= s;
		b *= s;
		a *= s;
		return this;
	}
}

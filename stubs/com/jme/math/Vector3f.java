// Stand-in for jMonkeyEngine 1.0 Vector3f: a mutable 3-component vector with real arithmetic. Draws nothing.
package com.jme.math;

import java.io.Serializable;

/** *Local methods change and return this; the others return a new vector. */
public class Vector3f implements Serializable, Cloneable {
	private static final long serialVersionUID = 1L;

	public float x, y, z;

	public Vector3f() {
	}

	public Vector3f(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public Vector3f set(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
		return this;
	}

	public Vector3f set(Vector3f v) {
		return set(v.x, v.y, v.z);
	}

	public Vector3f zero() {
		return set(0, 0, 0);
	}

	public Vector3f clone() {
		return new Vector3f(x, y, z);
	}

	public Vector3f add(Vector3f v) {
		return new Vector3f(x + v.x, y + v.y, z + v.z);
	}

	public Vector3f addLocal(Vector3f v) {
		return set(x + v.x, y + v.y, z + v.z);
	}

	public Vector3f addLocal(float ax, float ay, float az) {
		return set(x + ax, y + ay, z + az);
	}

	public Vector3f subtract(Vector3f v) {
		return new Vector3f(x - v.x, y - v.y, z - v.z);
	}

	public Vector3f subtractLocal(float sx, float sy, float sz) {
		return set(x - sx, y - sy, z - sz);
	}

	public Vector3f mult(float s) {
		return new Vector3f(x * s, y * s, z * s);
	}

	/** Per-component product. */
	public Vector3f mult(Vector3f v) {
		return new Vector3f(x * v.x, y * v.y, z * v.z);
	}

	public Vector3f multLocal(float s) {
		return set(x * s, y * s, z * s);
	}

	public Vector3f divide(float s) {
		return new Vector3f(x / s, y / s, z / s);
	}

	public Vector3f divideLocal(float s) {
		return set(x / s, y / s, z / s);
	}

	public Vector3f negate() {
		return new Vector3f(-x, -y, -z);
	}

	public float dot(Vector3f v) {
		return x * v.x + y * v.y + z * v.z;
	}

	public float lengthSquared() {
		return x * x + y * y + z * z;
	}

	public float length() {
		return FastMath.sqrt(lengthSquared());
	}

	public float distance(Vector3f v) {
		return subtract(v).length();
	}

	/** A zero vector stays zero. */
	public Vector3f normalize() {
		return clone().normalizeLocal();
	}

	/** A zero vector stays zero. */
	public Vector3f normalizeLocal() {
		float len = length();
		if (len > 0) {
			divideLocal(len);
		}
		return this;
	}

	/** Unsigned angle for unit vectors: acos of the dot product, clamped to [-1, 1]. */
	public float angleBetween(Vector3f v) {
		float d = Math.max(-1f, Math.min(1f, dot(v)));
		return (float) Math.acos(d);
	}
}

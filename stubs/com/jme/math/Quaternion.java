// Stand-in for jMonkeyEngine 1.0 Quaternion: rotations with real arithmetic. Draws nothing.
package com.jme.math;

import java.io.Serializable;

/** Identity by default. mult/inverse return new objects; fromAngleAxis, multLocal, set change this. */
public class Quaternion implements Serializable {
	private static final long serialVersionUID = 1L;

	public float x, y, z, w = 1;

	public Quaternion() {
	}

	private Quaternion(float x, float y, float z, float w) {
		this.x = x;
		this.y = y;
		this.z = z;
		this.w = w;
	}

	public Quaternion set(Quaternion q) {
		x = q.x;
		y = q.y;
		z = q.z;
		w = q.w;
		return this;
	}

	/** The axis need not be unit length; a zero axis gives the identity. */
	public Quaternion fromAngleAxis(float angle, Vector3f axis) {
		float len = axis.length();
		if (len == 0) {
			x = y = z = 0;
			w = 1;
			return this;
		}
		float s = (float) Math.sin(angle / 2) / len;
		x = axis.x * s;
		y = axis.y * s;
		z = axis.z * s;
		w = (float) Math.cos(angle / 2);
		return this;
	}

	/** Rotation part of a rotation matrix. */
	public Quaternion fromRotationMatrix(Matrix3f m) {
		float trace = m.m00 + m.m11 + m.m22;
		float s;
		if (trace > 0) {
			s = FastMath.sqrt(trace + 1) * 2;
			w = s / 4;
			x = (m.m21 - m.m12) / s;
			y = (m.m02 - m.m20) / s;
			z = (m.m10 - m.m01) / s;
		} else if (m.m00 > m.m11 && m.m00 > m.m22) {
			s = FastMath.sqrt(1 + m.m00 - m.m11 - m.m22) * 2;
			w = (m.m21 - m.m12) / s;
			x = s / 4;
			y = (m.m01 + m.m10) / s;
			z = (m.m02 + m.m20) / s;
		} else if (m.m11 > m.m22) {
			s = FastMath.sqrt(1 + m.m11 - m.m00 - m.m22) * 2;
			w = (m.m02 - m.m20) / s;
			x = (m.m01 + m.m10) / s;
			y = s / 4;
			z = (m.m12 + m.m21) / s;
		} else {
			s = FastMath.sqrt(1 + m.m22 - m.m00 - m.m11) * 2;
			w = (m.m10 - m.m01) / s;
			x = (m.m02 + m.m20) / s;
			y = (m.m12 + m.m21) / s;
			z = s / 4;
		}
		return this;
	}

	/** this * q: rotating by the result applies q first, then this. */
	public Quaternion mult(Quaternion q) {
		return new Quaternion(
				w * q.x + x * q.w + y * q.z - z * q.y,
				w * q.y - x * q.z + y * q.w + z * q.x,
				w * q.z + x * q.y - y * q.x + z * q.w,
				w * q.w - x * q.x - y * q.y - z * q.z);
	}

	/** this = this * q. */
	public Quaternion multLocal(Quaternion q) {
		return set(mult(q));
	}

	/** v rotated by this (a new vector). */
	public Vector3f mult(Vector3f v) {
		// t = 2 (q x v); v' = v + w t + q x t
		float tx = 2 * (y * v.z - z * v.y);
		float ty = 2 * (z * v.x - x * v.z);
		float tz = 2 * (x * v.y - y * v.x);
		return new Vector3f(
				v.x + w * tx + (y * tz - z * ty),
				v.y + w * ty + (z * tx - x * tz),
				v.z + w * tz + (x * ty - y * tx));
	}

	public Quaternion inverse() {
		float n = x * x + y * y + z * z + w * w;
		return new Quaternion(-x / n, -y / n, -z / n, w / n);
	}
}

// Stand-in for jMonkeyEngine 1.0 Ray: an origin and a direction (any length). Draws nothing.
package com.jme.math;

public class Ray {
	public Vector3f origin;
	public Vector3f direction;

	public Ray(Vector3f origin, Vector3f direction) {
		this.origin = origin;
		this.direction = direction;
	}

}

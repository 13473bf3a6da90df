// Stand-in for jMonkeyEngine 1.0 Camera: position, axes and frustum settings. Draws nothing.
package com.jme.renderer;

import com.jme.math.FastMath;
import com.jme.math.Vector3f;

public class Camera {
	private int width;
	private int height;
	private Vector3f location = new Vector3f(0, 0, 0);
	private Vector3f left = new Vector3f(1, 0, 0);
	private Vector3f up = new Vector3f(0, 1, 0);
	private Vector3f direction = new Vector3f(0, 0, 1);
	private float frustumNear = 1;
	private float frustumFar = 2;
	private float frustumLeft = -0.5f;
	private float frustumRight = 0.5f;
	private float frustumTop = 0.5f;
	private float frustumBottom = -0.5f;

	public Camera(int width, int height) {
		this.width = width;
		this.height = height;
	}

	/** fovY in degrees; the near plane rectangle follows from it and the aspect ratio. */
	public void setFrustumPerspective(float fovY, float aspect, float near, float far) {
		float h = (float) Math.tan(fovY * FastMath.PI / 360f) * near;
		float w = h * aspect;
		frustumNear = near;
		frustumFar = far;
		frustumLeft = -w;
		frustumRight = w;
		frustumTop = h;
		frustumBottom = -h;
	}

	/** Nothing to recompute: no view matrix is needed when nothing is drawn. */
	public void update() {
	}

	/** Live. */
	public Vector3f getLocation() {
		return location;
	}

	public void setLocation(Vector3f location) {
		this.location.set(location);
	}

	public void setAxes(Vector3f left, Vector3f up, Vector3f direction) {
		this.left.set(left);
		this.up.set(up);
		this.direction.set(direction);
	}
}

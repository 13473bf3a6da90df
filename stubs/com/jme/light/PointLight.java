// Stand-in for jMonkeyEngine 1.0 PointLight: a light at a point. Holds settings; draws nothing.
package com.jme.light;

import com.jme.math.Vector3f;

public class PointLight extends Light {
	private static final long serialVersionUID = 1L;

	private Vector3f location = new Vector3f();

	public void setLocation(Vector3f location) {
		this.location = location;
	}
}

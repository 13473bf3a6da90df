// Stand-in for jMonkeyEngine 1.0 Ear: the listener, following a camera. Plays nothing.
package com.jmex.audio;

import com.jme.math.Vector3f;
import com.jme.renderer.Camera;

public class Ear {
	private Camera orientationCamera;
	private Camera positionCamera;
	private final Vector3f position = new Vector3f();

	Ear() {
	}

	public void trackOrientation(Camera camera) {
		orientationCamera = camera;
	}

	public void trackPosition(Camera camera) {
		positionCamera = camera;
	}

	/** Copies the tracked camera's location. */
	void update() {
		if (positionCamera != null) {
			position.set(positionCamera.getLocation());
		}
	}
}

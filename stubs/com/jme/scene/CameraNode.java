// Stand-in for jMonkeyEngine 1.0 CameraNode: a node that moves its camera with its world transform. Draws nothing.
package com.jme.scene;

import com.jme.math.Matrix3f;
import com.jme.math.Quaternion;
import com.jme.math.Vector3f;
import com.jme.renderer.Camera;

public class CameraNode extends Node {
	private static final long serialVersionUID = 1L;

	private transient Camera camera;

	public CameraNode(String name, Camera camera) {
		super(name);
		this.camera = camera;
	}

	public void setLocalRotation(Matrix3f rotation) {
		Quaternion q = new Quaternion();
		q.fromRotationMatrix(rotation);
		setLocalRotation(q);
	}

	/** After the world transform: the camera sits at the world translation, its axes are the world rotation's columns. */
	@Override
	public void updateWorldData(float time) {
		super.updateWorldData(time);
		if (camera != null) {
			Quaternion rot = getWorldRotation();
			camera.setLocation(getWorldTranslation());
			camera.setAxes(rot.mult(new Vector3f(1, 0, 0)), rot.mult(new Vector3f(0, 1, 0)),
					rot.mult(new Vector3f(0, 0, 1)));
		}
	}
}

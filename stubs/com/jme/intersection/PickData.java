// Stand-in for jMonkeyEngine 1.0 PickData: a geometry a ray met and the distance to it. Draws nothing.
package com.jme.intersection;

import com.jme.scene.batch.GeomBatch;

public class PickData {
	private final GeomBatch target;
	private final float distance;

	public PickData(GeomBatch target, float distance) {
		this.target = target;
		this.distance = distance;
	}

	/** World units from the ray origin to where the ray enters the bound. */
	public float getDistance() {
		return distance;
	}

	public GeomBatch getTargetMesh() {
		return target;
	}
}

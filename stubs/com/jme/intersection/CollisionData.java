// Stand-in for jMonkeyEngine 1.0 CollisionData: one source-leaf/target-leaf contact. Draws nothing.
package com.jme.intersection;

import com.jme.scene.Spatial;

public class CollisionData {
	private final Spatial source;
	private final Spatial target;

	public CollisionData(Spatial source, Spatial target) {
		this.source = source;
		this.target = target;
	}

	public Spatial getSourceMesh() {
		return source;
	}

	public Spatial getTargetMesh() {
		return target;
	}
}

// Stand-in for jMonkeyEngine 1.0 GeomBatch: the mesh part of a geometry, as a pick record names it. Draws nothing.
package com.jme.scene.batch;

import com.jme.scene.Geometry;

public class GeomBatch {
	private final Geometry parentGeom;

	public GeomBatch(Geometry parentGeom) {
		this.parentGeom = parentGeom;
	}

	public Geometry getParentGeom() {
		return parentGeom;
	}
}

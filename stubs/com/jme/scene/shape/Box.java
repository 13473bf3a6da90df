// Stand-in for jMonkeyEngine 1.0 Box: an axis-aligned box mesh (its eight corners). Draws nothing.
package com.jme.scene.shape;

import com.jme.math.Vector3f;
import com.jme.scene.TriMesh;

public class Box extends TriMesh {
	private static final long serialVersionUID = 1L;

	/** xExtent, yExtent, zExtent are half-extents about center. */
	public Box(String name, Vector3f center, float xExtent, float yExtent, float zExtent) {
		super(name);
		setData(center.x, center.y, center.z, xExtent, yExtent, zExtent);
	}

	/** The box from corner min to corner max. */
	public Box(String name, Vector3f min, Vector3f max) {
		super(name);
		setData((min.x + max.x) / 2, (min.y + max.y) / 2, (min.z + max.z) / 2,
				(max.x - min.x) / 2, (max.y - min.y) / 2, (max.z - min.z) / 2);
	}

	private void setData(float cx, float cy, float cz, float xExtent, float yExtent, float zExtent) {
		Vector3f[] corners = new Vector3f[8];
		for (int i = 0; i < 8; i++) {
			corners[i] = new Vector3f(
					cx + ((i & 1) == 0 ? -xExtent : xExtent),
					cy + ((i & 2) == 0 ? -yExtent : yExtent),
					cz + ((i & 4) == 0 ? -zExtent : zExtent));
		}
		setVertices(corners);
	}
}

// Stand-in for jMonkeyEngine 1.0 Quad: a width by height rectangle in the xy plane, centred on the origin.
// Draws nothing.
package com.jme.scene.shape;

import com.jme.math.Vector3f;
import com.jme.scene.TriMesh;

public class Quad extends TriMesh {
	private static final long serialVersionUID = 1L;

	public Quad(String name, float width, float height) {
		super(name);
		float w = width / 2;
		float h = height / 2;
		setVertices(new Vector3f[] {
				new Vector3f(-w, h, 0), new Vector3f(-w, -h, 0),
				new Vector3f(w, -h, 0), new Vector3f(w, h, 0) });
	}
}

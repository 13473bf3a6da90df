// Stand-in for jMonkeyEngine 1.0 Dodecahedron: the 20 corners of a regular dodecahedron. Draws nothing.
package com.jme.scene.shape;

import com.jme.math.Vector3f;
import com.jme.scene.TriMesh;

public class Dodecahedron extends TriMesh {
	private static final long serialVersionUID = 1L;

	/** The corners lie at distance size from the origin. */
	public Dodecahedron(String name, float size) {
		super(name);
		float phi = (float) ((1 + Math.sqrt(5)) / 2);
		float inv = 1 / phi;
		// The corners (±1, ±1, ±1), (0, ±1/phi, ±phi), (±1/phi, ±phi, 0), (±phi, 0, ±1/phi) lie at sqrt(3).
		float s = size / (float) Math.sqrt(3);
		Vector3f[] v = new Vector3f[20];
		int n = 0;
		for (int i = 0; i < 8; i++) {
			float a = (i & 1) == 0 ? -1 : 1;
			float b = (i & 2) == 0 ? -1 : 1;
			float c = (i & 4) == 0 ? -1 : 1;
			v[n++] = new Vector3f(a * s, b * s, c * s);
		}
		for (int i = 0; i < 4; i++) {
			float a = (i & 1) == 0 ? -1 : 1;
			float b = (i & 2) == 0 ? -1 : 1;
			v[n++] = new Vector3f(0, a * inv * s, b * phi * s);
			v[n++] = new Vector3f(a * inv * s, b * phi * s, 0);
			v[n++] = new Vector3f(a * phi * s, 0, b * inv * s);
		}
		setVertices(v);
	}
}

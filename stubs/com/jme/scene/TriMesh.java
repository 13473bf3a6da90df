// Stand-in for jMonkeyEngine 1.0 TriMesh: a geometry made of triangles (only its vertices are kept). Draws nothing.
package com.jme.scene;

public class TriMesh extends Geometry {
	private static final long serialVersionUID = 1L;

	public TriMesh(String name) {
		super(name);
	}
}

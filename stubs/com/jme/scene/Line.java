// Stand-in for jMonkeyEngine 1.0 Line: a geometry of line segments through its vertices. Draws nothing.
package com.jme.scene;

import com.jme.math.Vector3f;
import com.jme.renderer.ColorRGBA;

public class Line extends Geometry {
	private static final long serialVersionUID = 1L;

	protected Vector3f[] normals;
	protected float[] texCoords;

	/** Vertices are in the parent's local space; normals, colors and texCoords may be null. */
	public Line(String name, Vector3f[] vertices, Vector3f[] normals, ColorRGBA[] colors, float[] texCoords) {
		super(name);
		setVertices(vertices);
		this.normals = normals;
		this.colors = colors;
		this.texCoords = texCoords;
	}
}

// Stand-in for jMonkeyEngine 1.0 Geometry: a leaf spatial with model-space vertices and a model bound.
// Draws nothing.
package com.jme.scene;

import java.util.List;

import com.jme.bounding.BoundingVolume;
import com.jme.math.Vector3f;
import com.jme.renderer.ColorRGBA;

public abstract class Geometry extends Spatial {
	private static final long serialVersionUID = 1L;

	// Model space.
	protected Vector3f[] vertices;
	// Per-vertex colours, if any.
	protected ColorRGBA[] colors;
	protected ColorRGBA defaultColor;
	protected BoundingVolume modelBound;

	public Geometry(String name) {
		super(name);
	}

	protected void setVertices(Vector3f[] vertices) {
		this.vertices = vertices;
	}

	/** The colour object itself is kept. */
	public void setDefaultColor(ColorRGBA color) {
		defaultColor = color;
	}

	/** Gives every vertex a copy of the colour. */
	public void setSolidColor(ColorRGBA color) {
		colors = new ColorRGBA[vertices == null ? 0 : vertices.length];
		for (int i = 0; i < colors.length; i++) {
			colors[i] = color.clone();
		}
	}

	@Override
	public void setModelBound(BoundingVolume bound) {
		modelBound = bound;
	}

	/** Fits the model bound to the vertices. */
	@Override
	public void updateModelBound() {
		if (modelBound != null && vertices != null && vertices.length > 0) {
			modelBound.computeFromPoints(vertices);
		}
	}

	/** The model bound under the world transform; null without a model bound. */
	@Override
	public void updateWorldBound() {
		worldBound = modelBound == null ? null : modelBound.transform(worldRotation, worldTranslation, worldScale);
	}

	@Override
	protected void collectLeaves(List<Geometry> leaves) {
		if (isCollidable() && worldBound != null) {
			leaves.add(this);
		}
	}
}

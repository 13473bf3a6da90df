// Stand-in for jMonkeyEngine 1.0 Node: a spatial that holds children. Draws nothing.
package com.jme.scene;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.List;

import com.jme.bounding.BoundingVolume;
import com.jme.scene.state.RenderState;

public class Node extends Spatial {
	private static final long serialVersionUID = 1L;

	protected List<Spatial> children = new ArrayList<Spatial>();

	public Node() {
	}

	public Node(String name) {
		super(name);
	}

	/** A child attached elsewhere is moved here. */
	public void attachChild(Spatial child) {
		if (child == null) {
			return;
		}
		if (child.parent != null) {
			child.parent.detachChild(child);
		}
		children.add(child);
		child.parent = this;
	}

	/** Null or a spatial that is not a child is ignored. */
	public void detachChild(Spatial child) {
		if (child != null && child.parent == this) {
			children.remove(child);
			child.parent = null;
		}
	}

	public void detachAllChildren() {
		for (Spatial child : children) {
			child.parent = null;
		}
		children.clear();
	}

	/** The live list. */
	public List<Spatial> getChildren() {
		return children;
	}

	@Override
	public void updateGeometricState(float time, boolean initiator) {
		updateWorldData(time);
		for (int i = 0; i < children.size(); i++) {
			children.get(i).updateGeometricState(time, false);
		}
		updateWorldBound();
		if (initiator) {
			propagateBoundToRoot();
		}
	}

	/** Merge of the children's world bounds; null if none has one. */
	@Override
	public void updateWorldBound() {
		BoundingVolume merged = null;
		for (Spatial child : children) {
			BoundingVolume b = child.getWorldBound();
			if (b != null) {
				merged = merged == null ? b.clone() : merged.merge(b);
			}
		}
		worldBound = merged;
	}

	/** Every geometry below gets its own copy of the bound. */
	@Override
	public void setModelBound(BoundingVolume bound) {
		for (Spatial child : children) {
			child.setModelBound(bound == null ? null : bound.clone());
		}
	}

	/** Fits the bound of every geometry below to its own vertices. */
	@Override
	public void updateModelBound() {
		for (Spatial child : children) {
			child.updateModelBound();
		}
	}

	@Override
	protected void collectLeaves(List<Geometry> leaves) {
		if (isCollidable()) {
			for (Spatial child : children) {
				child.collectLeaves(leaves);
			}
		}
	}

	@Override
	protected void applyRenderState(RenderState[] inherited, int queue, int light) {
		super.applyRenderState(inherited, queue, light);
		for (Spatial child : children) {
			child.applyRenderState(states, inheritedQueueMode, inheritedLightCombineMode);
		}
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		for (Spatial child : children) {
			child.parent = this;
		}
	}
}

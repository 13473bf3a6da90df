// Stand-in for jMonkeyEngine 1.0 CollisionResults: contacts found by findCollisions, kept until clear(). Draws nothing.
package com.jme.intersection;

import com.jme.scene.Geometry;

import java.util.ArrayList;

public abstract class CollisionResults {
	protected final ArrayList<CollisionData> collisions = new ArrayList<CollisionData>();

	/** Called by findCollisions for each source geometry whose bound meets a target geometry's. */
	public abstract void addCollision(Geometry source, Geometry target);

	public void clear() {
		collisions.clear();
	}

	public int getNumber() {
		return collisions.size();
	}

	public CollisionData getCollisionData(int i) {
		return collisions.get(i);
	}
}

// Stand-in for jMonkeyEngine 1.0 BoundingCollisionResults: one record per bound contact, in order found. Draws nothing.
package com.jme.intersection;

import com.jme.scene.Geometry;

public class BoundingCollisionResults extends CollisionResults {
	public void addCollision(Geometry source, Geometry target) {
		collisions.add(new CollisionData(source, target));
	}
}

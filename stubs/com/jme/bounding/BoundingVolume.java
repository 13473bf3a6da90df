// Stand-in for jMonkeyEngine 1.0 BoundingVolume: base of the sphere and box bounds, with real geometry. Draws nothing.
package com.jme.bounding;

import com.jme.math.Quaternion;
import com.jme.math.Ray;
import com.jme.math.Vector3f;

import java.io.Serializable;

public abstract class BoundingVolume implements Serializable, Cloneable {
	private static final long serialVersionUID = 1L;

	Vector3f center = new Vector3f();

	/** Fits this volume to the given model-space points (none: a point at the origin). */
	public abstract void computeFromPoints(Vector3f[] points);

	/** A new volume: this one scaled, then rotated, then translated. */
	public abstract BoundingVolume transform(Quaternion rot, Vector3f trans, Vector3f scale);

	/** A new volume, of this one's kind, holding this one and other. */
	public abstract BoundingVolume merge(BoundingVolume other);

	public abstract boolean intersects(BoundingVolume other);

	/** World distance from the ray origin to where the ray enters, 0 if the origin is inside, -1 on a miss. */
	public abstract float intersectsWhere(Ray ray);

	public abstract BoundingVolume clone();

	/** Min and max corners of the points' axis-aligned box; both zero for no points. */
	static Vector3f[] extremes(Vector3f[] points) {
		if (points == null || points.length == 0) {
			return new Vector3f[] { new Vector3f(), new Vector3f() };
		}
		Vector3f min = points[0].clone();
		Vector3f max = points[0].clone();
		for (Vector3f p : points) {
			min.set(Math.min(min.x, p.x), Math.min(min.y, p.y), Math.min(min.z, p.z));
			max.set(Math.max(max.x, p.x), Math.max(max.y, p.y), Math.max(max.z, p.z));
		}
		return new Vector3f[] { min, max };
	}

	/** Whether a sphere and an axis-aligned box overlap (touching counts). */
	static boolean sphereMeetsBox(BoundingSphere s, BoundingBox b) {
		float dx = Math.max(Math.abs(s.center.x - b.center.x) - b.xExtent, 0);
		float dy = Math.max(Math.abs(s.center.y - b.center.y) - b.yExtent, 0);
		float dz = Math.max(Math.abs(s.center.z - b.center.z) - b.zExtent, 0);
		return dx * dx + dy * dy + dz * dz <= s.radius * s.radius;
	}
}

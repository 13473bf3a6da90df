// Stand-in for jMonkeyEngine 1.0 BoundingSphere: a sphere bound fitted to vertices. Draws nothing.
package com.jme.bounding;

import com.jme.math.Quaternion;
import com.jme.math.Ray;
import com.jme.math.Vector3f;

public class BoundingSphere extends BoundingVolume {
	private static final long serialVersionUID = 1L;

	float radius;

	public BoundingSphere() {
	}

	BoundingSphere(Vector3f center, float radius) {
		this.center = center;
		this.radius = radius;
	}

	/** Centre of the points' axis-aligned box, radius to the farthest point. */
	public void computeFromPoints(Vector3f[] points) {
		// The centre of the box around the points, plus the distance to the farthest point, can
		// give a larger sphere than needed; jMonkeyEngine's own BoundingSphere fits the smallest
		// enclosing sphere with Welzl's algorithm.
		Vector3f[] ext = extremes(points);
		center = ext[0].add(ext[1]).multLocal(.5f);
		radius = 0;
		if (points != null) {
			for (Vector3f p : points) {
				radius = Math.max(radius, p.distance(center));
			}
		}
	}

	public BoundingVolume transform(Quaternion rot, Vector3f trans, Vector3f scale) {
		float s = Math.max(Math.abs(scale.x), Math.max(Math.abs(scale.y), Math.abs(scale.z)));
		return new BoundingSphere(rot.mult(center.mult(scale)).addLocal(trans), radius * s);
	}

	/** A box is taken by the sphere around it. */
	public BoundingVolume merge(BoundingVolume other) {
		BoundingSphere o;
		if (other instanceof BoundingBox) {
			BoundingBox b = (BoundingBox) other;
			o = new BoundingSphere(b.center, new Vector3f(b.xExtent, b.yExtent, b.zExtent).length());
		} else {
			o = (BoundingSphere) other;
		}
		float d = center.distance(o.center);
		if (d + o.radius <= radius) {
			return clone();
		}
		if (d + radius <= o.radius) {
			return o.clone();
		}
		float r = (d + radius + o.radius) / 2;
		// Centre moves from this centre toward o's by r - radius.
		Vector3f c = center.add(o.center.subtract(center).multLocal((r - radius) / d));
		return new BoundingSphere(c, r);
	}

	public boolean intersects(BoundingVolume other) {
		if (other instanceof BoundingBox) {
			return sphereMeetsBox(this, (BoundingBox) other);
		}
		BoundingSphere o = (BoundingSphere) other;
		float r = radius + o.radius;
		return center.subtract(o.center).lengthSquared() <= r * r;
	}

	public float intersectsWhere(Ray ray) {
		Vector3f diff = ray.origin.subtract(center);
		float c = diff.lengthSquared() - radius * radius;
		if (c <= 0) {
			return 0;
		}
		Vector3f dir = ray.direction.normalize();
		float b = diff.dot(dir);
		float disc = b * b - c;
		if (b >= 0 || disc < 0) {
			return -1;
		}
		return -b - (float) Math.sqrt(disc);
	}

	public BoundingVolume clone() {
		return new BoundingSphere(center.clone(), radius);
	}
}

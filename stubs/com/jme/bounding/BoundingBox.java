// Stand-in for jMonkeyEngine 1.0 BoundingBox: an axis-aligned box bound fitted to vertices. Draws nothing.
package com.jme.bounding;

import com.jme.math.Quaternion;
import com.jme.math.Ray;
import com.jme.math.Vector3f;

/** Always axis-aligned: a rotated box becomes the axis-aligned box around it. */
public class BoundingBox extends BoundingVolume {
	private static final long serialVersionUID = 1L;

	float xExtent, yExtent, zExtent;

	public BoundingBox() {
	}

	BoundingBox(Vector3f center, float xExtent, float yExtent, float zExtent) {
		this.center = center;
		this.xExtent = xExtent;
		this.yExtent = yExtent;
		this.zExtent = zExtent;
	}

	public void computeFromPoints(Vector3f[] points) {
		Vector3f[] ext = extremes(points);
		setMinMax(ext[0], ext[1]);
	}

	private void setMinMax(Vector3f min, Vector3f max) {
		center = min.add(max).multLocal(.5f);
		xExtent = (max.x - min.x) / 2;
		yExtent = (max.y - min.y) / 2;
		zExtent = (max.z - min.z) / 2;
	}

	public BoundingVolume transform(Quaternion rot, Vector3f trans, Vector3f scale) {
		// Half-extents of the rotated box: the rotated scaled axes, summed in absolute value.
		Vector3f ax = rot.mult(new Vector3f(xExtent * Math.abs(scale.x), 0, 0));
		Vector3f ay = rot.mult(new Vector3f(0, yExtent * Math.abs(scale.y), 0));
		Vector3f az = rot.mult(new Vector3f(0, 0, zExtent * Math.abs(scale.z)));
		return new BoundingBox(rot.mult(center.mult(scale)).addLocal(trans),
				Math.abs(ax.x) + Math.abs(ay.x) + Math.abs(az.x),
				Math.abs(ax.y) + Math.abs(ay.y) + Math.abs(az.y),
				Math.abs(ax.z) + Math.abs(ay.z) + Math.abs(az.z));
	}

	/** A sphere is taken by the box around it. */
	public BoundingVolume merge(BoundingVolume other) {
		BoundingBox o;
		if (other instanceof BoundingSphere) {
			BoundingSphere s = (BoundingSphere) other;
			o = new BoundingBox(s.center, s.radius, s.radius, s.radius);
		} else {
			// Same cast as in intersects: only spheres and boxes can be merged in this stub.
			o = (BoundingBox) other;
		}
		BoundingBox m = new BoundingBox();
		m.setMinMax(
				new Vector3f(Math.min(center.x - xExtent, o.center.x - o.xExtent),
						Math.min(center.y - yExtent, o.center.y - o.yExtent),
						Math.min(center.z - zExtent, o.center.z - o.zExtent)),
				new Vector3f(Math.max(center.x + xExtent, o.center.x + o.xExtent),
						Math.max(center.y + yExtent, o.center.y + o.yExtent),
						Math.max(center.z + zExtent, o.center.z + o.zExtent)));
		return m;
	}

	public boolean intersects(BoundingVolume other) {
		if (other instanceof BoundingSphere) {
			return sphereMeetsBox((BoundingSphere) other, this);
		}
		// Any bound other than a sphere is cast to a box here, so another kind of bound throws
		// ClassCastException; jMonkeyEngine's BoundingBox passes such a bound to that volume's own
		// test instead.
		BoundingBox o = (BoundingBox) other;
		return Math.abs(center.x - o.center.x) <= xExtent + o.xExtent
				&& Math.abs(center.y - o.center.y) <= yExtent + o.yExtent
				&& Math.abs(center.z - o.center.z) <= zExtent + o.zExtent;
	}

	/** Slab test along the unit direction, so distances are in world units. */
	public float intersectsWhere(Ray ray) {
		Vector3f o = ray.origin.subtract(center);
		Vector3f d = ray.direction.normalize();
		float[] os = { o.x, o.y, o.z };
		float[] ds = { d.x, d.y, d.z };
		float[] es = { xExtent, yExtent, zExtent };
		float near = Float.NEGATIVE_INFINITY;
		float far = Float.POSITIVE_INFINITY;
		for (int i = 0; i < 3; i++) {
			if (ds[i] == 0) {
				if (Math.abs(os[i]) > es[i]) {
					return -1;
				}
			} else {
				float t1 = (-es[i] - os[i]) / ds[i];
				float t2 = (es[i] - os[i]) / ds[i];
				near = Math.max(near, Math.min(t1, t2));
				far = Math.min(far, Math.max(t1, t2));
			}
		}
		if (near > far || far < 0) {
			return -1;
		}
		return Math.max(near, 0);
	}

	public BoundingVolume clone() {
		return new BoundingBox(center.clone(), xExtent, yExtent, zExtent);
	}
}

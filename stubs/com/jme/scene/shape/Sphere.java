// Stand-in for jMonkeyEngine 1.0 Sphere: a sphere mesh of zSamples rings by radialSamples points. Draws nothing.
package com.jme.scene.shape;

import com.jme.math.Vector3f;
import com.jme.scene.TriMesh;

public class Sphere extends TriMesh {
	private static final long serialVersionUID = 1L;

	public Vector3f center;
	public float radius;

	/** No mesh until setData; the centre is the origin. */
	public Sphere(String name) {
		super(name);
		center = new Vector3f();
	}

	public Sphere(String name, int zSamples, int radialSamples, float radius) {
		this(name, new Vector3f(), zSamples, radialSamples, radius);
	}

	public Sphere(String name, Vector3f center, int zSamples, int radialSamples, float radius) {
		super(name);
		setData(center, zSamples, radialSamples, radius);
	}

	/** Rebuilds the mesh: two poles and zSamples - 2 rings of radialSamples points. */
	public void setData(Vector3f center, int zSamples, int radialSamples, float radius) {
		this.center = center;
		this.radius = radius;
		int rings = Math.max(zSamples - 2, 1);
		int around = Math.max(radialSamples, 3);
		Vector3f[] v = new Vector3f[rings * around + 2];
		int n = 0;
		for (int i = 1; i <= rings; i++) {
			double lat = Math.PI * i / (rings + 1) - Math.PI / 2;
			float z = (float) Math.sin(lat) * radius;
			float r = (float) Math.cos(lat) * radius;
			for (int j = 0; j < around; j++) {
				double theta = 2 * Math.PI * j / around;
				v[n++] = new Vector3f(center.x + r * (float) Math.cos(theta), center.y + r * (float) Math.sin(theta),
						center.z + z);
			}
		}
		v[n++] = new Vector3f(center.x, center.y, center.z - radius);
		v[n] = new Vector3f(center.x, center.y, center.z + radius);
		setVertices(v);
	}
}

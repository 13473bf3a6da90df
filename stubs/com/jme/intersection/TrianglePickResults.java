// Stand-in for jMonkeyEngine 1.0 TrianglePickResults: picks by bound, nearest first with setCheckDistance(true). Draws nothing.
package com.jme.intersection;

import com.jme.math.Ray;
import com.jme.scene.Geometry;
import com.jme.scene.batch.GeomBatch;

public class TrianglePickResults extends PickResults {
	public void addPick(Ray ray, Geometry g, float distance) {
		int i = picks.size();
		if (checkDistance) {
			// After every record at the same or a smaller distance.
			while (i > 0 && picks.get(i - 1).getDistance() > distance) {
				i--;
			}
		}
		picks.add(i, new PickData(new GeomBatch(g), distance));
	}
}

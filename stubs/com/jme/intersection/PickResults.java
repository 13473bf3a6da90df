// Stand-in for jMonkeyEngine 1.0 PickResults: geometries a ray met, kept until clear(). Draws nothing.
package com.jme.intersection;

import com.jme.math.Ray;
import com.jme.scene.Geometry;

import java.util.ArrayList;

public abstract class PickResults {
	protected final ArrayList<PickData> picks = new ArrayList<PickData>();
	protected boolean checkDistance;

	/** Called by findPick for each geometry whose bound the ray enters, distance in world units. */
	public abstract void addPick(Ray ray, Geometry g, float distance);

	/** When true, records are kept nearest first. */
	public void setCheckDistance(boolean checkDistance) {
		this.checkDistance = checkDistance;
	}

	public void clear() {
		picks.clear();
	}

	public int getNumber() {
		return picks.size();
	}

	public PickData getPickData(int i) {
		return picks.get(i);
	}
}

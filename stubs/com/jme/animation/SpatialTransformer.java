// Stand-in for jMonkeyEngine 1.0 SpatialTransformer: keyframed positions played onto spatials. Draws nothing.
package com.jme.animation;

import com.jme.math.Vector3f;
import com.jme.scene.Controller;
import com.jme.scene.Spatial;

import java.io.Serializable;
import java.util.ArrayList;

public class SpatialTransformer extends Controller {
	private static final long serialVersionUID = 1L;

	private final Spatial[] objects;
	/** Sorted by time. */
	private final ArrayList<Keyframe> keyframes = new ArrayList<Keyframe>();
	private float curTime;

	private static class Keyframe implements Serializable {
		private static final long serialVersionUID = 1L;

		final float time;
		/** One per object; null where none was given. */
		final Vector3f[] positions;

		Keyframe(float time, int numObjects) {
			this.time = time;
			positions = new Vector3f[numObjects];
		}
	}

	public SpatialTransformer(int numObjects) {
		objects = new Spatial[numObjects];
	}

	/** Positions are written to the object's local translation; parentIndex (-1: none) is not needed for that. */
	public void setObject(Spatial object, int index, int parentIndex) {
		objects[index] = object;
	}

	/** Keeps a copy of the position. */
	public void setPosition(int objIndex, float time, Vector3f position) {
		keyframeAt(time).positions[objIndex] = position.clone();
	}

	private Keyframe keyframeAt(float time) {
		int i = 0;
		while (i < keyframes.size() && keyframes.get(i).time < time) {
			i++;
		}
		if (i < keyframes.size() && keyframes.get(i).time == time) {
			return keyframes.get(i);
		}
		Keyframe k = new Keyframe(time, objects.length);
		keyframes.add(i, k);
		return k;
	}

	/** Fills each missing position linearly between the object's neighbouring keyframes, or from the nearest one at the ends. */
	public void interpolateMissing() {
		for (int o = 0; o < objects.length; o++) {
			for (int i = 0; i < keyframes.size(); i++) {
				if (keyframes.get(i).positions[o] != null) {
					continue;
				}
				Keyframe before = null;
				for (int j = i - 1; j >= 0 && before == null; j--) {
					if (keyframes.get(j).positions[o] != null) {
						before = keyframes.get(j);
					}
				}
				Keyframe after = null;
				for (int j = i + 1; j < keyframes.size() && after == null; j++) {
					if (keyframes.get(j).positions[o] != null) {
						after = keyframes.get(j);
					}
				}
				Keyframe k = keyframes.get(i);
				if (before != null && after != null) {
					float t = (k.time - before.time) / (after.time - before.time);
					k.positions[o] = lerp(before.positions[o], after.positions[o], t);
				} else if (before != null || after != null) {
					k.positions[o] = (before != null ? before : after).positions[o].clone();
				}
			}
		}
	}

	public void setCurTime(float time) {
		curTime = time;
	}

	/** Advances by time * speed seconds and moves each object to its interpolated position. RT_CLAMP stops at the last keyframe; others wrap. */
	public void update(float time) {
		if (keyframes.isEmpty()) {
			return;
		}
		float start = keyframes.get(0).time;
		float end = keyframes.get(keyframes.size() - 1).time;
		curTime += time * getSpeed();
		if (getRepeatType() == RT_CLAMP || end == start) {
			curTime = Math.max(start, Math.min(end, curTime));
		} else {
			float span = end - start;
			curTime = start + ((curTime - start) % span + span) % span;
		}
		int i = 0;
		while (i + 1 < keyframes.size() - 1 && keyframes.get(i + 1).time <= curTime) {
			i++;
		}
		Keyframe a = keyframes.get(i);
		Keyframe b = keyframes.get(Math.min(i + 1, keyframes.size() - 1));
		float t = b.time == a.time ? 0 : (curTime - a.time) / (b.time - a.time);
		for (int o = 0; o < objects.length; o++) {
			if (objects[o] != null && a.positions[o] != null && b.positions[o] != null) {
				objects[o].getLocalTranslation().set(lerp(a.positions[o], b.positions[o], t));
			}
		}
	}

	private static Vector3f lerp(Vector3f from, Vector3f to, float t) {
		return new Vector3f(from.x + (to.x - from.x) * t, from.y + (to.y - from.y) * t, from.z + (to.z - from.z) * t);
	}
}

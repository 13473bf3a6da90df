// Stand-in for jMonkeyEngine 1.0 Spatial: a scene-graph element with transforms, bounds, states and controllers.
// Draws nothing.
package com.jme.scene;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.jme.bounding.BoundingVolume;
import com.jme.intersection.CollisionResults;
import com.jme.intersection.PickResults;
import com.jme.math.Quaternion;
import com.jme.math.Ray;
import com.jme.math.Vector3f;
import com.jme.scene.state.RenderState;
import com.jme.util.export.JMEExporter;
import com.jme.util.export.JMEImporter;
import com.jme.util.export.Savable;

public abstract class Spatial implements Savable, Serializable {
	private static final long serialVersionUID = 1L;

	protected String name;
	// Not copied with the spatial; Node restores it for its children when read back.
	protected transient Node parent;

	protected Vector3f localTranslation = new Vector3f();
	protected Quaternion localRotation = new Quaternion();
	protected Vector3f localScale = new Vector3f(1, 1, 1);
	protected Vector3f worldTranslation = new Vector3f();
	protected Quaternion worldRotation = new Quaternion();
	protected Vector3f worldScale = new Vector3f(1, 1, 1);
	protected BoundingVolume worldBound;

	protected List<Controller> controllers = new ArrayList<Controller>();
	private transient HashMap<String, Savable> userData;
	private boolean collidable = true;

	// Set on this spatial; -1 means inherit from the parent.
	private final RenderState[] renderStateList = new RenderState[RenderState.RS_MAX];
	private int renderQueueMode = -1;
	private int lightCombineMode = -1;
	// What the last updateRenderState worked out from this spatial and its ancestors.
	protected RenderState[] states = new RenderState[RenderState.RS_MAX];
	protected int inheritedQueueMode = -1;
	protected int inheritedLightCombineMode = -1;
	private int zOrder;
	private int cullMode;

	protected Spatial() {
	}

	protected Spatial(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Node getParent() {
		return parent;
	}

	public void removeFromParent() {
		if (parent != null) {
			parent.detachChild(this);
		}
	}

	// Transforms: the getters return the live objects; the setters copy.

	public Vector3f getLocalTranslation() {
		return localTranslation;
	}

	public void setLocalTranslation(Vector3f translation) {
		localTranslation.set(translation);
	}

	public void setLocalTranslation(float x, float y, float z) {
		localTranslation.set(x, y, z);
	}

	public Quaternion getLocalRotation() {
		return localRotation;
	}

	public void setLocalRotation(Quaternion rotation) {
		localRotation.set(rotation);
	}

	public Vector3f getLocalScale() {
		return localScale;
	}

	public void setLocalScale(float scale) {
		localScale.set(scale, scale, scale);
	}

	public void setLocalScale(Vector3f scale) {
		localScale.set(scale);
	}

	public Vector3f getWorldTranslation() {
		return worldTranslation;
	}

	public Quaternion getWorldRotation() {
		return worldRotation;
	}

	public Vector3f getWorldScale() {
		return worldScale;
	}

	// Updates

	/** Updates this spatial (and, for a Node, everything below it), then its world bound. */
	public void updateGeometricState(float time, boolean initiator) {
		updateWorldData(time);
		updateWorldBound();
		if (initiator) {
			propagateBoundToRoot();
		}
	}

	/** Runs each active controller, then sets the world transform: parent world after local scale, rotate, translate. */
	public void updateWorldData(float time) {
		for (int i = 0; i < controllers.size(); i++) {
			Controller c = controllers.get(i);
			if (c.isActive()) {
				c.update(time);
			}
		}
		if (parent == null) {
			worldScale.set(localScale);
			worldRotation.set(localRotation);
			worldTranslation.set(localTranslation);
		} else {
			Vector3f ps = parent.worldScale;
			worldScale.set(ps.x * localScale.x, ps.y * localScale.y, ps.z * localScale.z);
			worldRotation.set(parent.worldRotation.mult(localRotation));
			Vector3f t = new Vector3f(ps.x * localTranslation.x, ps.y * localTranslation.y, ps.z * localTranslation.z);
			worldTranslation.set(parent.worldRotation.mult(t).addLocal(parent.worldTranslation));
		}
	}

	/** Refits the world bound from the current world transform (Node: from its children). */
	public abstract void updateWorldBound();

	protected void propagateBoundToRoot() {
		for (Node p = parent; p != null; p = p.parent) {
			p.updateWorldBound();
		}
	}

	public BoundingVolume getWorldBound() {
		return worldBound;
	}

	public abstract void setModelBound(BoundingVolume bound);

	public abstract void updateModelBound();

	public void addController(Controller controller) {
		if (controller != null) {
			controllers.add(controller);
		}
	}

	// User data and collisions

	public void setUserData(String key, Savable data) {
		if (userData == null) {
			userData = new HashMap<String, Savable>();
		}
		userData.put(key, data);
	}

	/** The stored object itself, or null. */
	public Savable getUserData(String key) {
		return userData == null ? null : userData.get(key);
	}

	public void setIsCollidable(boolean collidable) {
		this.collidable = collidable;
	}

	public boolean isCollidable() {
		return collidable;
	}

	/** Adds the collidable geometry leaves under this spatial that have a world bound. */
	protected abstract void collectLeaves(List<Geometry> leaves);

	/** One record per pair of leaves (this side, target side) whose world bounds meet; never a leaf with itself. */
	public void findCollisions(Spatial target, CollisionResults results) {
		List<Geometry> sources = new ArrayList<Geometry>();
		collectLeaves(sources);
		if (sources.isEmpty()) {
			return;
		}
		List<Geometry> targets = new ArrayList<Geometry>();
		target.collectLeaves(targets);
		for (Geometry s : sources) {
			for (Geometry t : targets) {
				if (s != t && s.getWorldBound().intersects(t.getWorldBound())) {
					results.addCollision(s, t);
				}
			}
		}
	}

	/** One record per leaf whose world bound the ray meets, with the distance to where it enters. */
	public void findPick(Ray ray, PickResults results) {
		List<Geometry> leaves = new ArrayList<Geometry>();
		collectLeaves(leaves);
		for (Geometry g : leaves) {
			float distance = g.getWorldBound().intersectsWhere(ray);
			if (distance >= 0) {
				results.addPick(ray, g, distance);
			}
		}
	}

	// Render settings

	/** Null is ignored; a state replaces any earlier one of its type. */
	public void setRenderState(RenderState state) {
		if (state != null) {
			renderStateList[state.getType()] = state;
		}
	}

	/** Passes states, queue mode and light combine mode down to the spatials that do not set their own. */
	public void updateRenderState() {
		RenderState[] inherited = new RenderState[RenderState.RS_MAX];
		int queue = -1;
		int light = -1;
		for (Spatial s = parent; s != null; s = s.parent) {
			for (int i = 0; i < inherited.length; i++) {
				if (inherited[i] == null) {
					inherited[i] = s.renderStateList[i];
				}
			}
			if (queue < 0) {
				queue = s.renderQueueMode;
			}
			if (light < 0) {
				light = s.lightCombineMode;
			}
		}
		applyRenderState(inherited, queue, light);
	}

	protected void applyRenderState(RenderState[] inherited, int queue, int light) {
		for (int i = 0; i < states.length; i++) {
			states[i] = renderStateList[i] != null ? renderStateList[i] : inherited[i];
		}
		inheritedQueueMode = renderQueueMode >= 0 ? renderQueueMode : queue;
		inheritedLightCombineMode = lightCombineMode >= 0 ? lightCombineMode : light;
	}

	public void setRenderQueueMode(int mode) {
		renderQueueMode = mode;
	}

	public void setLightCombineMode(int mode) {
		lightCombineMode = mode;
	}

	public void setZOrder(int zOrder) {
		this.zOrder = zOrder;
	}

	public int getZOrder() {
		return zOrder;
	}

	public void setCullMode(int mode) {
		cullMode = mode;
	}

	// Savable: the binary form is Java serialization, so these do nothing.

	@SuppressWarnings("rawtypes")
	public Class getClassTag() {
		return getClass();
	}

	public void read(JMEImporter im) throws IOException {
	}

	public void write(JMEExporter ex) throws IOException {
	}

	@Override
	public String toString() {
		return name + " (" + getClass().getSimpleName() + ")";
	}
}

// Stand-in for jMonkeyEngine 1.0 ParticleMesh: an emitter whose particles move and age in world space.
// Draws nothing.
package com.jmex.effects.particles;

import com.jme.math.FastMath;
import com.jme.math.Quaternion;
import com.jme.math.Vector3f;
import com.jme.renderer.ColorRGBA;
import com.jme.scene.TriMesh;

public class ParticleMesh extends TriMesh {
	private static final long serialVersionUID = 1L;

	// Seconds of frame time per warm-up step.
	private static final float WARM_UP_STEP = 1 / 60f;

	private final ParticleController controller;

	// Emitter settings. Angles in radians from the emission direction, life times in ms, velocity in units per ms.
	private Vector3f emissionDirection = new Vector3f(0, 1, 0);
	private float minimumAngle;
	private float maximumAngle;
	private float minimumLifeTime = 1000;
	private float maximumLifeTime = 1000;
	private float initialVelocity;
	// Particles per second while control flow is on.
	private int releaseRate;
	private float releaseBudget;
	// Kept for the renderer that would draw them.
	private float startSize;
	private float endSize;
	private ColorRGBA startColor;
	private ColorRGBA endColor;

	// Per particle, in world space. None is alive until the emitter first emits.
	private final Vector3f[] position;
	private final Vector3f[] velocity;
	private final float[] age;
	private final float[] life;
	private final boolean[] alive;

	ParticleMesh(String name, int count) {
		super(name);
		position = new Vector3f[count];
		velocity = new Vector3f[count];
		age = new float[count];
		life = new float[count];
		alive = new boolean[count];
		Vector3f[] points = new Vector3f[count];
		for (int i = 0; i < count; i++) {
			position[i] = new Vector3f();
			velocity[i] = new Vector3f();
			points[i] = new Vector3f();
		}
		// The vertices are the particles in model space.
		setVertices(points);
		releaseRate = count;
		controller = new ParticleController(this);
		addController(controller);
	}

	public ParticleController getParticleController() {
		return controller;
	}

	/** The controller's active flag. */
	public boolean isActive() {
		return controller.isActive();
	}

	public void setControlFlow(boolean controlFlow) {
		controller.setControlFlow(controlFlow);
	}

	/** Restarts every particle from where the mesh is now and turns the controller on. */
	public void forceRespawn() {
		for (int i = 0; i < alive.length; i++) {
			spawn(i);
		}
		releaseBudget = 0;
		controller.setActive(true);
		placeVertices();
	}

	/** Runs the controller count times for a sixtieth of a second, active or not. */
	public void warmUp(int count) {
		for (int i = 0; i < count; i++) {
			controller.update(WARM_UP_STEP);
		}
	}

	/**
	 * Ages and moves the particles by ms, then brings dead ones back: at the release rate with control flow,
	 * all at once when wrapping, else not at all. Tells whether any particle is alive.
	 */
	boolean advance(float ms, boolean controlFlow, boolean wrap) {
		for (int i = 0; i < alive.length; i++) {
			if (alive[i]) {
				age[i] += ms;
				if (age[i] >= life[i]) {
					alive[i] = false;
				} else {
					position[i].addLocal(velocity[i].x * ms, velocity[i].y * ms, velocity[i].z * ms);
				}
			}
		}
		if (controlFlow) {
			releaseBudget += releaseRate * ms / 1000f;
			for (int i = 0; i < alive.length && releaseBudget >= 1; i++) {
				if (!alive[i]) {
					spawn(i);
					releaseBudget -= 1;
				}
			}
			// No stock of releases builds up while every particle is out.
			releaseBudget = Math.min(releaseBudget, 1);
		} else if (wrap) {
			for (int i = 0; i < alive.length; i++) {
				if (!alive[i]) {
					spawn(i);
				}
			}
		}
		placeVertices();
		for (boolean a : alive) {
			if (a) {
				return true;
			}
		}
		return false;
	}

	/** Born at the mesh's world position, heading off the emission direction by an angle between the two limits. */
	private void spawn(int i) {
		position[i].set(getWorldTranslation());
		velocity[i].set(0, 0, 0);
		float length = emissionDirection.length();
		if (length > 0 && initialVelocity != 0) {
			Vector3f d = emissionDirection.divide(length);
			// A random unit axis at right angles to d; d turned about it by the angle.
			Vector3f axis;
			do {
				axis = cross(d, new Vector3f(FastMath.nextRandomFloat() * 2 - 1,
						FastMath.nextRandomFloat() * 2 - 1, FastMath.nextRandomFloat() * 2 - 1));
			} while (axis.lengthSquared() < 1e-4f);
			axis.normalizeLocal();
			float angle = minimumAngle + FastMath.nextRandomFloat() * (maximumAngle - minimumAngle);
			Vector3f turned = d.mult((float) Math.cos(angle)).addLocal(cross(axis, d).multLocal((float) Math.sin(angle)));
			velocity[i].set(turned.multLocal(initialVelocity));
		}
		age[i] = 0;
		life[i] = minimumLifeTime + FastMath.nextRandomFloat() * (maximumLifeTime - minimumLifeTime);
		alive[i] = true;
	}

	private static Vector3f cross(Vector3f a, Vector3f b) {
		return new Vector3f(a.y * b.z - a.z * b.y, a.z * b.x - a.x * b.z, a.x * b.y - a.y * b.x);
	}

	/** Living particles into model space through the last world transform; dead ones sit at the origin. */
	private void placeVertices() {
		Quaternion toModel = getWorldRotation().inverse();
		Vector3f t = getWorldTranslation();
		Vector3f s = getWorldScale();
		for (int i = 0; i < alive.length; i++) {
			if (alive[i]) {
				Vector3f p = toModel.mult(position[i].subtract(t));
				vertices[i].set(p.x / s.x, p.y / s.y, p.z / s.z);
			} else {
				vertices[i].set(0, 0, 0);
			}
		}
	}

	public void setEmissionDirection(Vector3f emissionDirection) {
		this.emissionDirection = emissionDirection;
	}

	public void setMinimumAngle(float minimumAngle) {
		this.minimumAngle = minimumAngle;
	}

	public void setMaximumAngle(float maximumAngle) {
		this.maximumAngle = maximumAngle;
	}

	public void setMinimumLifeTime(float minimumLifeTime) {
		this.minimumLifeTime = minimumLifeTime;
	}

	public void setMaximumLifeTime(float maximumLifeTime) {
		this.maximumLifeTime = maximumLifeTime;
	}

	public void setInitialVelocity(float initialVelocity) {
		this.initialVelocity = initialVelocity;
	}

	/** 0 stops new emission only; particles already out live on. */
	public void setReleaseRate(int releaseRate) {
		this.releaseRate = releaseRate;
	}

	public void setStartSize(float startSize) {
		this.startSize = startSize;
	}

	public void setEndSize(float endSize) {
		this.endSize = endSize;
	}

	public void setStartColor(ColorRGBA startColor) {
		this.startColor = startColor;
	}

	public void setEndColor(ColorRGBA endColor) {
		this.endColor = endColor;
	}
}

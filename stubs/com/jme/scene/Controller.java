// Stand-in for jMonkeyEngine 1.0 Controller: something a Spatial updates with the frame time. Draws nothing.
package com.jme.scene;

import java.io.Serializable;

public abstract class Controller implements Serializable {
	private static final long serialVersionUID = 1L;

	/** Plays once and stops at the end; 0, the engine's wrap, loops (ParticleController reads 0 as each particle living once). */
	public static final int RT_CLAMP = 2;

	private int repeatType;
	private boolean active = true;
	private float speed = 1;

	/** Advances the controller by time seconds; Spatial.updateWorldData calls it while active. */
	public abstract void update(float time);

	public void setRepeatType(int repeatType) {
		this.repeatType = repeatType;
	}

	public int getRepeatType() {
		return repeatType;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public boolean isActive() {
		return active;
	}

	public void setSpeed(float speed) {
		this.speed = speed;
	}

	public float getSpeed() {
		return speed;
	}
}

// Stand-in for jMonkeyEngine 1.0 Light: base of the lights a LightState holds. Holds settings; draws nothing.
package com.jme.light;

import java.io.Serializable;

import com.jme.renderer.ColorRGBA;

public abstract class Light implements Serializable {
	private static final long serialVersionUID = 1L;

	private ColorRGBA diffuse;
	private ColorRGBA ambient;
	private boolean enabled;

	public void setDiffuse(ColorRGBA diffuse) {
		this.diffuse = diffuse;
	}

	public void setAmbient(ColorRGBA ambient) {
		this.ambient = ambient;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}

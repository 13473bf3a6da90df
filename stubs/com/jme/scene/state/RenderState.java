// Stand-in for jMonkeyEngine 1.0 RenderState: base of the states a spatial carries. Holds settings; draws nothing.
package com.jme.scene.state;

import java.io.Serializable;

public abstract class RenderState implements Serializable {
	private static final long serialVersionUID = 1L;

	public static final int RS_ALPHA = 0;
	public static final int RS_CULL = 1;
	public static final int RS_LIGHT = 2;
	public static final int RS_MATERIAL = 3;
	public static final int RS_TEXTURE = 4;
	public static final int RS_ZBUFFER = 5;
	public static final int RS_MAX = 6;

	// States are on until turned off.
	private boolean enabled = true;

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/** One of the RS_ constants; a spatial holds one state per type. */
	public abstract int getType();
}

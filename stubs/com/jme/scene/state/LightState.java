// Stand-in for jMonkeyEngine 1.0 LightState: the lights that light a subtree. Holds settings; draws nothing.
package com.jme.scene.state;

import java.util.ArrayList;
import java.util.List;

import com.jme.light.Light;

public class LightState extends RenderState {
	private static final long serialVersionUID = 1L;

	private final List<Light> lights = new ArrayList<Light>();

	/** False if the light was already attached. */
	public boolean attach(Light light) {
		if (lights.contains(light)) {
			return false;
		}
		return lights.add(light);
	}

	@Override
	public int getType() {
		return RS_LIGHT;
	}
}

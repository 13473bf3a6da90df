// Stand-in for jMonkeyEngine 1.0 LWJGLJoystick: a Joystick over an LWJGL Controller. Draws nothing.
package com.jme.input.joystick.lwjgl;

import com.jme.input.joystick.Joystick;

import org.lwjgl.input.Controller;

/**
 * Only names and counts are offered; jMonkeyEngine's LWJGLJoystick also reads axis values and
 * button states.
 */
public class LWJGLJoystick implements Joystick {
	private final Controller controller;

	public LWJGLJoystick(Controller controller) {
		this.controller = controller;
	}

	Controller getController() {
		return controller;
	}

	public String getName() {
		return controller.getName();
	}

	public int getButtonCount() {
		return controller.getButtonCount();
	}

	public int getAxisCount() {
		return controller.getAxisCount();
	}

	public String[] getAxisNames() {
		String[] names = new String[controller.getAxisCount()];
		for (int i = 0; i < names.length; i++) {
			names[i] = controller.getAxisName(i);
		}
		return names;
	}

	public int findAxis(String name) {
		for (int i = 0; i < controller.getAxisCount(); i++) {
			if (controller.getAxisName(i).equals(name)) {
				return i;
			}
		}
		return -1;
	}
}

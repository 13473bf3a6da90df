// Stand-in for jMonkeyEngine 1.0 Joystick: one game controller. Draws nothing.
package com.jme.input.joystick;

public interface Joystick {
	String getName();

	int getButtonCount();

	int getAxisCount();

	String[] getAxisNames();

	/** Index of the named axis, or -1. */
	int findAxis(String name);
}

// Stand-in for jMonkeyEngine 1.0 JoystickInputListener: receives controller events. Draws nothing.
package com.jme.input.joystick;

public interface JoystickInputListener {
	void onAxis(Joystick controller, int axis, float axisValue);

	void onButton(Joystick controller, int button, boolean pressed);
}

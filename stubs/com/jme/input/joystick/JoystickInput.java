// Stand-in for jMonkeyEngine 1.0 JoystickInput: the controllers and their listeners. Draws nothing.
package com.jme.input.joystick;

import com.jme.input.joystick.lwjgl.LWJGLJoystickInput;

import java.util.ArrayList;

public abstract class JoystickInput {
	public static final String INPUT_LWJGL = "LWJGL";

	private static JoystickInput instance;

	protected final ArrayList<JoystickInputListener> listeners = new ArrayList<JoystickInputListener>();

	/** INPUT_LWJGL is the only provider, so there is nothing to choose. */
	public static void setProvider(String name) {
	}

	/** Created at the first call, with the provider's implementation. */
	public static JoystickInput get() {
		if (instance == null) {
			instance = new LWJGLJoystickInput();
		}
		return instance;
	}

	public abstract int getJoystickCount();

	public abstract Joystick getJoystick(int index);

	/** Called by BaseGame each frame: reads the controllers and sends their events to the listeners. */
	public abstract void update();

	public void addListener(JoystickInputListener listener) {
		listeners.add(listener);
	}

	public void removeListener(JoystickInputListener listener) {
		listeners.remove(listener);
	}

	public void removeListeners() {
		listeners.clear();
	}

	/** Listeners may add or remove listeners meanwhile; a removed one gets nothing more. */
	protected void fireAxis(Joystick joystick, int axis, float value) {
		for (JoystickInputListener l : new ArrayList<JoystickInputListener>(listeners)) {
			if (listeners.contains(l)) {
				l.onAxis(joystick, axis, value);
			}
		}
	}

	protected void fireButton(Joystick joystick, int button, boolean pressed) {
		for (JoystickInputListener l : new ArrayList<JoystickInputListener>(listeners)) {
			if (listeners.contains(l)) {
				l.onButton(joystick, button, pressed);
			}
		}
	}
}

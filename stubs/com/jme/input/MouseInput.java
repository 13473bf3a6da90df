// Stand-in for jMonkeyEngine 1.0 MouseInput: LWJGL's mouse, in window pixels with y up. Draws nothing.
package com.jme.input;

import org.lwjgl.input.Mouse;

public class MouseInput {
	private static MouseInput mouse;

	public static MouseInput get() {
		if (mouse == null) {
			mouse = new MouseInput();
		}
		return mouse;
	}

	public int getXAbsolute() {
		return Mouse.getX();
	}

	public int getYAbsolute() {
		return Mouse.getY();
	}

	public void setCursorPosition(int x, int y) {
		Mouse.setCursorPosition(x, y);
	}

	public boolean isButtonDown(int button) {
		return Mouse.isButtonDown(button);
	}
}

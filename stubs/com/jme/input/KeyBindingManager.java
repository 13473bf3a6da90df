// Stand-in for jMonkeyEngine 1.0 KeyBindingManager: named commands bound to LWJGL keys. Draws nothing.
package com.jme.input;

import java.util.HashMap;

import org.lwjgl.input.Keyboard;

public class KeyBindingManager {
	private static KeyBindingManager manager;

	/** Command name to its key, and its state this frame and the frame before. */
	private final HashMap<String, Binding> bindings = new HashMap<String, Binding>();

	private static class Binding {
		int key;
		boolean down;
		boolean wasDown;
	}

	public static KeyBindingManager getKeyBindingManager() {
		if (manager == null) {
			manager = new KeyBindingManager();
		}
		return manager;
	}

	/** Binds the command to this key, replacing any earlier key. */
	public void set(String command, int keyCode) {
		Binding b = bindings.get(command);
		if (b == null) {
			b = new Binding();
			bindings.put(command, b);
		}
		b.key = keyCode;
	}

	/**
	 * Called by BaseGame once a frame, right after Display.update(). A key counts as down this
	 * frame if it is held now or was pressed since the last frame (a tap shorter than a frame).
	 */
	public void update() {
		if (!Keyboard.isCreated()) {
			return;
		}
		boolean[] pressed = new boolean[Keyboard.KEYBOARD_SIZE];
		while (Keyboard.next()) {
			if (Keyboard.getEventKeyState()) {
				pressed[Keyboard.getEventKey()] = true;
			}
		}
		for (Binding b : bindings.values()) {
			b.wasDown = b.down;
			b.down = Keyboard.isKeyDown(b.key) || pressed[b.key];
		}
	}

	/** Same as isValidCommand(command, true). */
	public boolean isValidCommand(String command) {
		return isValidCommand(command, true);
	}

	/** True while the key is down; with allowRepeats false, only on the frame it goes down. */
	public boolean isValidCommand(String command, boolean allowRepeats) {
		Binding b = bindings.get(command);
		if (b == null || !b.down) {
			return false;
		}
		return allowRepeats || !b.wasDown;
	}
}

// Stand-in for jMonkeyEngine 1.0 KeyInput: key codes, which are LWJGL's Keyboard codes. Draws nothing.
package com.jme.input;

import org.lwjgl.input.Keyboard;

public class KeyInput {
	public static final int KEY_ESCAPE = Keyboard.KEY_ESCAPE;
	public static final int KEY_RETURN = Keyboard.KEY_RETURN;
	public static final int KEY_SPACE = Keyboard.KEY_SPACE;
	public static final int KEY_W = Keyboard.KEY_W;
	public static final int KEY_A = Keyboard.KEY_A;
	public static final int KEY_S = Keyboard.KEY_S;
	public static final int KEY_D = Keyboard.KEY_D;
	public static final int KEY_C = Keyboard.KEY_C;
}

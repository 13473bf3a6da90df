// Stand-in for jMonkeyEngine 1.0 BaseGame: runs the game loop on a real LWJGL window. Draws nothing.
package com.jme.app;

import com.jme.input.KeyBindingManager;
import com.jme.input.joystick.JoystickInput;
import com.jme.system.DisplaySystem;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.lwjgl.opengl.Display;

public abstract class BaseGame {
	private static final Logger log = Logger.getLogger(BaseGame.class.getName());

	protected DisplaySystem display;
	protected boolean finished;
	/** Kept only: the stand-in never shows a settings dialog. */
	protected int dialogBehaviour;

	public void setDialogBehaviour(int behaviour) {
		dialogBehaviour = behaviour;
	}

	/**
	 * initSystem, initGame, then each frame: pump the window and its input, poll joysticks,
	 * update, render, sleep to 60 frames per second; until finished or the window is closed.
	 */
	public void start() {
		int status = 0;
		try {
			initSystem();
			initGame();
			while (!finished && !Display.isCloseRequested()) {
				// Shows the last frame and reads keyboard, mouse and controllers.
				Display.update();
				KeyBindingManager.getKeyBindingManager().update();
				JoystickInput.get().update();
				update(-1);
				render(-1);
				Display.sync(60);
			}
		} catch (Throwable t) {
			log.log(Level.SEVERE, "game loop failed", t);
			status = 1;
		}
		cleanup();
		Display.destroy();
		System.exit(status);
	}

	protected abstract void update(float interpolation);

	protected abstract void render(float interpolation);

	protected abstract void initSystem();

	protected abstract void initGame();

	protected abstract void reinit();

	protected abstract void cleanup();
}

// Stand-in for jMonkeyEngine 1.0 DisplaySystem: opens a real LWJGL window. Draws nothing.
package com.jme.system;

import com.jme.renderer.Renderer;

import org.lwjgl.LWJGLException;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.DisplayMode;

/**
 * One lazily made shared instance; createWindow picks an LWJGL mode (fullscreen needs an exact
 * size, depth and rate match), creates the window, then the renderer.
 */
public class DisplaySystem {
	private static DisplaySystem system;

	private Renderer renderer;

	public static DisplaySystem getDisplaySystem() {
		if (system == null) {
			system = new DisplaySystem();
		}
		return system;
	}

	/** Sets the LWJGL display mode (so Display.getDisplayMode() answers this size) and creates the window. */
	public void createWindow(int width, int height, int bpp, int freq, boolean fullscreen) {
		try {
			DisplayMode mode = new DisplayMode(width, height);
			if (fullscreen) {
				mode = null;
				for (DisplayMode m : Display.getAvailableDisplayModes()) {
					if (m.getWidth() == width && m.getHeight() == height
							&& m.getBitsPerPixel() == bpp && m.getFrequency() == freq) {
						mode = m;
						break;
					}
				}
				if (mode == null) {
					throw new RuntimeException("no fullscreen mode " + width + "x" + height + "x" + bpp + " @" + freq + "Hz");
				}
			}
			Display.setDisplayMode(mode);
			Display.setFullscreen(fullscreen);
			Display.create();
		} catch (LWJGLException e) {
			throw new RuntimeException("could not create the window", e);
		}
		renderer = new Renderer(width, height);
	}

	public void setTitle(String title) {
		Display.setTitle(title);
	}

	/** Null until createWindow. */
	public Renderer getRenderer() {
		return renderer;
	}
}

// Stand-in for jMonkeyEngine 1.0 Renderer: makes states and cameras, clears the window. Draws nothing.
package com.jme.renderer;

import com.jme.scene.Spatial;
import com.jme.scene.state.AlphaState;
import com.jme.scene.state.CullState;
import com.jme.scene.state.LightState;
import com.jme.scene.state.MaterialState;
import com.jme.scene.state.TextureState;
import com.jme.scene.state.ZBufferState;

import org.lwjgl.opengl.GL11;

/**
 * Stores the window size, a camera and a copy of the background colour, creates new render states
 * and cameras on request, and clears the colour and depth buffers through OpenGL using that
 * colour.
 */
public class Renderer {
	private int width;
	private int height;
	private ColorRGBA backgroundColor = new ColorRGBA(0, 0, 0, 1);
	private Camera camera;

	public Renderer(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public Camera createCamera(int width, int height) {
		return new Camera(width, height);
	}

	public void setCamera(Camera camera) {
		this.camera = camera;
	}

	/** Keeps a copy, so later edits of the shared constant do not change it. */
	public void setBackgroundColor(ColorRGBA color) {
		backgroundColor = color.clone();
	}

	public void clearBuffers() {
		GL11.glClearColor(backgroundColor.r, backgroundColor.g, backgroundColor.b, backgroundColor.a);
		GL11.glClear(GL11.GL_COLOR_BUFFER_BIT | GL11.GL_DEPTH_BUFFER_BIT);
	}

	/** Nothing is drawn. */
	public void draw(Spatial spatial) {
	}

	public AlphaState createAlphaState() {
		return new AlphaState();
	}

	public CullState createCullState() {
		return new CullState();
	}

	public LightState createLightState() {
		return new LightState();
	}

	public MaterialState createMaterialState() {
		return new MaterialState();
	}

	public TextureState createTextureState() {
		return new TextureState();
	}

	public ZBufferState createZBufferState() {
		return new ZBufferState();
	}
}

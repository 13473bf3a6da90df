// Stand-in for jMonkeyEngine 1.0 Text2D: a line of text as a quad in HUD pixels. Draws nothing.
package com.jmex.font2d;

import com.jme.math.Vector3f;
import com.jme.scene.Geometry;

public class Text2D extends Geometry {
	private static final long serialVersionUID = 1L;

	// One character cell at scale 1, in pixels.
	static final float CHAR_WIDTH = 10;
	static final float CHAR_HEIGHT = 16;

	private final String text;

	/** The quad runs from its left edge at the origin to the right along x. HUD queue (4) by default. */
	Text2D(String text) {
		super("text2d");
		this.text = text;
		float width = CHAR_WIDTH * text.length();
		setVertices(new Vector3f[] {
			new Vector3f(0, 0, 0), new Vector3f(width, 0, 0),
			new Vector3f(width, CHAR_HEIGHT, 0), new Vector3f(0, CHAR_HEIGHT, 0) });
		setRenderQueueMode(4);
	}

	public String getText() {
		return text;
	}

	/** Width in the parent's units: characters times cell width times the local x scale. */
	public float getWidth() {
		return CHAR_WIDTH * text.length() * getLocalScale().x;
	}
}

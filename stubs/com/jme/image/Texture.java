// Stand-in for jMonkeyEngine 1.0 Texture: an image and its wrap mode. Holds settings; draws nothing.
package com.jme.image;

import java.awt.image.BufferedImage;
import java.io.Serializable;

public class Texture implements Serializable {
	private static final long serialVersionUID = 1L;

	// Not copied with the scene: a cloned or loaded texture has no image.
	private transient BufferedImage image;
	private int wrap;

	public Texture(BufferedImage image) {
		this.image = image;
	}

	public void setWrap(int wrap) {
		this.wrap = wrap;
	}
}

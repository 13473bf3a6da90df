// Stand-in for jMonkeyEngine 1.0 Font2D: a bitmap font image that texts share. Draws nothing.
package com.jmex.font2d;

import com.jme.scene.state.TextureState;
import com.jme.util.TextureManager;

public class Font2D {
	private final TextureState fontTexture = new TextureState();

	/** path is relative to the classpath root; a missing image leaves the texture empty. */
	public Font2D(String path) {
		fontTexture.setTexture(TextureManager.loadTexture(Font2D.class.getClassLoader().getResource(path), 1, 1));
	}

	/** size and flags are not used: every text uses the font's own cell size. */
	public Text2D createText(String text, float size, int flags) {
		Text2D text2D = new Text2D(text);
		text2D.setRenderState(fontTexture);
		return text2D;
	}
}

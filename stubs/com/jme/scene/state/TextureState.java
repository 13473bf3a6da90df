// Stand-in for jMonkeyEngine 1.0 TextureState: the texture of a subtree (may be null). Holds settings; draws nothing.
package com.jme.scene.state;

import com.jme.image.Texture;

public class TextureState extends RenderState {
	private static final long serialVersionUID = 1L;

	private Texture texture;

	public void setTexture(Texture texture) {
		this.texture = texture;
	}

	@Override
	public int getType() {
		return RS_TEXTURE;
	}
}

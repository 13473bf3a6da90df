// Stand-in for jMonkeyEngine 1.0 CullState: face-culling setting. Holds settings; draws nothing.
package com.jme.scene.state;

public class CullState extends RenderState {
	private static final long serialVersionUID = 1L;

	private int cullMode;

	public void setCullMode(int cullMode) {
		this.cullMode = cullMode;
	}

	@Override
	public int getType() {
		return RS_CULL;
	}
}

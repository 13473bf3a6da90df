// Stand-in for jMonkeyEngine 1.0 ZBufferState: depth-buffer settings. Holds settings; draws nothing.
package com.jme.scene.state;

public class ZBufferState extends RenderState {
	private static final long serialVersionUID = 1L;

	private boolean writable = true;

	public void setWritable(boolean writable) {
		this.writable = writable;
	}

	@Override
	public int getType() {
		return RS_ZBUFFER;
	}
}

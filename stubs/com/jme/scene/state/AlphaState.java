// Stand-in for jMonkeyEngine 1.0 AlphaState: blending and alpha-test settings. Holds settings; draws nothing.
package com.jme.scene.state;

public class AlphaState extends RenderState {
	private static final long serialVersionUID = 1L;

	// The values the game uses in these roles (source 4, destination 5, test 7).
	public static final int SB_SRC_ALPHA = 4;
	public static final int DB_ONE_MINUS_SRC_ALPHA = 5;
	public static final int TF_GREATER = 7;

	private boolean blendEnabled;
	private int srcFunction;
	private int dstFunction;
	private boolean testEnabled;
	private int testFunction;

	public void setBlendEnabled(boolean blendEnabled) {
		this.blendEnabled = blendEnabled;
	}

	public void setSrcFunction(int srcFunction) {
		this.srcFunction = srcFunction;
	}

	public void setDstFunction(int dstFunction) {
		this.dstFunction = dstFunction;
	}

	public void setTestEnabled(boolean testEnabled) {
		this.testEnabled = testEnabled;
	}

	public void setTestFunction(int testFunction) {
		this.testFunction = testFunction;
	}

	@Override
	public int getType() {
		return RS_ALPHA;
	}
}

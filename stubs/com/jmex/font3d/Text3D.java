// Stand-in for jMonkeyEngine 1.0 Text3D: a spatial for 3D text (the game never builds one). Draws nothing.
package com.jmex.font3d;

import com.jme.scene.Node;

public class Text3D extends Node {
	private static final long serialVersionUID = 1L;
}

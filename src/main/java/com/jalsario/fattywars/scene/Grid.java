package com.jalsario.fattywars.scene;

import com.jme.math.Vector3f;
import com.jme.renderer.ColorRGBA;
import com.jme.scene.Line;
import com.jme.scene.Node;

/**
 * A standard grid starting at the origin
 */
public class Grid extends Node {

	private static final long serialVersionUID = 1L;

	/**
	 * 
	 * @param num
	 *            how many cells across, only squares supported at this time
	 * @param spacing
	 *            the spacing between cells
	 * @param do3d
	 *            whether to fill the grid along z as well
	 */
	public Grid(int num, float spacing, boolean do3d) {
		// Every line below is attached as a child of this node.
		super("grid");

		// num + 1 lines per axis close the num cells: num 4 and spacing 2 give lines at 0, 2, 4,
		// 6 and 8, each 8 long.
		float length = num * spacing;

		// Draw lines along z (3d only)
		if (do3d) {
			for (int i = 0; i <= num; i++) {
				for (int j = 0; j <= num; j++) {
					makeLine("z" + i + "," + j, new Vector3f(i * spacing, j
							* spacing, 0), new Vector3f(i * spacing, j
							* spacing, length), ColorRGBA.green);
				}
			}
		}

		// Draw horizontal grid lines along x
		for (int i = 0; i <= num; i++) {
			// In 2d only the z = 0 layer is drawn.
			for (int j = 0; j <= (do3d ? num : 0); j++) {
				makeLine("x" + i + "," + j, new Vector3f(0, i * spacing, j
						* spacing), new Vector3f(length, i * spacing, j
						* spacing), ColorRGBA.white);
			}
		}

		// Draw vertical grid lines along y
		for (int i = 0; i <= num; i++) {
			for (int j = 0; j <= (do3d ? num : 0); j++) {
				makeLine("y" + i + "," + j, new Vector3f(i * spacing, 0, j
						* spacing), new Vector3f(i * spacing, length, j
						* spacing), ColorRGBA.orange);
			}
		}

	}

	protected void makeLine(String name, Vector3f v1, Vector3f v2,
			ColorRGBA color) {
		// Both vertices get the same color, so each line is one solid color.
		attachChild(new Line(name, new Vector3f[] { v1, v2 }, null, new ColorRGBA[] {
				color, color }, null));
	}
}

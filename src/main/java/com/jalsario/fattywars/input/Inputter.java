/*
 * Contract for anything that drives a fatty each frame, whether a player device or an AI.
 */
package com.jalsario.fattywars.input;

import com.jalsario.fattywars.scene.Fatty;

public interface Inputter {
	public void update(float interpolation);
	public void setFatty(Fatty f);
	public Fatty getFatty();
}

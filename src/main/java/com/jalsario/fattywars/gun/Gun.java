/*
 * Base class for a fatty's weapon: subclasses implement fire, may override update each frame, and
 * read the shared level and the owner's cached radius.
 */
package com.jalsario.fattywars.gun;

import com.jme.math.Vector3f;
import com.jmex.font3d.Text3D;
import com.jalsario.fattywars.scene.Fatty;
import com.jalsario.fattywars.util.FontManager;

import java.util.logging.Logger;

public abstract class Gun {
	private static final Logger log = Logger.getLogger(Gun.class.getName());
	protected int level = 0;
	protected Fatty fatty;
	protected FontManager fontManager = FontManager.getInstance();
	protected Text3D text;
	/**
	 * Cached from the owner's size in setFatty so shots start at its surface.
	 */
	protected float fattyRadius;

	public Gun() {}
	
	abstract public void fire(Vector3f direction);
	
	public void update(float interpolation) {}
	
	public void cleanGun() {
		if (text != null) {
			text.removeFromParent();
			text = null;
		}
	}
	
	public void updateFattyRadius() {
		fattyRadius = fatty.getSize();
	}

	public int getLevel() {
		return level;
	}

	/**
	 * Caps the level at 9 and redraws the owner's weapon bar, so a fatty must be set first.
	 */
	public void setLevel(int level) {
		this.level = level;
		if (this.level > 9) {
			this.level = 9;
		}
		fatty.getWeaponLevelBar().update();
	}

	public void updateText() {
		
	}
	
	public Fatty getFatty() {
		return fatty;
	}

	public void setFatty(Fatty fatty) {
		this.fatty = fatty;
		updateFattyRadius();
	}
	
}

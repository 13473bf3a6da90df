package com.jalsario.fattywars.powerup;

import com.jme.renderer.ColorRGBA;
import com.jalsario.fattywars.gun.Gun;
import com.jalsario.fattywars.scene.Fatty;

// Powerup class that replaces the current gun with a new one at the next level
public abstract class PowerupGun extends Powerup {
	public PowerupGun() { }
	public PowerupGun(String objFile, ColorRGBA color) {
		super(objFile, color);
	}
	public abstract Gun newGun();
	/**
	 * The old gun is cleaned, then replaced. The new gun's level is the old level plus one, so
	 * level 2 becomes 3.
	 */
	@Override public void onPickup(Fatty pickerUpper) {
		pickerUpper.getGun().cleanGun();
		int level = pickerUpper.getGun().getLevel() + 1;
		Gun gun = newGun();
		pickerUpper.setGun(gun);
		gun.setLevel(level);
	}
}

/*
 * Gun powerup drawn from missile3.obj in red; on pickup, PowerupGun's logic replaces the holder's
 * gun with a GunMissile one level above the previous gun.
 */
package com.jalsario.fattywars.powerup;

import com.jme.renderer.ColorRGBA;
import com.jalsario.fattywars.gun.Gun;
import com.jalsario.fattywars.gun.GunMissile;

import java.util.logging.Logger;

public class PowerupMissile extends PowerupGun {
	private static final Logger log = Logger.getLogger(PowerupMissile.class.getName());

	public PowerupMissile() {
		super("missile3.obj", ColorRGBA.red);
	}
	@Override public Gun newGun() {
		return new GunMissile();
	}
}

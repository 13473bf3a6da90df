/*
 * Gun powerup drawn from homing2.obj in orange; on pickup, PowerupGun's logic replaces the
 * holder's gun with a GunGuided one level above the previous gun.
 */
package com.jalsario.fattywars.powerup;

import com.jme.renderer.ColorRGBA;
import com.jalsario.fattywars.gun.Gun;
import com.jalsario.fattywars.gun.GunGuided;

import java.util.logging.Logger;

public class PowerupGuided extends PowerupGun {
	private static final Logger log = Logger.getLogger(PowerupGuided.class.getName());

	public PowerupGuided() {
		super("homing2.obj", ColorRGBA.orange);
	}
	@Override public Gun newGun() {
		return new GunGuided();
	}
}

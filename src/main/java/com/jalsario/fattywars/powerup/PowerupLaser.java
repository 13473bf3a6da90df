/*
 * Gun powerup drawn from laser2.obj in green; pickup swaps in a GunLaser one level higher.
 */
package com.jalsario.fattywars.powerup;

import com.jme.renderer.ColorRGBA;
import com.jalsario.fattywars.gun.Gun;
import com.jalsario.fattywars.gun.GunLaser;

public class PowerupLaser extends PowerupGun {
	public PowerupLaser() {
		super("laser2.obj", ColorRGBA.green);
	}
	@Override public Gun newGun() {
		return new GunLaser();
	}
}

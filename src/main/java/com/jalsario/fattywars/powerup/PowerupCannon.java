/*
 * Gun powerup drawn from cannon2.obj in blue; pickup swaps in a GunCannon one level higher.
 */
package com.jalsario.fattywars.powerup;

import com.jme.renderer.ColorRGBA;
import com.jalsario.fattywars.gun.Gun;
import com.jalsario.fattywars.gun.GunCannon;

public class PowerupCannon extends PowerupGun {
	public PowerupCannon() {
		super("cannon2.obj", ColorRGBA.blue);
	}
	@Override public Gun newGun() {
		return new GunCannon();
	}
}

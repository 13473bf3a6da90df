/*
 * Gun powerup drawn from fowlingpiece2.obj in yellow; pickup swaps in a GunFowlingPiece one level
 * above the previous gun.
 */
package com.jalsario.fattywars.powerup;

import com.jme.renderer.ColorRGBA;
import com.jalsario.fattywars.gun.Gun;
import com.jalsario.fattywars.gun.GunFowlingPiece;

public class PowerupFowlingPiece extends PowerupGun {
	public PowerupFowlingPiece() {
		super("fowlingpiece2.obj", ColorRGBA.yellow);
	}
	@Override public Gun newGun() {
		return new GunFowlingPiece();
	}
}

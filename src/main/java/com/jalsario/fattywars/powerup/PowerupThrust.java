/*
 * Gray powerup drawn from speedup2.obj that multiplies the picker's thrust factor by 1.1 on each
 * pickup, so repeated pickups compound: 1.0 becomes 1.1, then 1.21.
 */
package com.jalsario.fattywars.powerup;

import com.jme.renderer.ColorRGBA;
import com.jalsario.fattywars.scene.Fatty;

import java.util.logging.Logger;

public class PowerupThrust extends Powerup {
	private Logger log = Logger.getLogger(this.getClass().getName());
	
	public PowerupThrust() {
		super("speedup2.obj", ColorRGBA.gray);
	}
	
	@Override
	public void onPickup(Fatty pickerUpper) {
		pickerUpper.setThrustFactor(pickerUpper.getThrustFactor() * 1.1f);
		log.fine("thrustFactor now: " + pickerUpper.getThrustFactor());
	}
}

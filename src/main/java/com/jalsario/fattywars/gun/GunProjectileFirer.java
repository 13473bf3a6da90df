/*
 * Base for guns with a per-gun fire cooldown measured on one shared timer.
 */
package com.jalsario.fattywars.gun;

import com.jme.util.Timer;

public abstract class GunProjectileFirer extends Gun {
	protected static Timer timer = Timer.getTimer();
	protected float lastTimeFired = 0f;

	public abstract Projectile newProjectile();
}

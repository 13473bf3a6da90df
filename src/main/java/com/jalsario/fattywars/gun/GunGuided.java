/*
 * Fires one guided projectile at most every 0.22 seconds with a random spread and a zero-damage
 * explosion setting, and thrusts the shooter backwards.
 */
package com.jalsario.fattywars.gun;

import com.jme.math.FastMath;
import com.jme.math.Vector3f;
import com.jalsario.fattywars.sound.SoundManager;
import com.jalsario.fattywars.util.Vectors;

public class GunGuided extends GunProjectileFirer {

	public Projectile newProjectile() {
		return new ProjectileGuided(fatty);
	}

	@Override
	public void fire(Vector3f _velocity) {
		Vector3f velocity = _velocity.clone();
		float now = timer.getTimeInSeconds();
		if (now - lastTimeFired > 0.22f) {
			lastTimeFired = now;
			ProjectileGuided p = new ProjectileGuided(fatty);
			// Level 9 gives damage 9 and size 0.195; level 0 gives 5 and 0.15.
			int damage = 5 + (int) (this.level * 0.5);
			float mass = 0.0f;
			float size = this.level * 0.005f + 0.15f;
			Vector3f startLocation = fatty.getFattyNode().getLocalTranslation().add(
			        _velocity.clone().normalizeLocal().multLocal(fattyRadius));
			// Rotates the aim by a random offset between -0.3 and 0.3.
			velocity = Vectors.utilRotateVector(velocity,0.3f - 0.6f * FastMath.nextRandomFloat());
			p.setInitial(velocity, fatty.getVelocity(), startLocation, damage, mass, size);
			int explosionDamage = 0;
			float explosionMass = 0.1f;
			float explosionSize = 0.5f;
			p.setExplosion(explosionDamage, explosionMass, explosionSize);
			fatty.getProjectileManager().addProjectile(p);
			// Recoil scales with the projectile's reported mass.
			fatty.thrust(velocity.negate().mult(p.getMass()), 1f);
			SoundManager.getInstance().playSound(4);
		}
	}
}

/*
 * Fires a missile at most every 1.5 seconds and configures its impact, explosion and shrapnel
 * behaviour from the gun's level before handing it to the shooter's projectile manager.
 */
package com.jalsario.fattywars.gun;

import com.jme.math.Vector3f;
import com.jalsario.fattywars.sound.SoundManager;

public class GunMissile extends GunProjectileFirer {

	public Projectile newProjectile() {
		return new ProjectileMissile(fatty);
	}

	@Override
	public void fire(Vector3f _velocity) {
		Vector3f velocity = _velocity.clone();
		float now = timer.getTimeInSeconds();
		if (now - lastTimeFired > 1.5f) {
			lastTimeFired = now;
			// Only vectors longer than 1 are normalized, so a shorter aim vector keeps its smaller
			// speed.
			if (velocity.lengthSquared() > 1) {
				velocity.normalizeLocal();
			}
			ProjectileMissile p = new ProjectileMissile(fatty);
			float missileMass = 0.0f;
			// Integer arithmetic: level 9 gives impact damage 19, explosion damage 38 and shrapnel
			// damage 6.
			int impactDamage = 10 + (10 * level / 10);
			float missileSize = 0.5f + (0.25f * (level / 10));
			Vector3f startLocation = fatty.getFattyNode().getLocalTranslation().add(
			        _velocity.clone().normalizeLocal().multLocal(fattyRadius));
			p.setInitial(velocity, fatty.getVelocity(), startLocation, impactDamage, missileMass, missileSize);
			int explosionDamage = 20 + (20 * level / 10);
			float explosionMass = 0.1f;
			float explosionSize = 2f;
			p.setExplosion(explosionDamage, explosionMass, explosionSize);
			int shrapnelDamage = 5 + (int) (this.level * 0.2);
			float shrapnelMass = 0.01f;
			float shrapnelSize = 0.4f + (0.1f * (level / 10));
			int maxShrapnel = 10;
			int maxSecondaryShrapnel = 5;
			float shrapnelChance = 1.0f;
			float secondaryShrapnelChance = 0.75f;
			float clusterChance = 1.0f;
			float clusterReduction = 0.3f + (0.3f * (level / 10));
			float shrapnelExplosionChance = 0.75f;
			int secondaryExplosionDamage = 10;
			float secondaryExplosionMass = 0.05f;
			float secondaryExplosionSize = 1.5f;
			float time_to_live = 0.15f;
			p.setShrapnel(shrapnelDamage, shrapnelMass, shrapnelSize, maxShrapnel, maxSecondaryShrapnel, shrapnelChance,
			        secondaryShrapnelChance, clusterChance, clusterReduction, shrapnelExplosionChance,
			        secondaryExplosionDamage, secondaryExplosionMass, secondaryExplosionSize, time_to_live);
			// Unlike the cannon, no recoil is applied to the shooter.
			fatty.getProjectileManager().addProjectile(p);
			SoundManager.getInstance().playSound(2);
		}
	}
}

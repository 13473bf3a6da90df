/*
 * Cannon that fires one bullet per call at most every 0.15 seconds, scaling speed, size and damage
 * with level and pushing the shooter back.
 */
package com.jalsario.fattywars.gun;

import com.jme.math.Vector3f;
import com.jalsario.fattywars.scene.FattyManager;
import com.jalsario.fattywars.sound.SoundManager;

import java.util.logging.Logger;

public class GunCannon extends GunProjectileFirer {
	private Logger log = Logger.getLogger(this.getClass().getName());

	public Projectile newProjectile() {
		return new ProjectileBullet();
	}

	@Override
	public void fire(Vector3f _direction) {
		float now = timer.getTimeInSeconds();
		if (now - lastTimeFired > 0.15f) {
			lastTimeFired = now;
			Projectile p = newProjectile();
			// Level 0 gives speed factor 1.4, size 0.2 and damage 10; level 9 gives 1.9, 0.3 and
			// 20.
			Vector3f vel = _direction.clone().multLocal(1.4f + 0.5f * (level / 9f));
			float siz = 0.2f + 0.1f * (level / 9f);  // ammo size
			float mass = 0.1f;
			float kickBackDampening = 1.5f;
			int dam = (int) (10 + 10 * (level / 9f));
			Vector3f startLocation = fatty.getFattyNode().getLocalTranslation().add(_direction.clone().multLocal(fattyRadius));
			p.setInitial(vel, fatty.getVelocity(), startLocation, dam, mass, siz);
			fatty.getProjectileManager().addProjectile(p);
			// Recoil: the shooter is bounced by the reversed bullet velocity, weakened by dividing
			// the bullet's mass by the dampening.
			fatty.setVelocity(FattyManager.impactBounceFatty(fatty, fatty.getFattyNode().getLocalTranslation()
			        .add(vel), vel.negate().mult(p.speedFactor), p.getMass() / kickBackDampening));
			SoundManager.getInstance().playSound(6);
		}
	}
}

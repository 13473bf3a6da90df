/*
 * Spread weapon that, at most every 0.75 seconds, fires a fan of ProjectileShrink pellets and
 * applies one recoil bounce per pellet.
 */
package com.jalsario.fattywars.gun;

import com.jme.math.Vector3f;
import com.jalsario.fattywars.scene.FattyManager;
import com.jalsario.fattywars.sound.SoundManager;
import com.jalsario.fattywars.util.Vectors;

import java.util.logging.Logger;

public class GunFowlingPiece extends GunProjectileFirer {
	private Logger log = Logger.getLogger(this.getClass().getName());

	public Projectile newProjectile() {
		return new ProjectileShrink();
	}

	@Override
	public void fire(Vector3f _direction) {
		float now = timer.getTimeInSeconds();
		if (now - lastTimeFired > 0.75f) {
			lastTimeFired = now;
			int sf = 0;
			Vector3f vel = _direction.clone().multLocal(1.4f + 0.5f * (level / 9f));
			float siz = 1f + 0.5f * (level / 9);  // ammo size
			float kickBackDampening = 3f;
			int dam = (int) (6 + 6 * (level / 9f));
			float mass = 0.1f;
			Vector3f startLocation = fatty.getFattyNode().getLocalTranslation().add(_direction.multLocal(fattyRadius));
				// Spreads pellets over rotation offsets from -0.2 to about 0.2; the step
				// 0.1/(0.2*level+1) gives 5 pellets at level 0 and about a dozen at level 9.
				for (float i = -0.2f; i < 0.21f; i += (0.1f/(0.2 * level + 1))) {
					Projectile p = newProjectile();
					p.setInitial(Vectors.utilRotateVector(vel,i), fatty.getVelocity(), startLocation, dam, mass, siz);
					fatty.getProjectileManager().addProjectile(p);
					sf = p.speedFactor;
				}
			// Repeats the same count so recoil grows with the number of pellets, using the speed
			// factor of the last pellet.
			for (float i = -0.2f; i < 0.21f; i += (0.1f/(0.2 * level + 1))) {
				fatty.setVelocity(FattyManager.impactBounceFatty(fatty, fatty.getFattyNode().getLocalTranslation().add(vel), 
						vel.negate().mult(sf), mass / kickBackDampening));
			}
			SoundManager.getInstance().playSound(5);
		}
	}
}

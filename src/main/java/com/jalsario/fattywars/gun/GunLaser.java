/*
 * Continuous beam weapon: each fire call, at most every 0.03 seconds, ray-casts from the shooter,
 * damages the first living enemy fatty it reaches before any asteroid or bunker, and redraws a
 * beam box stretched to the hit distance. The beam hangs off a laser node attached to the
 * shooter's node and is coloured from the player's colour; update removes it once firing has
 * paused for over 0.1 seconds. setFatty must run before fire, since it supplies the colour and
 * radius.
 */
package com.jalsario.fattywars.gun;

import com.jme.intersection.TrianglePickResults;
import com.jme.math.Ray;
import com.jme.math.Vector3f;
import com.jme.renderer.ColorRGBA;
import com.jme.scene.Node;
import com.jme.scene.Spatial;
import com.jme.scene.shape.Box;
import com.jme.scene.state.MaterialState;
import com.jme.system.DisplaySystem;
import com.jmex.effects.particles.ParticleMesh;
import com.jalsario.fattywars.GameRunner;
import com.jalsario.fattywars.menus.GameSettings;
import com.jalsario.fattywars.scene.Asteroid;
import com.jalsario.fattywars.scene.AsteroidManager;
import com.jalsario.fattywars.scene.EffectsManager;
import com.jalsario.fattywars.scene.Fatty;
import com.jalsario.fattywars.scene.FattyManager;
import com.jalsario.fattywars.sound.SoundManager;
import com.jalsario.fattywars.util.Vectors;

import java.util.logging.Logger;

public class GunLaser extends GunProjectileFirer {
	private Logger log = Logger.getLogger(this.getClass().getName());
	private TrianglePickResults results = new TrianglePickResults();
	private Ray poker;
	private Box beam;
	private Node laserNode;
	/**
	 * Index of the fatty hit in the current ray cast, or -1 when none is pending.
	 */
	private int fattyNumber = -1;
	private ColorRGBA laserColor;
	/**
	 * Beam length used when nothing is hit, and the starting value for every nearest-hit search.
	 */
	private float maxDistance = 10000f;
	private int soundChannel;
	private boolean soundIsPlaying = false;
	private boolean hasFired = false;
	protected GameSettings gameSettings;

	public GunLaser() {
		this.laserNode = new Node("laser");
		this.gameSettings = GameSettings.getInstance();
	}
	
	public void setFatty(Fatty fatty) {
		super.setFatty(fatty);
		setLaserColor(fatty.getPlayerColor());
	}

	public Projectile newProjectile() {
		return new ProjectileBullet();
	}

	@Override
	public void fire(Vector3f _velocity) {
		Vector3f velocity = _velocity.clone();
		float now = timer.getTimeInSeconds();
		if (now - lastTimeFired > 0.03f) {
			lastTimeFired = now;
			
			velocity.normalizeLocal();
			// The ray direction has length 2 for picking, and is normalized again before rotating
			// the node.
			velocity.multLocal(2f);
			
			float targetDistance = getDistanceToHitFatty(velocity);
			
			if (beam == null) {
				beam = new Box ("beam", new Vector3f (0,-0.5f,0), new Vector3f (1,0.5f,1));
			}
			if (beam != null) {
				beam.removeFromParent();
				beam = null;
				beam = new Box ("beam", new Vector3f (0,-0.5f,0), new Vector3f (1,0.5f,1));
			}
			// The box spans 0 to 1 along x, so scaling x by the distance sets the beam's length;
			// thickness is 0.15 at level 0 and 0.24 at level 9.
			beam.setLocalScale(new Vector3f (targetDistance,0.15f + 0.1f * (level/10f),0f));
			
			if (targetDistance < maxDistance) {
				ParticleMesh spark = EffectsManager.getInstance().getSparkFactory().spawnSpark();
				spark.setLocalTranslation(new Vector3f(targetDistance, 0, 0));
				laserNode.attachChild(spark);
				spark.forceRespawn();
			}
			
			// Turns the laser node from the x axis toward the firing direction, which orients both
			// beam and spark.
			Vectors.utilRotateFromRightWithQuaternion(laserNode, velocity.normalizeLocal());
			
			// Dims the player colour to 90 percent before applying it.
			ColorRGBA levelLaserColor = laserColor.clone().multLocal(0.9f);
			setColor(levelLaserColor);

			laserNode.attachChild(beam);
			fatty.getFattyNode().attachChild(laserNode);
			hasFired  = true;
		}
	}
	
	public void update(float interpolation) {
		float now = timer.getTimeInSeconds();
		// Removes the beam once no fire call has refreshed it for 0.1 seconds.
		if (now - lastTimeFired > 0.1f && hasFired) {
			killBeam();
		}
    }
	
	private void setLaserColor (ColorRGBA playerColor) {
		laserColor = playerColor;
	}
	
	@Override
	public void cleanGun() {
		super.cleanGun();
		killBeam();
    }
	
	public void killBeam() {
		if (beam != null) {
			beam.removeFromParent();
			beam = null;
		}
	}
	
	public float getDistanceToHitFatty (Vector3f velocity) {
		poker = new Ray(fatty.getFattyNode().getLocalTranslation(), velocity);
		results.setCheckDistance(true);
		results.clear();
		float distanceToHit = maxDistance;
		float nearestFattyHit = maxDistance;
		float nearestBunkerHit = maxDistance;
		float nearestAsteroidHit = maxDistance;
		float closestHit;
		
		// Did we hit a fatty?
		for (Fatty f : FattyManager.getInstance().getFatties()) {
			if (f != fatty && !f.isDead()) {
				f.getShield().getSpatial().findPick(poker, results);
				if (results.getNumber() > 0) {
					closestHit = results.getPickData(0).getDistance();
					if (closestHit < distanceToHit) {
						distanceToHit = closestHit;
						nearestFattyHit = closestHit;
						// The hit fatty's index is read from the name of the hit mesh's
						// grandparent node, from the tenth character on.
						String nodeName = results.getPickData(0).getTargetMesh().getParentGeom().getParent().getName();
						fattyNumber = Integer.parseInt(nodeName.substring(9));
					}
				}
			}
		}
		
		// Did we hit an asteroid?
		for (Asteroid a : AsteroidManager.getInstance().getAsteroids()) {
			a.getSpatial().findPick(poker, results);
			if (results.getNumber() > 0) {
				closestHit = results.getPickData(0).getDistance();
				if (closestHit < distanceToHit) {
					distanceToHit = closestHit;
					nearestAsteroidHit = closestHit;
				}
			}
		}
		
		// Did we hit a bunker?
		if ("Bunkers".equals(gameSettings.getMap())) {
			for (Spatial s : GameRunner.getInstance().getBunkers().getChildren()) {
				s.findPick(poker, results);
				if (results.getNumber() > 0) {
					closestHit = results.getPickData(0).getDistance();
					if (closestHit < distanceToHit) {
						distanceToHit = closestHit;
						nearestBunkerHit = closestHit;
					}
				}
			}
		}
		
		// Damage applies only when a fatty is strictly closer than any asteroid or bunker hit;
		// each shot takes 1.2 health at level 0 and 2.4 at level 9.
		if (distanceToHit < maxDistance && nearestFattyHit < nearestBunkerHit && nearestFattyHit < nearestAsteroidHit) {
			SoundManager.getInstance().playSound(10);
			if (fattyNumber != -1) {
				FattyManager.getInstance().getFatty(fattyNumber).addToHealth(-1.2f -1.2f * level /9, fatty);
				fattyNumber = -1;
			}
		}
		
		return distanceToHit;
    }

	public void setColor(ColorRGBA color) {
		// Builds a fresh material with no shininess and equal diffuse and ambient colour, and
		// applies it to the whole laser node.
		MaterialState materialState = DisplaySystem.getDisplaySystem().getRenderer().createMaterialState();
		materialState.setDiffuse(color);
		materialState.setAmbient(color);
		materialState.setShininess(0);
		materialState.setEnabled(true);
		laserNode.setRenderState(materialState);
		laserNode.updateRenderState();
	}
}

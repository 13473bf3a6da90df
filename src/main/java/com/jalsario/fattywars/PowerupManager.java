/*
 * Singleton that spawns a random powerup at intervals, places it at an empty spot, attaches it
 * under a shared scene node and updates every live powerup each frame. update drives spawning,
 * addPowerup builds and registers one powerup, and remove detaches it from the scene and the list.
 * newInstance discards the old singleton, so callers holding the previous instance keep a separate
 * node and list.
 */
package com.jalsario.fattywars;

import com.jme.scene.Node;
import com.jme.util.Timer;
import com.jalsario.fattywars.powerup.Powerup;
import com.jalsario.fattywars.powerup.PowerupCannon;
import com.jalsario.fattywars.powerup.PowerupFowlingPiece;
import com.jalsario.fattywars.powerup.PowerupGuided;
import com.jalsario.fattywars.powerup.PowerupLaser;
import com.jalsario.fattywars.powerup.PowerupMissile;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Random;
import java.util.logging.Level;
import java.util.logging.Logger;

public class PowerupManager {
	private Logger log = Logger.getLogger(this.getClass().getName());
	protected static PowerupManager self;
	public Node node;
	public Collection<Powerup> powerups;
	protected Random random;
	protected Timer timer;
	/**
	 * Timer value after which the next spawn happens; since it starts at zero, the first update
	 * spawns at once.
	 */
	protected long nextTimeToSpawn;

	protected PowerupManager() {
		this.node = new Node("powerups");
		this.powerups = new ArrayList<Powerup>();
		this.random = new Random();
		this.timer = Timer.getTimer();
	}
	
	/**
	 * This method returns the unique instance of this singleton.
	 * 
	 * @return The unique instance.
	 */
	public static PowerupManager getInstance() {
		if (self == null) {
			self = new PowerupManager();
		}
		return self;
	}

	/**
	 * This method creates and returns a new instance of this singleton.
	 * 
	 * @return The new instance.
	 */
	public static PowerupManager newInstance() {
		self = null;
		return getInstance();
	}

	public void update(float interpolation) {
		if (timer.getTime() > nextTimeToSpawn) {
			addPowerup();
			// The next spawn is 0 to 4999 timer units away, so the gap is random rather than
			// fixed.
			nextTimeToSpawn = timer.getTime() + random.nextInt(5000);
		}
		for (Powerup p : powerups) {
			p.update(interpolation);
		}
	}

	public void addPowerup() {
		if(log.isLoggable(Level.FINE)) {
			log.fine("adding powerup");
		}
		// nextInt(5) returns 0 to 4, picking each of the five powerup kinds with equal chance.
		int type = random.nextInt(5);
		Powerup up;
		switch (type) {
		case 0:
			up = new PowerupCannon();
			break;
		case 1:
			up = new PowerupFowlingPiece();
			break;
		case 2:
			up = new PowerupMissile();
			break;
		case 3:
			up = new PowerupGuided();
			break;
		case 4:
			up = new PowerupLaser();
			break;
		default:
			up = new PowerupGuided();
			break;
		}
		GameRunner.getInstance().spawnToEmptyLocation(up.getSpatial(), up.getSpatial());
		node.attachChild(up.getSpatial());
		powerups.add(up);
	}

	public void remove(Powerup powerup) {
		powerup.getSpatial().removeFromParent();
		powerups.remove(powerup);
	}

	public Node getNode() {
		return node;
	}

}

package com.jalsario.fattywars.scene;

import com.jme.math.Vector3f;
import com.jme.renderer.ColorRGBA;
import com.jme.scene.Line;
import com.jme.scene.Node;
import com.jme.scene.shape.Sphere;
import com.jme.scene.state.MaterialState;
import com.jme.system.DisplaySystem;
import com.jme.util.Timer;
import com.jmex.effects.particles.ParticleMesh;
import com.jalsario.fattywars.GameRunner;
import com.jalsario.fattywars.gun.Gun;
import com.jalsario.fattywars.sound.SoundManager;

import java.util.logging.Logger;

/**
 * Represents a player ship in the Fatty Wars 3d world
 */
public class Fatty {

	private Logger log = Logger.getLogger(this.getClass().getName());

	/**
	 * The maximum speed of the Fatty
	 */
	protected float maxSpeed = 18;

	/**
	 * The positive scaling factor at which the fatty can be thrusted
	 */
	protected float thrustFactor = 40;

	/**
	 * The scaling factor at which the fatty's speed decreases in the absence of
	 * thrust
	 */
	protected static float frictionCoeff = .2f;

	/**
	 * The current velocity vector of the fatty
	 */
	protected Vector3f velocity = new Vector3f();

	/**
	 * Set to the thrust vector applied in the last update, if any.
	 * 
	 * A null value is interpreted as meaning "no thrust since last update()
	 * call"
	 */
	protected Vector3f thrustLastIteration = null;

	/**
	 * The mass of the fatty
	 */
	protected float mass;

	/**
	 * The node that holds all the Fatty graphics and related classes
	 */
	protected Node fattyNode;

	/**
	 * The color selected by the player at startup
	 */
	protected ColorRGBA playerColor;

	/**
	 * The geometry for the Fatty
	 */
	protected Sphere fatty;

	/**
	 * The shield that protects the Fatty
	 */
	protected Shield shieldDefault;

	/**
	 * The sound manager to play sounds
	 */
	protected SoundManager soundManager;

	/**
	 * The fatty manager that created this fatty
	 */
	protected FattyManager fattyManager;

	/**
	 * The unique number for this fatty
	 */
	protected int playerNumber;

	/**
	 * The current hit points
	 */
	protected int health = 100;

	/**
	 * The max hit points for this Fatty
	 */
	protected int maxHealth = 100;

	/**
	 * The number of Fatties this player has killed
	 */
	protected int kills = 0;

	/**
	 * The number of times this player has died
	 */
	protected int deaths = 0;

	/**
	 * Whether dead or not yet
	 */
	protected boolean dead = false;

	/**
	 * The hit points bar updated as this player takes damage
	 */
	protected HitPointsBar hpBar;

	/**
	 * The weapon level bar updated as this player gains levels
	 */
	protected WeaponLevelBar weaponLevelBar;

	/**
	 * The manager that handles all projectiles launched by this fatty
	 */
	protected ProjectileManager projectileManager = new ProjectileManager();

	/**
	 * Whether fatty flashes white and cannot be damaged after spawning
	 */
	protected boolean invulnerable = false;

	/**
	 * When fatty gets a kill, this is multiplied by current size to make new
	 * size
	 */
	protected float fatteningRatio = 1.1f;

	/**
	 * Max allowed size of player fatty
	 */
	protected float maxSize = 4f;

	/**
	 * Min allowed size of player fatty
	 */
	protected float minSize = .6f;

	/**
	 * Projectile gun that fires at level appropriate rate/amount...see Gun
	 */
	protected Gun gun;

	/**
	 * Explosion seen in game
	 */
	protected ParticleMesh explosion;

	/**
	 * Used for updating invulnerable time since death
	 */
	protected Timer timer = Timer.getTimer();

	/**
	 * The timer time at which this player was killed
	 * 
	 * Used for keeping track of invulnerable time after come back to life
	 * (flashing hull before spawning)
	 */
	protected long timerTimeOfDeath = 0;

	/**
	 * Current time since death. Used for flashing hull effect.
	 */
	protected long spawnClockTime = 1000000;

	/**
	 * Updates spawn timer
	 */
	protected boolean spawnClockIsActive = false;

	/**
	 * Fiery ship visual when thrusting
	 */
	protected ParticleMesh fire;

	/**
	 * Represents the mouse position in the game world; i.e. shows where fatty
	 * will fire
	 */
	protected Line mouseLine;

	/**
	 * The game manager to query for game state
	 */
	protected GameRunner gameRunner = GameRunner.getInstance();

	/**
	 * Creates a new Fatty Sphere and Fatty node with default size 0.8f;
	 * attaches sphere to node
	 * 
	 * @param playerNumber
	 */
	public void setPlayerNum(int playerNumber) {

		// Must run before setPlayerColor, setShield, setMouseLineTowards and the bar constructors,
		// since they all use the node or sphere created here.
		this.fattyNode = new Node("fattyNode" + playerNumber);

		// Geometry
		this.playerNumber = playerNumber;
		this.fatty = new Sphere("player" + playerNumber + "sphere");
		fattyNode.attachChild(fatty);
		// The shield and bars are usually still unset here, which is why setSize checks them for
		// null. This call also sets the mass that force() divides by.
		setSize(0.8f);

		// Set the managers here as they depend on player number
		projectileManager.initWithPlayerNum(getPlayerNumber());
	}

	/**
	 * Detaches the thrust particle effect and stops its controller so it no longer emits.
	 */
	public void disableFire() {
		this.fire.removeFromParent();
		this.fire.getParticleController().setActive(false);
	}

	/**
	 * A string representation of this object
	 * 
	 * @return a representation of this object
	 */
	@Override
	public String toString() {
		return "[fatty #" + playerNumber + "]";
	}

	/**
	 * Sets a line from 0,0,0 in the direction of the vector passed in
	 * 
	 * Currently used to indicate where the player's fatty is firing.
	 * 
	 * @param lookAtMe
	 *            an xy position (z=0) shown on screen and fatty will face
	 */
	public void setMouseLineTowards(Vector3f lookAtMe) {
		// Remove old line
		fattyNode.detachChild(mouseLine);

		// Add new line
		Vector3f[] pos = { new Vector3f(0, 0, 0), lookAtMe };
		// Both ends are in the fatty node's local space, so the line starts at the fatty's centre
		// and moves with it.
		this.mouseLine = new Line("mouseLine" + playerNumber, pos, null, null,
				null);
		fattyNode.attachChild(mouseLine);
	}

	public int getKills() {
		return kills;
	}

	public int getDeaths() {
		return deaths;
	}

	/**
	 * Material color settings for this Fatty and its projectiles
	 * 
	 * @param color
	 */
	public void setPlayerColor(ColorRGBA color) {
		this.playerColor = color;

		// Set main geometry color
		MaterialState materialState = DisplaySystem.getDisplaySystem()
				.getRenderer().createMaterialState();
		materialState.setDiffuse(color);
		materialState.setShininess(0);
		materialState.setEnabled(true);
		fatty.setRenderState(materialState);

		// Make projectiles from this fatty same color
		projectileManager.setProjectileColor(color);
	}

	/**
	 * Updates spawn timer, invulnerability effects, projectiles, movement,
	 * shield and gun
	 * 
	 * @param interpolation
	 * @param mesh
	 *            the bounds projectiles collide with
	 */
	public void update(float interpolation, Node mesh) {

		// The clock only advances while the game is running. It is measured from the time of
		// death, so time spent paused counts once play resumes.
		if (spawnClockIsActive) {
			if (gameRunner.getGameState() == GameRunner.GameState.running) {
				spawnClockTime = timer.getTime() - timerTimeOfDeath;
			}
		}

		// Flashes in 500-tick cycles: at spawn clock 100 the bar shows its health color, at 300 it
		// shows white.
		if (this.isInvulnerable()) {
			// Invulnerability effects
			if (this.getTimeSinceDeath() % 500 < 250) {
				this.hpBar.updateCurrentColor();
			} else {
				// Make health bar white so it is obvious fatty is invulnerable
				this.hpBar.setColor(ColorRGBA.white);
			}
		}

		// Projectiles are updated before the death check, so shots already in flight keep moving
		// and expiring while their owner is dead.
		projectileManager.update(interpolation, mesh);

		if (isDead()) {
			return;
		}

		if (this.explosion != null) {
			this.explosion.updateWorldData(interpolation);
		}

		// Friction applies only in frames where thrust() was not called since the last update.
		if (thrustLastIteration == null) {

			// Speeds below about 0.032 (0.001 squared) snap to zero so the fatty does not creep
			// forever. Otherwise the braking force is half the thrust factor, 20 by default.
			if (velocity.lengthSquared() <= .001) {
				velocity.zero();
			} else {
				// s is force opposite to current velocity vector (slow down)
				Vector3f s = velocity.clone().normalizeLocal()
						.multLocal(-thrustFactor / 2);

				// Apply force opposite to current velocity (slow down)
				Vector3f old_velo = velocity.clone();// keep track of old
				// velocity for below check
				force(s, interpolation);

				// Check if this force made current velocity vector
				// perpendicular to current, which is a dead zone
				float direction = velocity.angleBetween(old_velo);

				// Angle within half a radian of 90 degrees
				if (direction >= Math.PI / 2 - .5 &&
						direction <= Math.PI / 2 + .5) {

					// Sort of hacky fix:
					velocity.zero();
				}
			}
		}

		// Cleared every frame, so thrust() must be called again before each update to keep
		// friction off.
		thrustLastIteration = null;
		// The position moves by velocity times the frame interpolation, using the velocity already
		// changed above.
		fattyNode.getLocalTranslation().addLocal(velocity.mult(interpolation));

		// The shield and gun must be set before the first update of a living fatty.
		shieldDefault.update(interpolation);

		gun.update(interpolation);
	}

	/**
	 * Applies the force to the fatty's rg in the direction if the force vector
	 * 
	 * @param forceVector
	 *            holds the force direction and power 0 to 1
	 */
	public void thrust(Vector3f forceVector, float interpolation) {

		// Cloned so the caller's vector is not scaled.
		Vector3f force = forceVector.clone();

		// A zero vector returns early without marking thrust, so friction still applies this
		// frame.
		if (force.lengthSquared() == 0) {
			return;
		}

		// Example: input (0.5, 0, 0) gives force (20, 0, 0). With mass 0.8 and interpolation
		// 0.016, velocity gains 0.4 along x.
		force.multLocal(thrustFactor);

		force(force, interpolation);
		thrustLastIteration = force;
	}

	/**
	 * Applies the force to the fatty's velocity in the direction of the force
	 * vector, limited to the maximum speed
	 * 
	 * @param forceVector
	 */
	protected void force(Vector3f forceVector, float interpolation) {

		Vector3f force = forceVector.clone();
		// F = m * a -> a = F/m
		Vector3f accel = force.divide(mass);
		velocity.addLocal(accel.multLocal(interpolation));

		// Enforce maximum speed
		if (velocity.length() > maxSpeed) {
			// Keeps the direction and caps only the length: velocity (30, 40, 0), length 50,
			// becomes (10.8, 14.4, 0) at max speed 18.
			velocity.normalizeLocal().multLocal(maxSpeed);
		}
	}

	/**
	 * Adds to health directly, but blinks shield, plays a sound, and sets dead
	 * if health is reduced below 0 by this invocation
	 * 
	 * When dead, informs the fatty manager that leaderboard needs an update
	 * 
	 * @param diff
	 *            the value to add (negative to remove from health)
	 * @param killer
	 */
	public void addToHealth(float diff, Fatty killer) {

		// Don't subtract health from invulnerable ships
		if (this.isInvulnerable() && diff < 0) {
			// Healing still applies while invulnerable; only damage is ignored.
			return;
		}

		// Compound assignment to an int truncates toward zero: health 100 plus -7.9 gives 92.
		// Health is not bounded by maxHealth or zero.
		this.health += diff;
		this.hpBar.update();
		// The shield blink and sound play for healing as well as for damage.
		this.getShield().blinkShield();

		SoundManager.getInstance().playSound(12);

		// The dead check limits die() and the leaderboard update to once per life. Later hits
		// while dead still lower health.
		if (this.health <= 0 && !this.isDead()) {
			die(killer);

			fattyManager.updateLeaderBoard();
		}
	}

	/**
	 * Shows the explosion effect, hides the fatty, lowers the weapon level,
	 * counts the death and kill and plays a sound as a fatty dies
	 * 
	 * Subclasses should override by invoking super first, if graphics no longer
	 * need to show, then set dead
	 */
	public void die(Fatty killer) {
		// Weapon levels 1 and 2 are kept on death. Higher levels drop: level 4 goes to 3, level 7
		// to 5, level 10 to 7.
		log.info(fattyNode.getName() + " is dead!");
		// Set first so update() skips movement, shield and gun for this fatty from the next frame
		// on.
		dead = true;

		// SHOW DEATH EFFECTS FOR THIS FATTY
		// Explosion
		EffectsManager.getInstance().getExplosionFactory().spawnExplosion(
				this.fattyNode.getLocalTranslation());

		// Hide fatty
		this.fattyNode.removeFromParent();

		// Player stays invulnerable for a few seconds until starts flashing
		this.startSpawnTimer();

		// Update player weapon level
		if (gun.getLevel() > 8) {
			// Lose 3 levels if killed above level 8
			gun.setLevel(gun.getLevel() - 3);
		} else if (gun.getLevel() > 5) {
			// Lose 2 levels if killed between levels 6-8
			gun.setLevel(gun.getLevel() - 2);
		} else if (gun.getLevel() > 2) {
			// Lose 1 level if killed between levels 3-5
			gun.setLevel(gun.getLevel() - 1);
		}

		// Increase death count of player
		this.addDeath();
		// A null killer counts the death without crediting any kill.
		if(killer != null){
			killer.addKill();
		}

		// Invincible temporarily after death
		this.startSpawnTimer();

		// Die sound
		SoundManager.getInstance().playSound(0);
	}

	/**
	 * Invoke to set the time at which the player died
	 */
	public void startSpawnTimer() {
		// Resetting to zero restarts the flashing cycle and the time since death from this call.
		this.spawnClockTime = 0;
		this.timerTimeOfDeath = this.timer.getTime();
		this.spawnClockIsActive = true;
	}

	/**
	 * Difference between current time and startSpawnTimer() call
	 * 
	 * @return time since fatty died
	 */
	public long getTimeSinceDeath() {
		return this.spawnClockTime;
	}

	/**
	 * Sets dead to false
	 * 
	 * Sets health to max
	 * 
	 * Updates hp bar and weapon level bar
	 */
	public void revive() {
		// Only state is reset here. Velocity is zeroed so the fatty does not keep its pre-death
		// drift.
		log.info("reviving " + this);

		dead = false;
		health = maxHealth;
		hpBar.update();
		weaponLevelBar.update();
		velocity.zero();

		// Refresh gun text
		this.getGun().updateText();
	}

	public int getHealth() {
		return health;
	}

	public void addDeath() {
		deaths++;
		log.info("Player " + playerNumber + " has " + deaths + " deaths");

		// Shrinks by the fattening ratio only while above minSize, so one step can go below it:
		// 0.62 becomes about 0.564.
		if (this.getSize() > this.minSize) {
			this.setSize(this.getSize() * (1 / this.fatteningRatio));
		}

		// Update gun radius for ammo launch to fatty size change
		this.getGun().updateFattyRadius();
	}

	public void addKill() {
		kills++;
		log.info("Player " + playerNumber + " has " + kills + " kills");

		// Get fatter the more you kill ;-)
		if (this.getSize() <= this.maxSize) {
			this.setSize(this.getSize() * this.fatteningRatio);
		}

		// Update gun radius for ammo launch to fatty size change
		this.getGun().updateFattyRadius();
	}

	public int getMaxHealth() {
		return maxHealth;
	}

	public ColorRGBA getPlayerColor() {
		return playerColor;
	}

	public void setSize(float size) {
		// The sphere keeps its centre and uses 15 by 15 samples; only the radius changes.
		fatty.setData(fatty.center, 15, 15, size);
		if (this.shieldDefault != null) {
			this.shieldDefault.updateRadiusSize();
		}
		if (this.hpBar != null) {
			this.hpBar.update();
		}
		if (this.weaponLevelBar != null) {
			this.weaponLevelBar.update();
		}

		// 3 / (4 * PI)
		float density = 0.23873241f;

		// With density 3/(4π) the mass equals the radius: size 0.8 gives mass 0.8.
		setMass((float) ((4f / 3) * Math.PI * size * density));
	}

	public float getSize() {
		return fatty.radius;
	}

	public float getMaxSpeed() {
		return maxSpeed;
	}

	public void setMaxSpeed(float maxSpeed) {
		this.maxSpeed = maxSpeed;
	}

	public Vector3f getVelocity() {
		// Returns the live vector; changing it changes the fatty's motion.
		return velocity;
	}

	public void setVelocity(Vector3f velocity) {
		// Cloned so later changes to the caller's vector do not move the fatty.
		this.velocity = velocity.clone();
	}

	public Shield getShield() {
		return shieldDefault;
	}

	public float getMass() {
		return mass;
	}

	public void setMass(float mass) {
		this.mass = mass;
	}

	public int getPlayerNumber() {
		return playerNumber;
	}

	public FattyManager getFattyManager() {
		return fattyManager;
	}

	public void setFattyManager(FattyManager fattyManager) {
		this.fattyManager = fattyManager;
	}

	public boolean isDead() {
		return dead;
	}

	public void setShield(Shield shield) {
		// The previous shield's spatial is detached before the new one is attached, so the node
		// carries one shield at a time.
		if (this.shieldDefault != null) {
			this.fattyNode.detachChild(shieldDefault.getSpatial());
		}
		this.fattyNode.attachChild(shield.getSpatial());
		shieldDefault = shield;
		// Sized to the fatty's current radius right away.
		shieldDefault.updateRadiusSize();
	}

	public Node getFattyNode() {
		return fattyNode;
	}

	public SoundManager getSoundManager() {
		return soundManager;
	}

	public void setSoundManager(SoundManager soundManager) {
		this.soundManager = soundManager;
	}

	public ProjectileManager getProjectileManager() {
		return this.projectileManager;
	}

	public void setProjectileManager(ProjectileManager projectileManager) {
		this.projectileManager = projectileManager;
	}

	public HitPointsBar getHpBar() {
		return hpBar;
	}

	public WeaponLevelBar getWeaponLevelBar() {
		return this.weaponLevelBar;
	}

	public void setHpBar(HitPointsBar hpBar) {
		this.hpBar = hpBar;
	}

	public void setWeaponLevelBar(WeaponLevelBar weaponLevelBar) {
		this.weaponLevelBar = weaponLevelBar;
	}

	public boolean isInvulnerable() {
		return this.invulnerable;
	}

	public void setInvulnerable(boolean invulnerable) {
		this.invulnerable = invulnerable;
	}

	public Gun getGun() {
		return gun;
	}

	public void setGun(Gun gun) {
		this.gun = gun;
		// Gives the gun its back-reference to this fatty.
		gun.setFatty(this);
	}

	public float getThrustFactor() {
		return thrustFactor;
	}

	public void setThrustFactor(float thrustFactor) {
		this.thrustFactor = thrustFactor;
	}
}

package com.jalsario.fattywars.scene;

import com.jme.intersection.BoundingCollisionResults;
import com.jme.intersection.CollisionData;
import com.jme.intersection.CollisionResults;
import com.jme.math.Vector3f;
import com.jme.scene.Node;
import com.jme.util.Timer;
import com.jalsario.fattywars.GameRunner;
import com.jalsario.fattywars.gun.Projectile;
import com.jalsario.fattywars.util.Pair;
import com.jalsario.fattywars.util.Vectors;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

/**
 * Singleton that spawns asteroids on a cooldown, ages and removes them, and resolves hits against
 * other asteroids and against every player's projectiles.
 */
public class AsteroidManager {
	
	// Timing
	protected static Timer timer = Timer.getTimer();
	
	// Fatties
	protected List<Fatty> fatties;
	protected float lastTimeFired = 0f;
	public float asteroidCooldown = 0.5f;
	
	// Singleton instance
	protected static AsteroidManager self = null;
	protected static Node asteroidManagerNode;
	/**
	 * Read once when the class loads, so a later change of width does not change the spawn
	 * distance.
	 */
	private static float width = GameRunner.getInstance().getWidth();
	
	/*
	 * Some simple random number generation
	 */
	protected static Random random = new Random(); // Random number generator
	
	// Regular counting stuff
	protected Long asteroidNumber = 0L;
	/**
	 * Set by a 1-in-1000 roll; the next spawn then becomes a big asteroid.
	 */
	protected boolean large = false;
	
	// Controls on or off
	public boolean isOn;
	
	protected List<Asteroid> asteroids = new ArrayList<Asteroid>();
	
   public void update(final float interpolation) {
	   // Get an up to date reference to all the players in the game
	   if (GameRunner.getInstance().getGameState() == GameRunner.GameState.running)
		   fatties = FattyManager.getInstance().getFatties();
	   
	   final float now = timer.getTimeInSeconds();
	   if (now - lastTimeFired > asteroidCooldown) {
		   // Each spawn restores the normal 0.5 s cooldown; the large branches below can raise it
		   // to 8 s.
		   asteroidCooldown = 0.5f;
		   // Reset cooldown timer
		   lastTimeFired = now;
		   
		   // Create an asteroid
		   final Asteroid asteroid = new Asteroid();
		   asteroid.setAsteroidNumber(asteroidNumber);
		   // Mass falls in [3, 10) and size is mass / 3, so the radius falls in [1, 3.33).
		   float mass = 3.0f + 7.0f * random.nextFloat();
		   float size = mass / 3f;
		   
		   // Big asteroids
		   if (large) {
			   // A big asteroid lives for 10 s and holds off the next spawn for 8 s.
			   mass = 100f;
			   size = 20f;
			   asteroid.timeToLive = 10f;
			   large = false;
			   asteroidCooldown = 8f;
		   }
		   // Rolled after the large branch, so the flag only affects the next spawn, which is also
		   // delayed by 8 s.
		   if (random.nextFloat() < 0.001) {
			   asteroidCooldown = 8f;
			   large = true;
		   }
		   // Direction vector, randomly rotated
		   final Vector3f launchFrom = Vectors.utilRotateVector(
				   new Vector3f(
						   width * 0.02f,
						   width * 0.025f,
						   0f
				   ),
				   (float) Math.PI * random.nextFloat() * 2f
		   );
		   
		   // The vector they will be traveling
		   final Vector3f launchTo = Vectors.utilRotateVector(
				   new Vector3f(launchFrom.x, launchFrom.y, 0f),
				   (float) Math.PI * (1f - 2f * random.nextFloat() / 20)
		   ).normalize().multLocal(0.5f);
		   
		   // Set up the fresh asteroid (LAUNCH!)
		   asteroid.setInitial(launchTo, launchFrom, mass, size);
		   // The asteroid's node must be under asteroidManagerNode for the asteroid-to-asteroid
		   // search below to find it.
		   asteroids.add(asteroid);
		   asteroidManagerNode.attachChild(asteroid.getNode());
		   
		   // Make sure there are never duplicates
		   this.asteroidNumber += 1;
	   }
	   // One results object is reused for every query, so it is cleared before each findCollisions
	   // call.
	   final CollisionResults asteroidCollisionsResults = new BoundingCollisionResults();
	   // Each pair is stored as (lower number, higher number), so a hit found from either asteroid
	   // produces the same pair.
	   final Set<Pair<Asteroid,Asteroid>> asteroidCollisions = new HashSet<Pair<Asteroid,Asteroid>>();
	   Projectile p;
	   CollisionData cd;
	   // Proximity detection, with asteroids
	   for (int i = 0; i < asteroids.size(); i++) {
		  final Asteroid asteroid = asteroids.get(i);
		  asteroid.update(interpolation);
		  // Removal of expired asteroids
	      if (asteroid.tooOld) {
	    	  // i steps back so the asteroid that moves into this index is not skipped.
	    	  asteroids.remove(i--);
	    	  this.remove(asteroid);
	      }
	      
	      // With respect to other asteroids
	      asteroidCollisionsResults.clear();
	      asteroid.getSpatial().findCollisions(asteroidManagerNode, asteroidCollisionsResults);
	      for (int j = 0; j < asteroidCollisionsResults.getNumber(); j++) {
	    	  cd = asteroidCollisionsResults.getCollisionData(j);
	    	  final Asteroid one = (Asteroid) cd.getSourceMesh().getUserData("asteroid");
	    	  final Asteroid two = (Asteroid) cd.getTargetMesh().getUserData("asteroid");
	    	  // Numbers come from the spawn counter, so they differ for every asteroid this
	    	  // instance creates.
	    	  if (one.getAsteroidNumber() < two.getAsteroidNumber()) {
	    		  asteroidCollisions.add(new Pair<Asteroid,Asteroid>(one,two));
	    	  } else {
	    		  asteroidCollisions.add(new Pair<Asteroid,Asteroid>(two,one));
	    	  }
	      }
		   
		  // Collision detection, with projectiles
	      for (final Fatty fatty : fatties) {
		      asteroidCollisionsResults.clear();
		      asteroid.getSpatial().findCollisions(fatty.getProjectileManager().getPlayerProjectileNode(), asteroidCollisionsResults);
		      for (int k = 0; k < asteroidCollisionsResults.getNumber(); k++) {
		    	  cd = asteroidCollisionsResults.getCollisionData(k);
			      // Every mesh under a projectile node must carry "projectile" user data, or this
			      // throws.
			      p = (Projectile) cd.getTargetMesh().getUserData("projectile");
			      if (p == null)
			    	  throw new RuntimeException("didn't find userData 'projectile' on " + cd.getTargetMesh());
			      
			      // Compute a reflection off the projectile
			      final Vector3f newVelocity =  impactBounceAstroid(asteroid, p.getNode().getLocalTranslation(), p.getVelocity(), p.getMass()); 
		    	  // Several hits in one frame are applied in turn, each starting from the velocity
		    	  // left by the previous one.
		    	  asteroid.setVelocity(newVelocity);
		    	  
		    	  // Keep track of asteroid-projectile collisions;
		    	  p.asteroidCollision = true;
		      }
	      }
	   }
	   // Figure asteroid-to-asteroid collisions
	   for (final Pair<Asteroid,Asteroid> collision : asteroidCollisions) {
		   // Resolved after every asteroid has moved, so each pair is bounced at most once per
		   // frame using the new positions.
		   collideAsteroids(collision.getA(), collision.getB(), interpolation);
	   }
   }
   
   /**
	 * Fetches singleton instance.
	 */
	public static AsteroidManager getInstance () {
		// The scene node is created together with the instance and replaced whenever newInstance
		// clears it, so callers must fetch the node again afterwards.
		if (self == null) {
			self = new AsteroidManager();
			asteroidManagerNode = new Node();
		}
		return self;
	}
	
	public static AsteroidManager newInstance() {
		self = null;
		return getInstance();
	}

	public Node getAstroidManagerNode() {
		return asteroidManagerNode;
	}

	/**
	 * Removes the asteroid from the scene and from the managed list
	 * 
	 * @param asteroid
	 */
	public void remove(Asteroid asteroid) {
		asteroid.getNode().removeFromParent();
		asteroids.remove(asteroid);
		asteroid = null;
	}

	/**
	 * Computes the velocity of an asteroid after being hit by a projectile.
	 * 
	 * @param asteroid
	 * @param hitLocation
	 * @param hitVelocity
	 * @param hitMass
	 * @return
	 */
	public static Vector3f impactBounceAstroid(
			final Asteroid asteroid, 
			final Vector3f hitLocation, 
			final Vector3f hitVelocity,
			final float hitMass) {
		/*
		 * The calculation wherein the projectile bounces off the asteroid.
		 * 
		 * v_1 * (m_1 - m_2) + v_2 * 2 * m_2
		 * ---------------------------------
		 *       	  m_1  + m_2
		 */
		final Vector3f rotateDirection = asteroid.getNode().getLocalTranslation().subtract(hitLocation);
		// Angle of the line from the hit point to the asteroid centre; rotating by its negative
		// lays that line along the x axis.
		final float rotate = (float) Math.atan2(rotateDirection.y, rotateDirection.x);
		// Rotate into the collision axis before the calculation, rotate back afterwards
		
		
		final Vector3f v1 = Vectors.utilRotateVector(asteroid.getVelocity(), -rotate);
		final Vector3f v2 = Vectors.utilRotateVector(hitVelocity, -rotate);
		// One-dimensional elastic collision along x while y is kept. Example: m1 = 6, v1 = 2, m2 =
		// 2, v2 = -4 gives (2 * 4 - 4 * 2 * 2) / 8 = -1.
		float newX = (v1.x * (asteroid.getMass() - hitMass) + v2.x * 2 * hitMass);
		newX /= asteroid.getMass() + hitMass;
		final Vector3f newVector = new Vector3f(newX, v1.y, 0f);
		return Vectors.utilRotateVector(newVector, rotate);
	}
	
	/**
	 * Moves the asteroids away from each other, and computes a bounce
	 * 
	 * @param one
	 * @param two
	 * @param interpolation
	 */
	protected void collideAsteroids(final Asteroid one, final Asteroid two, final float interpolation) {
		// Separate them first
		final Vector3f distance = one.getNode().getLocalTranslation().subtract(two.getNode().getLocalTranslation());
		// Overlap is both doubled sizes minus the distance; each asteroid moves half of it times
		// 0.1, easing them apart over several frames. Example: sizes 1 and 2 at distance 4 overlap
		// by 2, so each moves 0.1.
		final Vector3f away = distance.normalize().mult(one.size * 2f + two.size * 2f - distance.length());
		away.divideLocal(2f);
		away.multLocal(0.1f);
		one.getNode().getLocalTranslation().addLocal(away);
		two.getNode().getLocalTranslation().addLocal(away.negate());
		
		// Now compute respective bounces
		final Vector3f oneNew = elasticBounceAsteroid(one, two);
		// Both velocities are computed before either is set, so the second bounce uses the first
		// asteroid's old velocity.
		final Vector3f twoNew = elasticBounceAsteroid(two, one);
		one.setVelocity(oneNew);
		two.setVelocity(twoNew);
	}

	/**
	 * Computes asteroid bounce based on an elastic collision.
	 * 
	 * v_1 * (m_1 - m_2) + v_2 * 2 * m_2
	 * ---------------------------------
	 *       	  m_1  + m_2
	 * 
	 * @param one
	 * @param two
	 * @return
	 */
	protected static Vector3f elasticBounceAsteroid(Asteroid one, Asteroid two) {		
		final Vector3f rotateDirection = one.getNode().getLocalTranslation().subtract(two.getNode().getLocalTranslation());
		final float rotate = (float) Math.atan2(rotateDirection.y, rotateDirection.x);
		// Rotate into the collision axis before the calculation, rotate back afterwards
		
		
		final Vector3f v1 = Vectors.utilRotateVector(one.getVelocity(), -rotate);
		final Vector3f v2 = Vectors.utilRotateVector(two.getVelocity(), -rotate);
		float newX = (v1.x * (one.getMass() - two.getMass()) + v2.x * 2 * two.getMass());
		newX /= one.getMass() + two.getMass();
		final Vector3f newVector = new Vector3f(newX, v1.y, 0f);
		return Vectors.utilRotateVector(newVector, rotate);
	}

	public List<Asteroid> getAsteroids() {
		// Returns the live list; changes to it affect which asteroids are updated.
		return asteroids;
	}

}

/*
 * Models a cube-shaped shrapnel projectile that flies in a straight line and can set off a
 * secondary explosion. initializeShrapnel stores the blast settings and the lifetime, and it
 * should run before setInitial, because setInitial reads shrapnelExplosionChance to decide whether
 * this piece will explode; while that chance is still 0 the test never passes. setInitial builds
 * the box geometry and places the node. update then moves the node each frame and flags the piece
 * as too old once its lifetime has passed. newExplosion turns the piece into a MissileExplosion
 * that is registered with the fatty's projectile manager.
 */
package com.jalsario.fattywars.gun;

import com.jme.bounding.BoundingBox;
import com.jme.math.Vector3f;
import com.jme.scene.shape.Box;
import com.jme.util.Timer;
import com.jalsario.fattywars.scene.Fatty;

import java.util.Random;

public class ProjectileShrapnel extends Projectile {
	
	/**
	 * Owner whose projectile manager receives any explosion this piece spawns.
	 */
	protected Fatty fatty;
	
	protected Random random = new Random();
	
	protected static Timer timer = Timer.getTimer();
	/**
	 * The lifetime is measured from when the object is constructed, not from when setInitial is
	 * called.
	 */
	protected float startTime = timer.getTimeInSeconds();

	private int shrapnelDamage;
	private float shrapnelMass;
	private float shrapnelSize;
	
	private int maxShrapnel;
	private int maxSecondaryShrapnel;
	
	//chance 0 - 1 of a particle being released from missile on explosion
	private float shrapnelChance;
	//chance 0 - 1 of a particle being released from previous particle on explosion
	private float secondaryShrapnelChance;
	//chance 0 - 1 of a large cluster being released from missile 
	private float clusterChance;
	//how much to reduce chance of recursive cluster
	private float clusterReduction;
	//chance of a large explosion from missile on explosion
	private float shrapnelExplosionChance;
	//damage done by large explosion
	private int secondaryExplosionDamage;
	//mass of large explosion
	private float secondaryExplosionMass;
	//size of large explosion
	private float secondaryExplosionSize;

	public ProjectileShrapnel(Fatty _fatty) {
		super();
		fatty = _fatty;
	}

	/**
	 * Builds an explosion at this piece's current world position with the secondary explosion
	 * size, damage and mass. It passes on the same shrapnel settings and lifetime so the explosion
	 * can throw shrapnel of its own, then registers it with the owner's projectile manager before
	 * returning it.
	 */
	public MissileExplosion newExplosion() {
		MissileExplosion e = new MissileExplosion(fatty, 
				secondaryExplosionSize, 
				secondaryExplosionDamage, 
				secondaryExplosionMass, 
				getNode().getWorldTranslation()
				);
		
		// an explosion spawned by shrapnel uses the secondary shrapnel limit for its own shrapnel
		e.initializeShrapnel(shrapnelDamage, shrapnelMass, shrapnelSize, maxSecondaryShrapnel, maxSecondaryShrapnel, shrapnelChance, secondaryShrapnelChance, clusterChance, clusterReduction, shrapnelExplosionChance, secondaryExplosionDamage, secondaryExplosionMass, secondaryExplosionSize, timeToLive);
		
		e.getExplosiveDamage();
		fatty.getProjectileManager().addExplosion(e);
		return e;
	}

	public void setInitial(Vector3f _velocity, Vector3f _firerVelocity, Vector3f _location, int _damage, float _mass, float _size) {
		super.setInitial(_velocity, _firerVelocity, _location, _damage, _mass, _size);
        
		damage = _damage;
		mass = _mass;
        size = _size;

        
        Vector3f bulletUnitSize = new Vector3f(size,size,size);
        Box box = new Box("bullet", new Vector3f(0f, 0f, 0f), bulletUnitSize);
        box.setUserData("projectile", this);
        // The bound is recomputed after being set so that collision tests see the box's real
        // extent.
        box.setModelBound(new BoundingBox());
        box.updateModelBound();
        
        node.attachChild(box);
        
        // The location is cloned, so moving the node later never alters the caller's vector.
        node.setLocalTranslation(_location.clone());
        node.updateGeometricState(0f, false);
        
        // Example: with shrapnelExplosionChance 0.25, nextFloat returns a value in [0, 1), so
        // explode is set about one time in four.
        if (shrapnelExplosionChance > random.nextFloat()) {
        	explode = true;
        }
        
    }	
	
	public void update(float interpolation) {
        float now = timer.getTimeInSeconds();
        // Because startTime is reset after expiry, tooOld is raised again after each further
        // timeToLive seconds if the piece is still being updated.
        if (now - startTime > timeToLive) {
            tooOld = true;
            startTime = now;
        }
        
        // Moves by velocity scaled by frame time, with no drag or gravity.
        node.getLocalTranslation().addLocal(velocity.mult(interpolation));
		
	}
	
    public void initializeShrapnel(
    		int _shrapnelDamage, 
    		float _shrapnelMass, 
    		float _shrapnelSize,
    		int _maxShrapnel, 
    		int _maxSecondaryShrapnel, 
    		float _shrapnelChance, 
    		float _secondaryShrapnelChance, 
    		float _clusterChance, 
    		float _clusterReduction,
    		float _shrapnelExplosionChance, 
    		int _secondaryExplosionDamage,
    		float _secondaryExplosionMass,
    		float _secondaryExplosionSize,
    		float time_to_live
    		) {
    	
		shrapnelDamage = _shrapnelDamage;
		shrapnelMass = _shrapnelMass;
		shrapnelSize = _shrapnelSize;
		
		maxShrapnel = _maxShrapnel;
		maxSecondaryShrapnel = _maxSecondaryShrapnel;
		
		shrapnelChance = _shrapnelChance;
		secondaryShrapnelChance = _secondaryShrapnelChance;
		clusterChance = _clusterChance;
		clusterReduction = _clusterReduction;
		shrapnelExplosionChance = _shrapnelExplosionChance;
		secondaryExplosionDamage = _secondaryExplosionDamage;
		secondaryExplosionMass = _secondaryExplosionMass;
		secondaryExplosionSize = _secondaryExplosionSize;
		timeToLive = time_to_live;
		
    }
		

}

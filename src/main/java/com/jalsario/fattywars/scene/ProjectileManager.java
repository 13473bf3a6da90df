package com.jalsario.fattywars.scene;

import com.jme.intersection.BoundingCollisionResults;
import com.jme.intersection.CollisionResults;
import com.jme.renderer.ColorRGBA;
import com.jme.scene.Node;
import com.jme.scene.state.MaterialState;
import com.jme.system.DisplaySystem;
import com.jalsario.fattywars.GameRunner;
import com.jalsario.fattywars.gun.MissileExplosion;
import com.jalsario.fattywars.gun.Projectile;
import com.jalsario.fattywars.gun.ProjectileGuided;
import com.jalsario.fattywars.gun.ProjectileMissile;
import com.jalsario.fattywars.menus.GameSettings;
import com.jalsario.fattywars.sound.SoundManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

/**
 * Owns one fatty's projectiles and missile explosions, and the nodes they are attached to.
 */
public class ProjectileManager {

	
	private Logger log = Logger.getLogger(this.getClass().getName());

	/**
	 * Parent of every live projectile node. It is created in initWithPlayerNum, which must run
	 * before colors or projectiles are added.
	 */
	protected Node playerProjectileNode;
	
	/**
	 * Container for missile explosions seen in the game world
	 */
	protected Node playerExplosionNode;
	
	/**
	 * List holding all projectiles added to the projectile node
	 * 
	 */
	protected List<Projectile> projectiles = new ArrayList<Projectile>();
	
	/**
	 * Collection holding all explosion effects seen for missiles of this player
	 * 
	 */
	protected Collection<MissileExplosion> explosions = new ArrayList<MissileExplosion>();

	protected SoundManager soundManager;
	
	protected GameSettings gameSettings = GameSettings.getInstance();
	
	
    /**
     * Creates the projectile node and explosion node shared by projectiles created by this fatty
     * 
     * @param playerNumber
     */
    public void initWithPlayerNum(int playerNumber){
        // Fatty projectiles:
        playerProjectileNode = new Node("playerProjectileNode" + playerNumber);
        
        // Missile explosion aftermath stays separate from projectile node since updates occur after death of the projectile
        playerExplosionNode = new Node("playerExplosionNode" + playerNumber);
    }
	    
    /**
     * Invoke this to set the color of all projectiles created by these ships
     * 
     * @param playerColor
     */
    public void setProjectileColor(ColorRGBA playerColor){
        
        // Assign player projectile color
        MaterialState materialState = DisplaySystem.getDisplaySystem().getRenderer().createMaterialState();
        materialState.setDiffuse(playerColor);
        materialState.setAmbient(playerColor);
        materialState.setEmissive(playerColor);
        materialState.setShininess(0);
        materialState.setEnabled(true);
        // Set on the parent node so every attached projectile shares this material.
        playerProjectileNode.setRenderState(materialState);        
        
    }
    
    public void addProjectile(Projectile p){
        playerProjectileNode.attachChild(p.getNode());
        projectiles.add(p);
    }
    
    /**
     * Each projectile is moved first and then tested; any hit or flag removes it in the same
     * frame.
     */
    public void update(float interpolation, Node mesh){
        
        // Move projectiles and remove those that hit something or expired
        for (int i = 0; i < projectiles.size(); i++) {

            Projectile p = projectiles.get(i);
            p.update(interpolation);
            
            // Stays empty unless the map is "Bunkers", so bunkers are ignored on other maps.
            CollisionResults collisionsWithBunkers = new BoundingCollisionResults();
            if("Bunkers".equals(gameSettings.getMap())){
            	p.getNode().findCollisions(GameRunner.getInstance().getBunkers(), collisionsWithBunkers);
            }
            
            CollisionResults collisions = new BoundingCollisionResults();
            p.getNode().findCollisions(mesh, collisions);
            if(collisions.getNumber() > 0 || p.tooOld || p.fattyCollision || p.asteroidCollision 
            		|| collisionsWithBunkers.getNumber() > 0){
            	// Only projectiles flagged to explode start an explosion, and it is started before
            	// the projectile is removed.
            	if(p.explode){
            		p.newExplosion();
            	}
                projectiles.remove(i);
                remove(p);
                // The next projectile moved into this index
                i--;
            }
        }    
        
        // Handle explosion effects
        Iterator<MissileExplosion> i = explosions.iterator();
        // An iterator is used so entries can be removed while looping without a
        // ConcurrentModificationException.
        while(i.hasNext()){
        	MissileExplosion e = i.next();
        	e.update(interpolation);
        	if(e.tooOld){
        		i.remove();
        		remove(e);
        	}
        }
    }
    
    public Node getPlayerProjectileNode() {
        return playerProjectileNode;
    }

    /**
     * Disables and removes projectile particle emitters during runtime
     * 
     * @param p
     */
    public void remove(Projectile p) {
    	log.finest("removing projectile");

    	// Public so a projectile can also be removed outside update. Missiles and guided
    	// projectiles also stop their fire or trail here.
    	p.getNode().removeFromParent();
        
		if(p instanceof ProjectileMissile){
			log.finest("removing missile thrust");
			((ProjectileMissile)p).disableFire();
		}
		if(p instanceof ProjectileGuided){
			((ProjectileGuided)p).removeTrail();
		}
		
    	projectiles.remove(p);
    	p = null;
    }

	public SoundManager getSoundManager() {
		return soundManager;
	}

	public void setSoundManager(SoundManager soundManager) {
		this.soundManager = soundManager;
	}

	public void addExplosion(MissileExplosion e) {
		// Tracked until update finds it tooOld, then detached and dropped.
		playerExplosionNode.attachChild(e.getNode());
		explosions.add(e);
	}	
	
    /**
     * Disables and removes explosion particle emitters during runtime
     * 
     * @param e
     */
    private void remove(MissileExplosion e) {
    	log.finest("removing explosion");
        e.getNode().removeFromParent();

    	explosions.remove(e);
    	e = null;
    }

	public Node getPlayerExplosionNode() {
		return playerExplosionNode;
	}
	
}

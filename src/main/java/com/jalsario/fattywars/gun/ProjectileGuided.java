/*
 * A homing missile that steers on each update toward the nearest living fatty other than its
 * firer, and speeds up as it ages. Three trailing spheres attached straight to the game scene
 * follow it; at fixed wall-clock intervals each takes the place of the one ahead, and removeTrail
 * detaches them. Age is measured on the shared timer from startTime, which is taken when the
 * object is constructed. setInitial must run before update, and setExplosion before newExplosion,
 * which places the blast, applies it and registers it.
 */
package com.jalsario.fattywars.gun;

import com.jme.bounding.BoundingSphere;
import com.jme.math.Vector3f;
import com.jme.renderer.ColorRGBA;
import com.jme.scene.Node;
import com.jme.scene.TriMesh;
import com.jme.scene.shape.Sphere;
import com.jme.scene.state.MaterialState;
import com.jme.system.DisplaySystem;
import com.jme.util.CloneImportExport;
import com.jme.util.Timer;
import com.jalsario.fattywars.GameRunner;
import com.jalsario.fattywars.ModelManager;
import com.jalsario.fattywars.scene.Fatty;
import com.jalsario.fattywars.scene.FattyManager;
import com.jalsario.fattywars.util.Vectors;

import java.util.logging.Logger;

public class ProjectileGuided extends Projectile{
    private final Logger log = Logger.getLogger(this.getClass().getName());
	protected Fatty fatty;
    protected static Timer timer = Timer.getTimer();
    /**
     * Taken when the object is built, not in setInitial, so the age that update measures counts
     * from construction.
     */
    protected float startTime = timer.getTimeInSeconds();
    protected float timeBetweenUpdates = 0.01f;
    protected float currentTimeBetweenUpdates = 0.0f;
	private Vector3f heading;
	private ColorRGBA missileColor;
	
    //Trail stuff
    private Sphere trail1;
    private Sphere trail2;
    private Sphere trail3;
	
    /**
     * Read once at construction. The trail spheres are attached here rather than under the missile
     * node, so they stay where they are placed.
     */
    private Node scene = GameRunner.getInstance().getScene();

    // for dropping particles
    @SuppressWarnings("unused")
	private boolean trail1dropped;
    @SuppressWarnings("unused")
	private boolean trail2dropped;
    @SuppressWarnings("unused")
	private boolean trail3dropped;

    // minimum seconds between trail position updates
    private float particleFlowRate = .012f;
    /**
     * The first update moves the trails.
     */
    private float particleLastDroppedTime = 0f;
    
    private float factor;
    private float homingFactor;
    private float speed;
    
    private int explosionDamage;
    private float explosionMass;

    private float explosionSize;

    protected static CloneImportExport modelCloner = new CloneImportExport();
    static {
            modelCloner.saveClone(ModelManager.loadModel("guided.obj"));
    }
    
    public ProjectileGuided(Fatty fatty){
    	super();
    	this.fatty = fatty;
    	// The missile colour is the player colour at 90 percent.
    	missileColor = fatty.getPlayerColor().clone().multLocal(.9f);
    }
    
    @Override
    public MissileExplosion newExplosion()
    {
      // The blast sits half a unit ahead of the missile along heading; normalizeLocal and
      // multLocal change heading itself, leaving it at length 0.5. No initializeShrapnel call is
      // made, so this blast spawns no shrapnel.
      MissileExplosion explosion = new MissileExplosion(fatty, explosionSize,
                                                        explosionDamage, explosionMass,
                                          //location of missile explosion
                                          getNode().getWorldTranslation().add(heading.normalizeLocal().multLocal(.5f)));
      // Damage and knockback are applied at once, before the explosion is handed to the firer's
      // projectile manager.
      explosion.getExplosiveDamage();
      fatty.getProjectileManager().addExplosion(explosion);
      return explosion;
    }

	@Override
	public void setInitial(Vector3f _velocity, Vector3f _firerVelocity,
			Vector3f _location, int _damage, float _mass, float _size) {
		super.setInitial(_velocity, _firerVelocity, _location, _damage, _mass, _size);
        damage = _damage;
        mass = _mass;
        size = _size;
        // The model sphere has radius size * 10 and the node is then scaled by size, so on screen
        // it is 10 * size * size. The trail spheres use 9, 7 and 5 times size with the same scale,
        // so they taper.
        TriMesh model = new Sphere("projectile", 9, 9, size*10f);
        trail1 = new Sphere("projectile", 9, 9, size*9);
        trail2 = new Sphere("projectile", 9, 9, size*7);
        trail3 = new Sphere("projectile", 9, 9, size*5);
        trail1.setLocalScale(size);
        trail2.setLocalScale(size);
        trail3.setLocalScale(size);
        
        scene.attachChild(trail1);
        scene.attachChild(trail2);
        scene.attachChild(trail3);
        trail1.setLocalTranslation(_location.clone());
        trail2.setLocalTranslation(_location.clone());
        trail3.setLocalTranslation(_location.clone());
        
        MaterialState modelMaterial = DisplaySystem.getDisplaySystem().getRenderer().createMaterialState();
        modelMaterial.setDiffuse(missileColor);
        modelMaterial.setAmbient(missileColor);
        modelMaterial.setShininess(0);
        modelMaterial.setEnabled(true);
        model.setRenderState(modelMaterial);
        MaterialState trail1Material = DisplaySystem.getDisplaySystem().getRenderer().createMaterialState();
        // Each trail colour is the missile colour scaled on all four channels, by 0.95, 0.7 and
        // 0.5 going back, so the rear spheres are darker and have lower alpha.
        ColorRGBA color1 = missileColor.mult(new ColorRGBA(.95f, .95f, .95f, .95f)); 
        trail1Material.setDiffuse(color1);
        trail1Material.setAmbient(color1);
        trail1Material.setShininess(0);
        trail1Material.setEnabled(true);
        trail1.setRenderState(trail1Material);
        
        ColorRGBA color2 = missileColor.mult(new ColorRGBA(.70f, .70f, .70f, .70f));
        MaterialState trail2Material = DisplaySystem.getDisplaySystem().getRenderer().createMaterialState();
        trail2Material.setDiffuse(color2);
        trail2Material.setAmbient(color2);
        trail2Material.setShininess(0);
        trail2Material.setEnabled(true);
        trail2.setRenderState(trail2Material);
        trail2.updateRenderState();
        
        ColorRGBA color3 = missileColor.mult(new ColorRGBA(.5f,.5f,.5f,.5f));
        MaterialState trail3Material = DisplaySystem.getDisplaySystem().getRenderer().createMaterialState();
        trail3Material.setDiffuse(color3);
        trail3Material.setAmbient(color3);
        trail3Material.setShininess(0);
        trail3Material.setEnabled(true);
        trail3.setRenderState(trail3Material);

        node.attachChild(model);
        node.setLocalTranslation(_location.clone());
        node.setLocalScale(_size);
        // Points the model along the firing direction before the first update turns it.
        Vectors.utilRotateFromRightWithQuaternion(node, directionFired);
        node.setModelBound(new BoundingSphere());
        model.setUserData("projectile", this);
        node.updateModelBound();
        // Heading is fixed here from the launch velocity; update steers velocity but never changes
        // heading.
        heading = velocity.clone().normalize();
        factor = .007f;
        homingFactor = 50.0f;
        // The missile is flagged tooOld once its age passes three seconds.
        timeToLive = 3.0f;
        explode = true;		
	}
	
	@Override
	public void update(float interpolation){
        currentTimeBetweenUpdates += interpolation;
        float now = timer.getTimeInSeconds();
        // Trails move on wall-clock time, not interpolation: every 0.012 s each sphere takes the
        // position of the one ahead. Copying from the back first keeps each position from being
        // overwritten before it is passed on.
        if(now - particleLastDroppedTime > particleFlowRate){
            trail3.setLocalTranslation(trail2.getLocalTranslation().clone());
            trail2.setLocalTranslation(trail1.getLocalTranslation().clone());
            trail1.setLocalTranslation(node.getLocalTranslation().clone());
            particleLastDroppedTime = now;
            trail3.updateGeometricState(0f, false);
            trail2.updateGeometricState(0f, false);
            trail1.updateGeometricState(0f, false);
        }
        
        // the more time it has been around, the faster it becomes
        float thrustMultiplier = .2f;
        float speedMultiplier = 20.0f;
        // On expiry startTime is reset as well, so the thrust and speed steps below start again
        // from 0.2 and 20.
        if(now - startTime > timeToLive){
        	tooOld = true;
        	startTime = now;
        }
        // Later checks overwrite earlier ones, so the last threshold passed wins; at an age of
        // 0.45 s the thrust is 0.6 and the speed 24.
        if(now - startTime > .3f) {
        	thrustMultiplier = .4f;
        	speedMultiplier = 22.0f;
        }
        if(now - startTime > .4f) {
        	thrustMultiplier = .6f;
        	speedMultiplier = 24.0f;
        }
        if(now - startTime > .5f) {
        	thrustMultiplier = .8f;
        	speedMultiplier = 26.0f;
        }
        if(now - startTime > .6f) {
        	thrustMultiplier = 1.0f;
        	speedMultiplier = 28.0f;
        }
        // find the nearest living fatty other than the firer
        float closest = 100000000f;
        float current = 100000000f;
        Fatty nearestFatty = FattyManager.getInstance().getFatty(0);
        for(Fatty f : FattyManager.getInstance().getFatties()){
    		if(f != fatty && !f.isDead()){
    			current = f.getFattyNode().getLocalTranslation().distance(node.getLocalTranslation());
    			if(closest > current){
    				closest = current;
    				nearestFatty = f;
    			}
    		}
    	}
        // With no living target the lifetime drops to 0.2 s, so the missile is flagged tooOld once
        // its age passes that.
        if(closest == 100000000f){
        	timeToLive = .2f;
        }
    	// Moves with last frame's velocity before steering, so the new velocity takes effect on
    	// the next update.
    	node.getLocalTranslation().addLocal(velocity.clone().mult(interpolation));
        Vector3f thrust = (nearestFatty.getFattyNode().getWorldTranslation().subtract(node.getWorldTranslation())).normalizeLocal().multLocal(thrustMultiplier);
        // The unit-length pull scaled by thrustMultiplier is added and the result is reset to
        // length speedMultiplier, so speed depends only on age: velocity (20,0,0) with a pull of
        // (0,1,0) becomes about (27.97, 1.40, 0) at speed 28.
        velocity = (velocity.add(thrust)).normalizeLocal().multLocal(speedMultiplier);
        // The model faces the direction of the target, not the velocity.
        Vectors.utilRotateFromRightWithQuaternion(node, thrust.normalize());
	}
	
	/**
	 * Nulls the trail fields, so update must not be called after this.
	 */
	public void removeTrail(){
		trail1.removeFromParent();
		trail2.removeFromParent();
		trail3.removeFromParent();
		trail1 = null;
		trail2 = null;
		trail3 = null;
	}

	/**
	 * Stores the blast values newExplosion uses; they stay zero until this is called.
	 */
	public void setExplosion(int explosionDamage, float explosionMass,
			float explosionSize) {
          this.explosionDamage = explosionDamage;
          this.explosionMass = explosionMass;
          this.explosionSize = explosionSize;
	}
}

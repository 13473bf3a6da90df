/*
 * A straight-flying missile that keeps accelerating along its launch direction and carries blast
 * and shrapnel settings until impact. setExplosion and setShrapnel store those values.
 * newExplosion builds a MissileExplosion at the missile's world position, forwards the shrapnel
 * values, applies the blast at once and registers it with the firer's projectile manager.
 * setInitial clones the shared model, tints it, turns it toward the launch direction and attaches
 * a thruster fire effect, which disableFire later detaches and stops.
 */
package com.jalsario.fattywars.gun;

import com.jme.bounding.BoundingSphere;
import com.jme.math.Quaternion;
import com.jme.math.Vector3f;
import com.jme.renderer.ColorRGBA;
import com.jme.scene.TriMesh;
import com.jme.scene.shape.Box;
import com.jme.scene.state.MaterialState;
import com.jme.system.DisplaySystem;
import com.jme.util.CloneImportExport;
import com.jmex.effects.particles.ParticleMesh;
import com.jalsario.fattywars.ModelManager;
import com.jalsario.fattywars.scene.EffectsManager;
import com.jalsario.fattywars.scene.Fatty;

public class ProjectileMissile extends Projectile{
    //Model Management
    protected Box box;
	//Game Management
    protected Fatty fatty;
    //Explosion information
    private int explosionDamage;
    private float explosionMass;
    private float explosionSize;

    /** Shrapnel Data */
    private int shrapnelDamage;
    private float shrapnelMass;
    private float shrapnelSize;
    private int maxShrapnel;
    private int maxSecondaryShrapnel;
    private float shrapnelChance;
    private float secondaryShrapnelChance;
    private float clusterChance;
    private float clusterReduction;
    private float shrapnelExplosionChance;
    private int secondaryExplosionDamage;
    private float secondaryExplosionMass;
    private float secondaryExplosionSize;
    private float time_to_live;
    
    private ParticleMesh fire;
    private ColorRGBA missileColor;
    /**
     * Holds one loaded copy of the model; each setInitial takes a fresh clone from it.
     */
    protected static CloneImportExport modelCloner = new CloneImportExport();
    
    static {
        modelCloner.saveClone(ModelManager.loadModel("missileprojectile.obj"));
    }
    
    public ProjectileMissile(Fatty fatty){
        super();
        this.fatty = fatty;
        // The missile colour is the player colour at 70 percent.
        missileColor = fatty.getPlayerColor().clone().multLocal(.7f);
      }
      
      @Override
      public MissileExplosion newExplosion()
      {
        MissileExplosion explosion = new MissileExplosion(fatty, explosionSize,
                                                          explosionDamage, explosionMass,
                                            //midpoint of missile explosion
                                            getNode().getWorldTranslation());
        // The shrapnel values must be forwarded before getExplosiveDamage, which reads them to
        // decide whether pieces spawn.
        explosion.initializeShrapnel(shrapnelDamage, shrapnelMass, shrapnelSize,
                                       maxShrapnel, maxSecondaryShrapnel,
                                       shrapnelChance, secondaryShrapnelChance,
                                       clusterChance, clusterReduction,
                                       shrapnelExplosionChance, secondaryExplosionDamage,
                                       secondaryExplosionMass, secondaryExplosionSize,
                                       time_to_live);
        explosion.getExplosiveDamage();
        fatty.getProjectileManager().addExplosion(explosion);
        return explosion;
      }

    @Override
    public void setInitial(Vector3f _velocity, Vector3f _firerVelocity,
            Vector3f _location, int _damage, float _mass, float _size) {
        // The base setInitial builds the node and sets velocity and directionFired, which the rest
        // of this method and update rely on.
        super.setInitial(_velocity, _firerVelocity, _location, _damage, _mass,_size);
        mass = _mass;
        damage = _damage;
        size = _size;
        Quaternion rotation = new Quaternion();
        Vector3f rotationAxis = new Vector3f(0,0,1);
        Vector3f xaxis = new Vector3f(1,0,0);
        TriMesh model = (TriMesh)modelCloner.loadClone();
        MaterialState missileMaterial = DisplaySystem.getDisplaySystem().getRenderer().createMaterialState();
        missileMaterial.setDiffuse(missileColor);
        missileMaterial.setAmbient(missileColor);
        missileMaterial.setShininess(0);
        missileMaterial.setEnabled(true);
        model.setRenderState(missileMaterial);
        model.setUserData("projectile", this);
        node.attachChild(model);
        node.setLocalTranslation(_location.clone());
        node.setLocalScale(_size);
        fire = EffectsManager.getInstance().getThrusterFireFactory().spawnFire();
        // The fire sits one size unit behind the model along local -X, the axis that the rotation
        // below aligns with the launch direction.
        fire.setLocalTranslation(new Vector3f(-_size,0,0));
        node.attachChild(fire);
        // Rotate missile to point in velocity direction
        if (directionFired.getY()>0){
            node.setLocalRotation(rotation.fromAngleAxis(xaxis.angleBetween(directionFired), rotationAxis));
        }
        else{
            node.setLocalRotation(rotation.fromAngleAxis(xaxis.angleBetween(directionFired), rotationAxis).inverse());
        }

        node.setModelBound(new BoundingSphere());
        node.updateModelBound();
        node.updateGeometricState(0f, false);
        // ensure particles are actually moving!
        fire.getParticleController().setActive(true);
        explode = true;
	}

	@Override
	public void update(float interpolation){
	  // Moves with the current velocity, then adds 20 units per second of speed along the launch
	  // direction with no upper limit; after one second of updates the speed has grown by 20.
	  node.getLocalTranslation().addLocal(velocity.mult(interpolation));
      velocity = velocity.add(directionFired.mult(interpolation * 20));
    }
	
	/**
	 * Detaches the thruster fire and stops its particles.
	 */
	public void disableFire(){
		fire.removeFromParent();
		fire.getParticleController().setActive(false);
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

    /**
     * setShrapnel - input all the shrapnel related data into the missile. This data
     * will be carried by the missile until impact;
     * @param _shrapnelDamage
     * @param _shrapnelMass
     * @param _shrapnelSize
     * @param _maxShrapnel
     * @param _maxSecondaryShrapnel
     * @param _shrapnelChance
     * @param _secondaryShrapnelChance
     * @param _clusterChance
     * @param _clusterReduction
     * @param _shrapnelExplosionChance
     * @param _secondaryExplosionDamage
     */
    public void setShrapnel(int _shrapnelDamage, float _shrapnelMass, float _shrapnelSize,
                            int _maxShrapnel, int _maxSecondaryShrapnel,
                            float _shrapnelChance, float _secondaryShrapnelChance,
                            float _clusterChance, float _clusterReduction,
                            float _shrapnelExplosionChance, int _secondaryExplosionDamage,
                            float _secondaryExplosionMass, float _secondaryExplosionSize,
                            float _time_to_live)
    {
      /** Shrapnel Data */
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
      // time_to_live is the base lifetime each shrapnel piece gets, varied by up to plus or minus
      // 50 percent when the piece is spawned.
      time_to_live = _time_to_live;
    }
}

/*
 * Models the blast a missile leaves when it detonates: a translucent sphere in the firer's
 * brightened colour that grows on each update until it passes its size, then flags itself tooOld.
 * Shrapnel settings have to be copied in through initializeShrapnel before getExplosiveDamage
 * runs, because that call uses them to decide whether to spawn ProjectileShrapnel pieces into the
 * firer's projectile manager. The same call then pushes back everything in the blast radius and
 * damages the fatties among them. The shown callers build the explosion, call getExplosiveDamage
 * once, and then hand it to the firer's projectile manager.
 */
package com.jalsario.fattywars.gun;

import com.jme.bounding.BoundingBox;
import com.jme.math.Vector3f;
import com.jme.renderer.ColorRGBA;
import com.jme.scene.Node;
import com.jme.scene.shape.Sphere;
import com.jme.scene.state.AlphaState;
import com.jme.system.DisplaySystem;
import com.jme.util.export.JMEExporter;
import com.jme.util.export.JMEImporter;
import com.jme.util.export.Savable;
import com.jalsario.fattywars.scene.Asteroid;
import com.jalsario.fattywars.scene.AsteroidManager;
import com.jalsario.fattywars.scene.Fatty;
import com.jalsario.fattywars.scene.FattyManager;
import com.jalsario.fattywars.util.Vectors;

import java.io.IOException;
import java.util.Random;
import java.util.logging.Logger;

public class MissileExplosion implements Savable
{
    /** General position data */
    public Vector3f location;
    public float mass;
    public float size;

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
    /**
     * Base lifetime in seconds handed to each spawned shrapnel piece; it is separate from
     * timeToLive below.
     */
    private float time_to_live;

    /** Random Number Generator */
    protected Random random = new Random();

    protected Fatty fatty;
    protected Node node;
    private Sphere sphere;
    private int damage;
    private int level;

    private final Logger log = Logger.getLogger(this.getClass().getName());

    public MissileExplosion(Fatty _fatty,float _size, int _damage,
                            float _mass, Vector3f _location)
    {
        node = new Node("explosionNode");
        fatty = _fatty;
        // Cloned so later changes to the caller's vector do not move the blast centre that
        // getExplosiveDamage measures from.
        location = _location.clone();
        size = _size;
        mass = _mass;
        sphere = new Sphere("explosion", 15, 15, 1f);
        // Links the geometry back to this explosion under the same "projectile" key the projectile
        // classes use.
        sphere.setUserData("projectile", this);
        sphere.setModelBound(new BoundingBox());
        sphere.updateModelBound();
        // Alpha blending with an alpha test lets the 0.7 alpha set below make the sphere
        // see-through.
        AlphaState alphaState = DisplaySystem.getDisplaySystem().
                getRenderer().createAlphaState();
        alphaState.setBlendEnabled(true);
        alphaState.setSrcFunction(AlphaState.SB_SRC_ALPHA);
        alphaState.setDstFunction(AlphaState.DB_ONE_MINUS_SRC_ALPHA);
        alphaState.setTestEnabled(true);
        alphaState.setTestFunction(AlphaState.TF_GREATER);
        sphere.setLightCombineMode(0);
        ColorRGBA explosionColor = fatty.getPlayerColor().clone();
        // Red and green are raised by 20 percent of their own value, so a red of 0.5 becomes 0.6;
        // blue is left as it is.
        explosionColor.r += (.2f*explosionColor.r);
        explosionColor.g += (.2f*explosionColor.g);
        explosionColor.a = .7f;
        sphere.setDefaultColor(explosionColor);
        sphere.setRenderState(alphaState);
        node.attachChild(sphere);
        node.setLocalTranslation(location);
        // The sphere has radius 1, so the local scale is the visible radius; it starts at 0.15 and
        // update grows it toward size.
        node.setLocalScale(.15f);
        timeToLive = 1.5f;
        tooOld = false;
        damage = _damage;
    }

    private float timeToLive;

    public boolean tooOld; //used to remove explosion after set time

    /**
     * Applies the blast once and always returns 0, because damage goes straight to the fatties
     * hit. The cluster roll succeeds only when clusterChance exceeds a float in [0,1), so with the
     * default of 0 (initializeShrapnel never called) no shrapnel spawns.
     */
    public int getExplosiveDamage()
    {
        /** Roll the dice for Cluster */
        float clusterProc = random.nextFloat();
        if(clusterChance > clusterProc)
        {
           // The reduction is applied before the value is handed to the spawned pieces, so each
           // piece and any later roll on this explosion see the lower chance; for example 0.8 with
           // a reduction of 0.5 passes on 0.4.
           clusterChance *= clusterReduction;
           /** Roll the dice for Base Shrapnel Chances */
           for(int i=0; i < maxShrapnel; i++)
           {
               float proc = random.nextFloat();
               if(shrapnelChance > proc)
               {
                  ProjectileShrapnel shrapnel;
                  /** Spawn Projectiles */
                  shrapnel = new ProjectileShrapnel(fatty);
                  // The unit X axis turned by a random angle in [0, 2π) gives each piece a random
                  // heading.
                  Vector3f randomDirection = Vectors.utilRotateVector(new Vector3f(1,0,0),random.nextFloat()*2*(float)Math.PI);
                  // With zero firer velocity, Projectile.setInitial gives the piece a speed of 15
                  // along its unit heading, which is above the minimum of 10.
                  Vector3f firerVelocity = new Vector3f(0,0,0);
                  // Each piece's lifetime is time_to_live times 1 + 0.5*(1 - 2r) for r in [0,1), a
                  // factor in (0.5, 1.5]; r = 0.25 gives 1.25.
                  shrapnel.initializeShrapnel(shrapnelDamage, shrapnelMass, shrapnelSize, maxShrapnel, maxSecondaryShrapnel,
                                              shrapnelChance, secondaryShrapnelChance, clusterChance, clusterReduction,
                                              shrapnelExplosionChance, secondaryExplosionDamage, secondaryExplosionMass,
                                              secondaryExplosionSize, time_to_live*(1+0.5f*(1-2f*random.nextFloat())));
                  shrapnel.setInitial(randomDirection, firerVelocity, location, shrapnelDamage, shrapnelMass, shrapnelSize);
                  fatty.getProjectileManager().addProjectile(shrapnel);
               }
           }
        }

        /** Do direct damage */
        for(Fatty f : FattyManager.getInstance().getFatties())
        {
            float currentDistance = f.getFattyNode().getLocalTranslation().distance(location);
            // A fatty is hit when its centre lies within size plus its shield radius; the firer is
            // never hit.
            if (currentDistance < (size+f.getShield().getRadius()) && f != fatty)
            {
                // The push points away from the blast with a magnitude of 15 divided by the
                // distance, so nearer targets are pushed harder; at distance 3 the vector has
                // length 5.
                f.setVelocity(FattyManager.impactBounceFatty(f,
                                                             location,
                                                             (f.getFattyNode().getLocalTranslation().subtract(location)).normalizeLocal().multLocal(15f/currentDistance),
                                                             mass)); /** bounce fatty */
                // The damage is credited to the firer.
                f.addToHealth(-damage,fatty);
            }
        }

        for(Asteroid asteroid : AsteroidManager.getInstance().getAsteroids())
        {
            float currentDistance = asteroid.getNode().getLocalTranslation().distance(location);
            // Asteroids use their own size as the reach and are only pushed, never damaged.
            if (currentDistance < (size+asteroid.getSize()))
            {
                asteroid.setVelocity(AsteroidManager.impactBounceAstroid(asteroid,
                                                         location,
                                                         (asteroid.getNode().getLocalTranslation().subtract(location)).normalizeLocal().multLocal(15f/currentDistance),
                                                         mass));  /** bounce asteroid */
            }
        }
        return 0;
    }

    /**
     * Savable hooks: nothing is read or written, and getClassTag returns null.
     */
    public Class getClassTag()
    {
        return null;
    }

    public void read(JMEImporter im) throws IOException {
    }

    public void write(JMEExporter ex) throws IOException {
    }

    public Node getNode()
    {
        return node;
    }

    /**
     * Grows the sphere by 8 * interpolation * size on every axis per call. The size check runs
     * before the growth, so tooOld is set on the first call after the scale passes size; with size
     * 2 and interpolation 0.016 the rate is 0.256, and a scale starting at 0.15 passes 2 after 8
     * calls.
     */
    public void update(float interpolation)
    {
      float explosionRate = 8*interpolation*size;
      Vector3f currentScale = getNode().getLocalScale();
      if (currentScale.getX() > size) tooOld = true;

      // The growth goes through addLocal on the vector returned by getLocalScale, with no
      // setLocalScale call afterwards.
      currentScale.addLocal(explosionRate, explosionRate, explosionRate);
    }

    /**
     * Copies the shrapnel settings forwarded by the missile; until this is called they are all
     * zero and getExplosiveDamage spawns nothing.
     */
    public void initializeShrapnel(int _shrapnelDamage, float _shrapnelMass, float _shrapnelSize,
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
      time_to_live = _time_to_live;
    }

}

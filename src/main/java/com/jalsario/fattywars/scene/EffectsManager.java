package com.jalsario.fattywars.scene;

import com.jme.scene.Node;

/**
 * Centralized manager for resources and scene nodes required for particle effects.
 */
public class EffectsManager {
  /** Node used to attach all particle effects to the scene graph. */
  private Node effectsNode = new Node();
  /** Singleton Enforcer */
  private static EffectsManager self = null;
  
  /**
   * All factories attach to effectsNode, so attaching that node once shows every effect.
   */
  private ExplosionFactory explosionFactory;
  private TrailFactory trailFactory;
  private ThrusterFireFactory thrusterFireFactory;
  private SparkFactory sparkFactory;
  private SpawnSparksFactory spawnSparksFactory;
  
  /**
   * Protected so that instances come from getInstance.
   */
  protected EffectsManager () {}

  /**
  * Fetches singleton instance.
  */
 static public EffectsManager getInstance () {
    if (self == null) {
        self = new EffectsManager();
    }
    return self;
 }

 /**
  * Must run before any getter is used; every factory is null until then. spawnSparksFactory is
  * constructed here but gets no initialize call.
  */
 public void init() {
   /*
    * Initialize the particle systems up front so that their resources are
    * allocated before the first effect is displayed.
    */
   
   // Explosions
   explosionFactory = new ExplosionFactory(effectsNode);
   explosionFactory.initializeExplosionFactory();
   
   // Trails
   trailFactory = new TrailFactory(effectsNode);
   trailFactory.initializeTrailFactory();
   
   // Thruster fire
   thrusterFireFactory = new ThrusterFireFactory(effectsNode);
   thrusterFireFactory.initializeThrusterFireFactory();
   
   // Global sparks
   sparkFactory = new SparkFactory(effectsNode);
   sparkFactory.initializeSparkFactory();
   
   // Spawn sparks
   spawnSparksFactory = new SpawnSparksFactory(effectsNode);
 }

 public ExplosionFactory getExplosionFactory() {
   return explosionFactory;
 }
 
 public TrailFactory getTrailFactory() {
   return trailFactory;
 }
 
 public Node getEffectsNode() {
   return effectsNode;
 }

 public ThrusterFireFactory getThrusterFireFactory() {
   return thrusterFireFactory;
 }

 public SparkFactory getSparkFactory() {
   return sparkFactory;
 }
 
 public SpawnSparksFactory getSpawnSparksFactory() {
   return spawnSparksFactory;
 }  
}

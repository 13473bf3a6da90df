package com.jalsario.fattywars.scene;

import com.jme.math.Vector3f;
import com.jme.renderer.ColorRGBA;
import com.jme.scene.Node;
import com.jme.scene.state.AlphaState;
import com.jme.scene.state.TextureState;
import com.jme.scene.state.ZBufferState;
import com.jme.system.DisplaySystem;
import com.jme.util.TextureManager;
import com.jmex.effects.particles.ParticleFactory;
import com.jmex.effects.particles.ParticleMesh;

import java.util.ArrayList;
import java.util.Random;
import java.util.logging.Logger;

/**
 * Pool of explosion particle meshes that share one set of render states; inactive meshes are
 * reused before new ones are built.
 */
public class ExplosionFactory {
  private static final Logger log = Logger.getLogger(ExplosionFactory.class.getName());
  
  /**
   * Store a bunch of particle meshes we can reuse for explosions.
   */
  private ArrayList<ParticleMesh> explosions = new ArrayList<ParticleMesh>();
  /**
   * Number of meshes built up front by initializeExplosionFactory; the pool grows past this when
   * all of them are active.
   */
  private int cachedExplosions = 6;
  
  // Set up some shared objects for minimal work during use
  private AlphaState alphaState = null; 
  private TextureState textureState = null;
  private ZBufferState zBufferState = null;
  
  /**
   * The node we will attach all the explosion particles to.
   */
  private Node node; 

  /** Source of random numbers */
  private Random rand;

  public ExplosionFactory(Node node) {
    this.node = node;

    // Prepare our source of random numbers
    rand = new Random();

    // Prepare some JME system wide states for use in our particle meshes.
    DisplaySystem display = DisplaySystem.getDisplaySystem();
    //Alpha state to give transparency to the explosion effect.
    alphaState = DisplaySystem.getDisplaySystem().getRenderer().createAlphaState();
    
    alphaState.setBlendEnabled(true);
    alphaState.setSrcFunction(AlphaState.SB_SRC_ALPHA);
    alphaState.setDstFunction(1);
    alphaState.setTestEnabled(true);
    alphaState.setTestFunction(4);

    textureState = display.getRenderer().createTextureState();
    textureState.setTexture(TextureManager.loadTexture(ExplosionFactory.class.getClassLoader().
  		  getResource("images/flaresmall.jpg"), 1, 1));
    
    /** Set up a basic, default, zbuffer. */
    zBufferState = display.getRenderer().createZBufferState();
    // With depth writes off, overlapping translucent particles all show instead of hiding each
    // other.
    zBufferState.setWritable(false);
    zBufferState.setEnabled(true);
  }

  public ParticleMesh getFattyDeathExplosion() {
    for (ParticleMesh explosion : explosions) {
      // Returns the first inactive mesh; otherwise a new one is built and kept, so the list never
      // shrinks.
      if (!explosion.isActive()) return explosion;
    }

    ParticleMesh exp = createExplosion();
    explosions.add(exp);
    return exp;
  }
  
  public void initializeExplosionFactory() {
    // Initialize some explosions that we can use later
    for (int x = 0; x < cachedExplosions; x++) {
      explosions.add(createExplosion());
    }
  }

  private ParticleMesh createExplosion() {
  	ParticleMesh particleGeom;
    
    particleGeom = ParticleFactory.buildParticles("explosion", 80);
    particleGeom.setEmissionDirection(new Vector3f(0,1f,0));
    particleGeom.setMaximumAngle((float) Math.PI);
    particleGeom.setMinimumAngle(0f);
    particleGeom.getParticleController().setSpeed(0.2f);
    
    particleGeom.setMinimumLifeTime(100f);
    particleGeom.setMaximumLifeTime(100f);
    
    particleGeom.setStartSize(0.5f);
    particleGeom.setEndSize(1f);
    
    particleGeom.getParticleController().setControlFlow(false);
		particleGeom.getParticleController().setRepeatType(0);
		// Warmed up when the mesh is created, so the work is done before the first explosion is
		// shown.
		particleGeom.warmUp(200);
    
    particleGeom.setInitialVelocity(0.055f);
    particleGeom.setStartColor(new ColorRGBA(1.0f, 0.8f, 0.0f, 1.0f));
    particleGeom.setEndColor(new ColorRGBA(1.0f, 0.1f, 0.0f, 0));
    
    particleGeom.setRenderState(textureState);
    particleGeom.setRenderState(alphaState);
    particleGeom.setRenderState(zBufferState);
  	
  	// attach the effect
    node.attachChild(particleGeom);
    
    /** Update states so newly attached particles will have correct states. */
    node.updateRenderState();

  	return particleGeom;
  }

  public void spawnExplosion(Vector3f location) {  	
      CameraManager cameraManager = CameraManager.getInstance();
      
      ParticleMesh mesh = getFattyDeathExplosion();
      // stopAll detaches the meshes it stops, so a reused one is attached again.
      node.attachChild(mesh);
      // The geometric state is refreshed before respawn, so particles emit from the new location.
      mesh.getLocalTranslation().set(location);
      
      mesh.updateGeometricState(0.0f, true);
      mesh.forceRespawn();
      
      // Every explosion shakes the camera. CameraManager is fetched first, so if it was never
      // built this throws before any mesh is touched.
      cameraManager.jiggleCamera();
  }
  
  public void stopAll() {
    for (ParticleMesh explosion : explosions) {
      explosion.getParticleController().setActive(false);
      // Stopped meshes stay in the pool list after being detached; spawnExplosion reattaches them.
      explosion.removeFromParent();
    }
  }
}

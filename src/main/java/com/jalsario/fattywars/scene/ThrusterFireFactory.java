/*
 * Keeps a pool of thruster-fire particle effects, reused rather than built on demand, in the same
 * scheme as SparkFactory. The constructor makes alpha, texture and depth states shared by each
 * freshly built fire. initializeThrusterFireFactory() fills the pool, and spawnFire() takes a fire
 * whose mesh reports inactive and switches its controller on. The first few entries are built from
 * scratch and the rest cloned from them; the pool grows with a logged warning when none is free.
 */
package com.jalsario.fattywars.scene;

import com.jme.math.Vector3f;
import com.jme.renderer.ColorRGBA;
import com.jme.scene.Node;
import com.jme.scene.state.AlphaState;
import com.jme.scene.state.TextureState;
import com.jme.scene.state.ZBufferState;
import com.jme.system.DisplaySystem;
import com.jme.util.CloneImportExport;
import com.jme.util.TextureManager;
import com.jmex.effects.particles.ParticleFactory;
import com.jmex.effects.particles.ParticleMesh;

import java.util.ArrayList;
import java.util.Random;
import java.util.logging.Logger;

public class ThrusterFireFactory {

	private static final Logger log = Logger.getLogger(ThrusterFireFactory.class.getName());

	private ArrayList<ParticleMesh> fires = new ArrayList<ParticleMesh>();

	private int cachedFires = 10;
	protected int uniqueFires = 5;

    private AlphaState alphaState = null;
    private TextureState textureState = null;
    private ZBufferState zBufferState = null;

    private static Random random = new Random();

	public ThrusterFireFactory(Node node){

		DisplaySystem display =  DisplaySystem.getDisplaySystem();

		alphaState = DisplaySystem.getDisplaySystem().getRenderer().createAlphaState();
	    alphaState.setBlendEnabled( true );
	    alphaState.setSrcFunction( AlphaState.SB_SRC_ALPHA );
	    alphaState.setDstFunction( 1 );
	    alphaState.setTestEnabled( true );
	    alphaState.setTestFunction( 4 );

	    textureState = display.getRenderer().createTextureState();

	    textureState.setTexture( TextureManager.loadTexture(
	    		TrailFactory.class.getClassLoader().getResource("images/flaresmall.jpg"),
	            1,
	            1 ) );

	    zBufferState = display.getRenderer().createZBufferState();
	    zBufferState.setWritable( false );
	    zBufferState.setEnabled( true );

	}

	/**
	 * Returns the first fire whose mesh is not active; when all are busy it adds a new one, so the
	 * pool never shrinks.
	 */
	public ParticleMesh getFire(){
		for( ParticleMesh fire : fires){
			if( !fire.isActive() ){
				return fire;
			}
		}

		log.warning("there was no unused trail, trail created!!!!!!!");
		ParticleMesh newFire = createFire();
		fires.add( newFire );
		return newFire;

	}

	public void initializeThrusterFireFactory(){
		for( int x =0; x < cachedFires; x++){
			fires.add( createFire() );
		}
	}

	private ParticleMesh createFire(){

		// List sizes 0 to 5 build fresh fires, and later ones clone one of indices 0..4, so the 10
		// cached fires are 6 built and 4 clones. An empty list always builds fresh.
		if( fires.size() > uniqueFires ){

			log.finest("cloning a trail");

			CloneImportExport cloner = new CloneImportExport();
	        cloner.saveClone( fires.get(random.nextInt(uniqueFires)) );
	        ParticleMesh particleGeom = (ParticleMesh) cloner.loadClone();

	        return particleGeom;

		}else{

			ParticleMesh particleGeom = ParticleFactory.buildParticles( "trail", 3 );

			// Zero direction, zero spread and zero initial velocity, so particles begin at rest
			// where they are emitted; they live 80 to 100 and shrink from 1.4 to 1 while fading to
			// transparent yellow.
			particleGeom.setEmissionDirection( new Vector3f(0, 0, 0));
		    particleGeom.setMinimumAngle( 0 );
		    particleGeom.setMaximumAngle( 0 );
		    particleGeom.getParticleController().setSpeed( 3 );

		    particleGeom.setMinimumLifeTime( 80 );
		    particleGeom.setMaximumLifeTime( 100 );
		    particleGeom.setStartSize( 1.4f );
		    particleGeom.setEndSize( 1f );
		    particleGeom.setStartColor( new ColorRGBA( 1, 1, .5f, 0.9f ) );
		    particleGeom.setEndColor( new ColorRGBA( 1, 1, .1f, 0 ) );
		    particleGeom.getParticleController().setControlFlow( false );
		    particleGeom.setInitialVelocity(0f);
		    particleGeom.setIsCollidable( false );


			particleGeom.setRenderState( textureState );
			particleGeom.setRenderState( alphaState );
			particleGeom.setRenderState( zBufferState );

			// Inactive until spawnFire(); warmUp pre-runs 10 simulation steps.
			particleGeom.getParticleController().setActive(false);
			particleGeom.warmUp(10);

			return particleGeom;
		}

	}

	/**
	 * Only activates the fire; positioning it and putting it in the scene are left to the caller.
	 */
	public ParticleMesh spawnFire(){
		ParticleMesh mesh = getFire();
		mesh.getParticleController().setActive( true );

		return mesh;
	}
}

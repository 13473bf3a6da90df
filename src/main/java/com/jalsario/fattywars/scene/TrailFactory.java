/*
 * Keeps a pool of small grey trail particle effects, reused rather than built on demand, in the
 * same scheme as SparkFactory. The constructor makes alpha, texture and depth states shared by
 * each freshly built trail. initializeTrailFactory() fills the pool, and spawnTrail() takes a
 * trail whose mesh reports inactive, switches it on and restarts its particles. The first few
 * entries are built fresh and the rest cloned from them; the pool grows with a logged warning when
 * none is free.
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

public class TrailFactory {

	private static final Logger log = Logger.getLogger(TrailFactory.class.getName());

	private ArrayList<ParticleMesh> trails = new ArrayList<ParticleMesh>();

	private int cachedTrails = 50;
	protected int uniqueTrails = 5;

    private AlphaState alphaState = null;
    private TextureState textureState = null;
    private ZBufferState zBufferState = null;

    private static Random random = new Random();

	public TrailFactory(Node node){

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
	 * Returns the first trail whose mesh is not active, else appends a new one, so the pool only
	 * grows.
	 */
	public ParticleMesh getFattyTrail(){
		for( ParticleMesh trail : trails){
			if( !trail.isActive() ){
				return trail;
			}
		}

		log.warning("there was no unused trail, trail created!!!!!!!");
		ParticleMesh newTrail = createTrail();
		trails.add( newTrail );
		return newTrail;

	}

	public void initializeTrailFactory(){
		for( int x =0; x < cachedTrails; x++){
			trails.add( createTrail() );
		}
	}

	private ParticleMesh createTrail(){

		// List sizes 0 to 5 build fresh trails, and later ones clone one of indices 0..4, so the
		// 50 cached trails are 6 built and 44 clones.
		if( trails.size() > uniqueTrails ){

			log.finest("cloning a trail");

			CloneImportExport cloner = new CloneImportExport();
	        cloner.saveClone( trails.get(random.nextInt(uniqueTrails)) );
	        ParticleMesh particleGeom = (ParticleMesh) cloner.loadClone();

	        return particleGeom;

		}else{

			ParticleMesh particleGeom = ParticleFactory.buildParticles( "trail", 3 );

			particleGeom.setEmissionDirection( new Vector3f(0, 0, 0));
		    particleGeom.setMinimumAngle( 0 );
		    particleGeom.setMaximumAngle( 0 );
		    particleGeom.getParticleController().setSpeed( 1 );

		    // A nearly fixed lifetime of 79.5 to 80, with small particles fading from
		    // half-transparent dark grey to fully transparent.
		    particleGeom.setMinimumLifeTime( 79.5f );
		    particleGeom.setMaximumLifeTime( 80 );
		    particleGeom.setStartSize( .2f );
		    particleGeom.setEndSize( .16f );
		    particleGeom.setStartColor( new ColorRGBA( .2f, .2f, .2f, 0.5f ) );
		    particleGeom.setEndColor( new ColorRGBA( .1f, .1f, .1f, 0 ) );
		    particleGeom.getParticleController().setControlFlow( false );
		    particleGeom.setInitialVelocity(0f);
		    // warmUp(100) runs here, before the render states are attached and before the
		    // controller is switched off.
		    particleGeom.warmUp( 100 );
		    particleGeom.setIsCollidable( false );


			particleGeom.setRenderState( textureState );
			particleGeom.setRenderState( alphaState );
			particleGeom.setRenderState( zBufferState );

			particleGeom.getParticleController().setActive(false);

			return particleGeom;
		}

	}

	public ParticleMesh spawnTrail(){
		ParticleMesh mesh = getFattyTrail();
		mesh.getParticleController().setActive( true );
		// Activate, refresh world transforms, then respawn every particle, so a reused trail
		// starts over at the mesh's current place instead of keeping particles from its last use.
		mesh.updateGeometricState(0, true);
		mesh.forceRespawn();

		return mesh;
	}
}

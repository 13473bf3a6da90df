/*
 * Keeps a pool of spark particle effects so they can be reused instead of built on demand. The
 * constructor makes one alpha, texture and depth state that every freshly built spark shares.
 * initializeSparkFactory() then fills the pool, and spawnSpark() hands out a spark whose mesh
 * reports inactive and switches its controller on. Only the first few pool entries are built from
 * scratch and the rest are clones of them; when every spark is busy, the pool grows by one and
 * logs a warning.
 */
package com.jalsario.fattywars.scene;

import com.jme.math.FastMath;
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

public class SparkFactory {

	private static final Logger log = Logger.getLogger(SparkFactory.class.getName());

	private ArrayList<ParticleMesh> sparks = new ArrayList<ParticleMesh>();

	private int cachedSparks = 50;
	protected int uniqueSparks = 15;

    private AlphaState alphaState = null;
    private TextureState textureState = null;
    private ZBufferState zBufferState = null;

    private static Random random = new Random();

	public SparkFactory(Node node){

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
	    // Depth testing stays on but sparks don't write depth, so overlapping translucent sparks
	    // don't hide each other.
	    zBufferState.setWritable( false );
	    zBufferState.setEnabled( true );

	}

	public ParticleMesh getSpark(){
		// Linear scan from the front; the first spark whose mesh is not active is reused, so the
		// pool only grows when all are busy.
		for( ParticleMesh spark : sparks){
			if( !spark.isActive() ){
				return spark;
			}
		}

		log.warning("there was no unused spark, spark created!!!!!!!");
		ParticleMesh newSpark = createSpark();
		sparks.add( newSpark );
		return newSpark;

	}

	public void initializeSparkFactory(){
		for( int x =0; x < cachedSparks; x++){
			sparks.add( createSpark() );
		}
	}

	private ParticleMesh createSpark(){

		// List sizes 0 through 15 build a fresh spark (16 meshes). From size 16 on, each new spark
		// clones one of indices 0..14, so 50 cached sparks means 16 built and 34 clones. Before
		// initialization the list is empty, so the first spark is always built fresh.
		if( sparks.size() > uniqueSparks ){

			log.finest("cloning a spark");

			CloneImportExport cloner = new CloneImportExport();
	        cloner.saveClone( sparks.get(random.nextInt(uniqueSparks)) );
	        ParticleMesh particleGeom = (ParticleMesh) cloner.loadClone();

	        return particleGeom;

		}else{

			ParticleMesh particleGeom = ParticleFactory.buildParticles( "spark", 5 );

			particleGeom.setEmissionDirection( new Vector3f(1, 0, 0));
			particleGeom.setMinimumAngle( FastMath.PI );
			particleGeom.setMaximumAngle( 0 );
			particleGeom.getParticleController().setSpeed( 1 );
			particleGeom.setMinimumLifeTime( 10 );
			particleGeom.setMaximumLifeTime( 50 );
			particleGeom.setStartSize( .5f );
			particleGeom.setEndSize( .3f );
			particleGeom.setStartColor( new ColorRGBA( 1, 1, 1, 1f ) );
			particleGeom.setEndColor( new ColorRGBA( 1, .2f, 0, 0 ) );
			particleGeom.getParticleController().setControlFlow( false );
			particleGeom.setInitialVelocity(.05f);
			particleGeom.setIsCollidable( false );
			particleGeom.getParticleController().setRepeatType(0);
			particleGeom.setRenderState( textureState );
			particleGeom.setRenderState( alphaState );
			particleGeom.setRenderState( zBufferState );

			// Left inactive so it emits nothing until spawnSpark() switches the controller on;
			// warmUp pre-runs 10 simulation steps.
			particleGeom.getParticleController().setActive(false);
			particleGeom.warmUp(10);

			return particleGeom;
		}
	}

	public ParticleMesh spawnSpark(){
		ParticleMesh mesh = getSpark();
		mesh.getParticleController().setActive( true );
		return mesh;
	}
}

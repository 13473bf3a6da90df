/*
 * Keeps one spawn-ring particle effect per player, loaded from a model resource and tinted with
 * that player's color. The constructor puts shared alpha, texture and depth states on the given
 * node, so a ring picks them up once attached there. Each player needs a ring from
 * initializeSpawnSparksForNewPlayer() before its number is used, since every other method indexes
 * the list by that number. A ring goes through start (attach and emit), stop (no new particles)
 * and reset (switch off and detach), and can then be started again.
 */
package com.jalsario.fattywars.scene;

import com.jme.math.Quaternion;
import com.jme.math.Vector3f;
import com.jme.renderer.ColorRGBA;
import com.jme.scene.Node;
import com.jme.scene.state.AlphaState;
import com.jme.scene.state.TextureState;
import com.jme.scene.state.ZBufferState;
import com.jme.system.DisplaySystem;
import com.jme.util.TextureManager;
import com.jme.util.export.binary.BinaryImporter;
import com.jme.util.resource.ResourceLocatorTool;
import com.jmex.effects.particles.ParticleMesh;

import java.net.URL;
import java.util.ArrayList;
import java.util.Random;
import java.util.logging.Logger;

public class SpawnSparksFactory{

    private static final Logger log = Logger.getLogger(SpawnSparksFactory.class.getName());

    private ArrayList<ParticleMesh> spawnSparksList = new ArrayList<ParticleMesh>();

    private int cachedExplosions = 6;

    private AlphaState alphaState = null;
    private TextureState textureState = null;
    private ZBufferState zBufferState = null;

    private Node node;

    private Random rand;

    public SpawnSparksFactory( Node node ){

        this.node = node;

        rand = new Random();

        DisplaySystem display =  DisplaySystem.getDisplaySystem();

        alphaState = DisplaySystem.getDisplaySystem().getRenderer().createAlphaState();
        alphaState.setBlendEnabled( true );
        alphaState.setSrcFunction( AlphaState.SB_SRC_ALPHA );
        alphaState.setDstFunction( 1 );
        alphaState.setTestEnabled( true );
        alphaState.setTestFunction( 4 );

        textureState = display.getRenderer().createTextureState();

        textureState.setTexture( TextureManager.loadTexture(
                SpawnSparksFactory.class.getClassLoader().getResource("images/flaresmall.jpg"),
                1,
                1 ) );

        zBufferState = display.getRenderer().createZBufferState();
        zBufferState.setWritable( false );
        zBufferState.setEnabled( true );

        node.setRenderState( alphaState );
        node.setRenderState( textureState );
        node.setRenderState( zBufferState );

    }

    /**
     * Appends, so list index equals player number only when players are added in order from 0,
     * e.g. players 0, 1, 2 added in that order land at indices 0, 1, 2.
     */
    public void initializeSpawnSparksForNewPlayer( int playerNumber ){
        ColorRGBA color = FattyManager.getInstance().getFatty( playerNumber ).getPlayerColor();
        spawnSparksList.add( createSpawnSparks( color ) );
    }

    public void startSpawnSparks( int playerNumber, Vector3f loc ){

        final ParticleMesh vortex = spawnSparksList.get(playerNumber);
        vortex.setLocalTranslation( loc );
        node.attachChild( spawnSparksList.get(playerNumber) );

        vortex.setReleaseRate( 60 );
        vortex.forceRespawn();
        // World transforms are refreshed right after the move and respawn so new particles begin
        // at loc, not at the ring's previous spot.
        vortex.updateGeometricState(0, true);
        vortex.getParticleController().setActive(true);

    }

    public Vector3f stopSpawnSparks( int playerNumber ){
        ParticleMesh currentSpawnSparks = spawnSparksList.get(playerNumber);
        Vector3f loc = currentSpawnSparks.getLocalTranslation().clone();

        // Only stops new particles; the controller stays active, so live particles play out and
        // spawnSparksAreActive() keeps reporting true until resetSpawnSparks().
        currentSpawnSparks.setReleaseRate( 0 );

        return loc;
    }

    public void resetSpawnSparks( int playerNumber ){
        ParticleMesh currentSpawnSparks = spawnSparksList.get(playerNumber);
        // The mesh stays in the list, so a later startSpawnSparks() for this player reuses it.
        currentSpawnSparks.getParticleController().setActive( false );
        currentSpawnSparks.removeFromParent();
        currentSpawnSparks = null;
    }

    public boolean spawnSparksAreActive( int playerNumber ){
        return spawnSparksList.get(playerNumber).getParticleController().isActive();
    }

    private ParticleMesh createSpawnSparks( ColorRGBA color ){

        ParticleMesh particleMesh = null;

        try{
            URL particleUrl = ResourceLocatorTool.locateResource("particle", "SpawnRing.jme");
            particleMesh = ((ParticleMesh) BinaryImporter.getInstance().load(particleUrl));
        }catch( Exception e ){
            e.printStackTrace();
            System.exit(0);
        }


        particleMesh.setControlFlow( true );
        particleMesh.setReleaseRate( 60 );
        // Component-wise sum: a player color of (0.2, 0.4, 1, 1) gives a start color of (0.7, 0.9,
        // 1.5, 2), which fades toward the plain player color.
        particleMesh.setStartColor( color.add(new ColorRGBA( .5f, .5f, .5f, 1f )) );
        particleMesh.setEndColor( color );
        particleMesh.getParticleController().getParticles().setLocalScale(0.01f);
        particleMesh.setStartSize( 80f );
        particleMesh.setEndSize( 50f );

        Quaternion fixRotation = new Quaternion();
        fixRotation.fromAngleAxis( 1.570795f, new Vector3f( 1, 0, 0));
        
        particleMesh.getParticleController().setActive(false);
        // Multiplies the loaded rotation in place by a turn of 1.570795 radians, about a right
        // angle, about the X axis.
        particleMesh.getLocalRotation().multLocal( fixRotation );

        return particleMesh;

    }

}

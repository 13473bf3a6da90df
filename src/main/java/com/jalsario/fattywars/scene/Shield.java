/*
 * Wraps a translucent sphere around a Fatty, sized from the fatty's size and slowly spun about a
 * random axis. The constructor builds and sizes the sphere, sets up alpha blending and adds a
 * bounding sphere. After that, update(interpolation) advances the spin and, while a blink is
 * running, takes one step of its fade. blinkShield() both starts a blink and steps it, sharing
 * isBlinking and lastBlinkColor with update().
 */
package com.jalsario.fattywars.scene;

import com.jme.bounding.BoundingSphere;
import com.jme.math.Quaternion;
import com.jme.math.Vector3f;
import com.jme.renderer.ColorRGBA;
import com.jme.scene.Spatial;
import com.jme.scene.shape.Sphere;
import com.jme.scene.state.AlphaState;
import com.jme.system.DisplaySystem;
import com.jme.util.export.JMEExporter;
import com.jme.util.export.JMEImporter;
import com.jme.util.export.Savable;

import java.io.IOException;
import java.util.Random;
import java.util.logging.Logger;

public class Shield implements Savable {

	private Logger log = Logger.getLogger(getClass().getName());

	protected Vector3f shieldRotationAxis;
	protected boolean shieldRotationDirection;
	protected static Random random = new Random();

    protected Sphere sphere;

    protected Fatty fatty;

    protected boolean isBlinking = false;
    protected ColorRGBA lastBlinkColor;
    protected ColorRGBA peakBlinkColor = new ColorRGBA(1,1,1,0.8f);
    protected ColorRGBA normalColor = new ColorRGBA(1,1,1,0.2f);

    protected float lastTimeFired;

	public Shield( Fatty fatty ){

		this.fatty = fatty;

	    // Built with 24x24 samples, but updateRadiusSize() right after rebuilds it at 12x12 with
	    // the fatty-based radius, so the starting radius of 1 never shows.
	    sphere = new Sphere( "shield"+fatty.getPlayerNumber(), 24, 24, 1.0f );
	    updateRadiusSize();
	    sphere.setUserData( "shield", this );
	    
	    shieldRotationAxis = new Vector3f ( random.nextInt(50), random.nextInt(50) , random.nextInt(50) );
	    shieldRotationDirection = random.nextBoolean();
	    
	    setRendering();

	    sphere.setModelBound( new BoundingSphere() );
	    sphere.updateModelBound();

	}

	public void update( float interpolation ){

		       Quaternion q = new Quaternion();
	           // The step angle is interpolation*0.4, negated when shieldRotationDirection is
	           // true; premultiplying onto the current rotation makes turns add up across calls,
	           // e.g. interpolation 0.05 turns another 0.02 radians about the axis.
	           q = q.fromAngleAxis( interpolation * 0.4f * (shieldRotationDirection ? -1 : 1), shieldRotationAxis );
	           q.multLocal( sphere.getLocalRotation() );
	           sphere.setLocalRotation(q);

	           if( isBlinking ){ blinkShield(); }

	}

	protected void setRendering(){

		// Setup the alpha state
		AlphaState alphaState = DisplaySystem.getDisplaySystem().getRenderer().createAlphaState();
		alphaState.setEnabled(true);
		alphaState.setBlendEnabled(true);

		sphere.setDefaultColor(normalColor);

	    // Set the light combine mode
	    sphere.setLightCombineMode(0);

	    // Setup the alpha
	    alphaState.setSrcFunction(AlphaState.SB_SRC_ALPHA);
	    alphaState.setDstFunction(AlphaState.DB_ONE_MINUS_SRC_ALPHA);

	    // Setup the alpha comparator
	    alphaState.setTestEnabled(true);
	    alphaState.setTestFunction(7);
	    sphere.setRenderState(alphaState);
	    sphere.updateRenderState();

	}

    /**
     * The first call starts a blink at alpha 0.8; later calls, usually from update(), lower alpha
     * by 0.1 each, so it runs 0.8, 0.7, ... until it is at or below 0.2, then pin it to exactly
     * 0.2 and end the blink. An outside call during a blink adds an extra step.
     */
    public void blinkShield(){

    	if( !isBlinking ){
    		isBlinking = true;
    		// Cloned so lowering the working alpha never alters peakBlinkColor.
    		lastBlinkColor = peakBlinkColor.clone();
    		sphere.setDefaultColor( peakBlinkColor.clone() );
    	}else if( lastBlinkColor.a <= normalColor.a ){
    		isBlinking = false;
    		lastBlinkColor.a = normalColor.a;
    		sphere.setDefaultColor( lastBlinkColor.clone() );
    	}else{
    		lastBlinkColor.a -= .1f;
    		sphere.setDefaultColor( lastBlinkColor.clone() );
    	}

    	sphere.updateRenderState();
    }

	public Fatty getFatty(){
		return fatty;
	}

	public void updateRadiusSize(){
	    // Keeps the current center and sets the radius to 1.15 times the fatty size, e.g. size 2
	    // gives 2.3, then refreshes the bound so collision checks follow the new size.
	    sphere.setData( sphere.center, 12, 12, fatty.getSize()*1.15f );
	    log.fine("setting shield radius to "+sphere.radius+"  fatty size is "+fatty.getSize()  );
	    sphere.updateModelBound();
	}

	public float getRadius(){
		return sphere.radius;
	}

	public Spatial getSpatial(){
		return sphere;
	}

	public void read(JMEImporter im) throws IOException {}
	public void write(JMEExporter ex) throws IOException {}
	@Override
	public Class getClassTag() {
		return null;
	}

}

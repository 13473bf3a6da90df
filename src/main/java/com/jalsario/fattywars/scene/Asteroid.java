/*
 * Models one spinning, textured sphere that drifts through the scene and flags itself for removal
 * when it gets old. setInitial builds the node, mesh and render states, so it must run before
 * update or any getter that uses node or sphere. Each update turns and moves the node by the
 * frame's interpolation, pauses aging while the asteroid is near the visible area, and sets tooOld
 * once its age passes timeToLive. The mesh carries this object as user data so collision results
 * can be traced back to it.
 */
package com.jalsario.fattywars.scene;

import com.jme.bounding.BoundingSphere;
import com.jme.image.Texture;
import com.jme.math.Quaternion;
import com.jme.math.Vector3f;
import com.jme.renderer.ColorRGBA;
import com.jme.scene.Node;
import com.jme.scene.Spatial;
import com.jme.scene.shape.Sphere;
import com.jme.scene.state.MaterialState;
import com.jme.scene.state.TextureState;
import com.jme.system.DisplaySystem;
import com.jme.util.TextureManager;
import com.jme.util.Timer;
import com.jme.util.export.JMEExporter;
import com.jme.util.export.JMEImporter;
import com.jme.util.export.Savable;
import com.jme.util.resource.ResourceLocatorTool;
import com.jalsario.fattywars.GameRunner;

import java.io.IOException;
import java.util.Random;

public class Asteroid implements Savable {
	
	public boolean tooOld;
	
	// Timing
	protected static Timer timer = Timer.getTimer();
	/**
	 * Age is measured from construction, not from setInitial, because this initializer runs when
	 * the object is created.
	 */
	protected float startTime = timer.getTimeInSeconds();
	
	// 3d
	protected Node node;
	protected Long asteroidNumber;
	
	// Parameters of movement
	protected Vector3f velocity;
	protected Vector3f directionFired;
	
	// Parameters of damage
	protected int damage;
	
	// Rendering
	protected Sphere sphere;
	protected float size;
	protected float mass;
	protected TextureState ts;
	
	// Parameters of expiry
	public float timeToLive = 3f; // seconds
	
	// Multiplication factor for initial speed
	protected int speedFactor = 15; 
	
	// Parameters of rotation
	protected float rotationPeriod = 1f; // seconds
	protected Vector3f rotationAxis;
	protected boolean rotationDirection; // Clockwise vs counter
	
	/**
	 * Some simple random number generation
	 */
	protected static Random random = new Random();
	
	/**
	 * 
	 * @param _velocity Initial velocity; its direction is stored as the firing direction
	 */
	public void setInitial(final Vector3f _velocity, final Vector3f _location, final float _mass, final float size) {
		// Initialize local variables
		final Vector3f velocity = _velocity.clone();
		
		// Normalized below before the velocity is scaled, so directionFired is the unit direction
		// of the raw input.
		final Vector3f direction = _velocity.clone();
		
		// The spin axis lies in the xy plane with both components in [0, 1).
		rotationAxis = new Vector3f(random.nextFloat(), random.nextFloat(), 0f);
		rotationDirection = random.nextBoolean();
		
		// Some variable setup
		this.size = size;
		
		// Scale the velocity, enforcing a minimum speed of 10
		velocity.multLocal(speedFactor);
		directionFired = direction.normalizeLocal();
		this.velocity = velocity;
		// Example: an input of (0.3, 0.4, 0) times 15 is (4.5, 6, 0), length 7.5, so it is raised
		// to (6, 8, 0).
		if (this.velocity.length() < 10f) {
			this.velocity = this.velocity.normalizeLocal().mult(10f);
		}
		
		node = new Node("astroidNode");
		tooOld = false;
		
		this.mass = _mass;
		
		sphere = new Sphere("asteroid", 12, 12, size);
		// Collision code reads this key from the mesh to get back the owning Asteroid.
		sphere.setUserData("asteroid", this);
		sphere.setModelBound(new BoundingSphere());
		sphere.updateModelBound();
		sphere.setDefaultColor(new ColorRGBA(0.7f, 0.7f, 0.7f, 1f));
		final Texture t1 = TextureManager.loadTexture(ResourceLocatorTool.locateResource("texture", "asteroid2.png"), 2, 1);
		t1.setWrap(3);
		ts = DisplaySystem.getDisplaySystem().getRenderer().createTextureState();
		ts.setTexture(t1);
		final MaterialState materialState  = DisplaySystem.getDisplaySystem().getRenderer().createMaterialState();
		materialState.setDiffuse(new ColorRGBA(0.5f, 0.5f, 0.5f, 1f));
		materialState.setShininess(0.0f);
		materialState.setColorMaterial(2);
		materialState.setEnabled(true);
		sphere.setRenderState(materialState);
		
		sphere.setRenderState(ts);
		
		// Put together the node structure
		node.attachChild(sphere);
		
		// Spatial initialization
		node.setLocalTranslation(_location.clone());
		node.setLightCombineMode(1);
		// Computes world transforms and bounds now, so collision checks are valid before the first
		// update.
		node.updateGeometricState(0f, false);
   }
	
	/**
	 * Get the node for attaching
	 */
	public Node getNode() {
		return node;
	}

	/**
	 * Each call adds a random turn of up to interpolation radians, signed by rotationDirection, so
	 * the spin rate varies per frame.
	 */
	public void update(final float interpolation) {		
		// Update facing
		node.getLocalRotation().multLocal(new Quaternion().fromAngleAxis(
				interpolation * random.nextFloat() * (rotationDirection ? -1 : 1), rotationAxis));
		
		// Movement
		node.getLocalTranslation().addLocal(velocity.mult(interpolation));
		
		// Expiry timing
		final float now = timer.getTimeInSeconds();
		
		// Let them live longer while they are near the visible area
		final float yZoom = 17.7f;
		// Scales the half-height by the aspect ratio; at 1600x900, xZoom is about 31.5, and the
		// window extends 10% past both extents.
		final float xZoom = yZoom * GameRunner.getInstance().getWidth() / GameRunner.getInstance().getHeight();
		if (node.getWorldTranslation().x > (-1.1) * xZoom &&
			node.getWorldTranslation().x < (1.1) * xZoom &&
			node.getWorldTranslation().y > (-1.1) * yZoom &&
			node.getWorldTranslation().y < (1.1) * yZoom
		   ) {
			// Growing timeToLive by the frame time offsets the elapsed time, so an asteroid inside
			// the window does not age.
			timeToLive += interpolation;
		}
		
		if (now - startTime > timeToLive) {
			tooOld = true;
			// Resetting startTime restarts the clock, so aging begins again if the asteroid is not
			// removed.
			startTime = now;
		}		
	}

	@Override
	public Class getClassTag() {
		return null;
	}

	@Override
	public void read(final JMEImporter im) throws IOException {
	}

	@Override
	public void write(final JMEExporter ex) throws IOException {
	}

	public Vector3f getVelocity() {
		// Returns the live vector, so changing it changes the asteroid's motion.
		return velocity;
	}

	public float getMass() {
		return mass;
	}

	public void setVelocity(final Vector3f velocity) {
		// Stores a clone, so the caller's vector cannot change this asteroid's motion later.
		this.velocity = velocity.clone();
	}
	
	public Spatial getSpatial() {
		return sphere;
	}

	public void setAsteroidNumber(final Long asteroidNumber) {
		this.asteroidNumber = asteroidNumber;
	}

	public Long getAsteroidNumber() {
		return asteroidNumber;
	}

	public float getSize() {
		return size;
	}
}

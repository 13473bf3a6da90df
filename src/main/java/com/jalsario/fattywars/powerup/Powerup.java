/*
 * Base for collectible items that spin in the scene and apply an effect when picked up. The
 * no-argument constructor builds a placeholder dodecahedron. The model constructor replaces it
 * with a tinted clone of a model that is loaded once per subclass and kept in a static map. Each
 * spatial stores its Powerup as user data under "powerup", so the object can be found from the
 * scene. Subclasses supply onPickup, and update spins the shape each frame.
 */
package com.jalsario.fattywars.powerup;

import com.jme.bounding.BoundingBox;
import com.jme.bounding.BoundingSphere;
import com.jme.math.Quaternion;
import com.jme.math.Vector3f;
import com.jme.renderer.ColorRGBA;
import com.jme.scene.Spatial;
import com.jme.scene.shape.Dodecahedron;
import com.jme.scene.state.MaterialState;
import com.jme.system.DisplaySystem;
import com.jme.util.CloneImportExport;
import com.jme.util.export.JMEExporter;
import com.jme.util.export.JMEImporter;
import com.jme.util.export.Savable;
import com.jalsario.fattywars.ModelManager;
import com.jalsario.fattywars.scene.Fatty;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.logging.Logger;

public abstract class Powerup implements Savable {
	private static final Logger log = Logger.getLogger(Powerup.class.getName());
	
	/**
	 * Keyed by concrete subclass: the first instance of a class loads its model, and later
	 * instances clone from the cached copy.
	 */
	protected static Map<Class, CloneImportExport> modelCloners = new HashMap<Class, CloneImportExport>();
	
	protected Spatial shape = new Dodecahedron("powerup", 0.5f);
	
	protected Vector3f rotationAxis;
	protected boolean rotationDirection;
	protected static Random random = new Random();
	
	public Powerup() {
		shape.setModelBound(new BoundingSphere());
		shape.updateModelBound();
		// The back-reference is set again on the model clone, because that clone replaces this
		// shape.
		shape.setUserData("powerup", this);
		
		// tumble around a fixed axis in a random direction
		rotationAxis = new Vector3f(1f, -1f, 0f);
		// The axis is fixed, and the spin direction is picked at random per instance.
		rotationDirection = random.nextBoolean();
	}
	public Powerup(String objFile, ColorRGBA color) {
		// Chains to the default constructor first so the rotation fields are set before the shape
		// is swapped.
		this();
		
		// one cached model cloner per powerup class
		CloneImportExport cloner = modelCloners.get(this.getClass());
		if (cloner == null) {
			cloner = new CloneImportExport();
			cloner.saveClone(ModelManager.loadModel(objFile));
			modelCloners.put(this.getClass(), cloner);
		}
		shape = (Spatial)cloner.loadClone();
			shape.setLocalScale(0.5f);
			shape.setModelBound(new BoundingBox());
			shape.updateModelBound();
			shape.setUserData("powerup", this);
			shape.setName(this.toString());
		// Adds 0.2 to red, green and blue; for example, pure blue's red and green rise from 0 to
		// 0.2.
		ColorRGBA brightenedColor = color.clone().addLocal(new ColorRGBA(0.2f, 0.2f, 0.2f, 1f));
		MaterialState materialState = DisplaySystem.getDisplaySystem().getRenderer().createMaterialState();
			materialState.setAmbient(brightenedColor);
			materialState.setShininess(0f);
			materialState.setEnabled(true);
		shape.setRenderState(materialState);
		shape.updateRenderState();
	}
	public abstract void onPickup(Fatty pickerUpper);
	/**
	 * Multiplies the existing local rotation in place, so turns accumulate. The angle equals
	 * interpolation, negated when rotationDirection is true.
	 */
	public void update(float interpolation) {
		shape.getLocalRotation().multLocal(
			(new Quaternion()).fromAngleAxis(
				interpolation * (rotationDirection ? -1 : 1),
				rotationAxis));
	}
	
	public Spatial getSpatial() {
		return shape;
	}
	public String toString() {
		return this.getClass().getSimpleName();
	}

	/**
	 * The Savable methods save and restore nothing.
	 */
	public void read(JMEImporter importer) throws IOException {
	}
	public void write(JMEExporter exporter) throws IOException {
	}
	public Class getClassTag() { return null; }
}

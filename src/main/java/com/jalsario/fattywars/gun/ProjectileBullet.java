/*
 * A plain projectile drawn as a cube that flies straight using the inherited update.
 */
package com.jalsario.fattywars.gun;

import com.jme.bounding.BoundingBox;
import com.jme.math.Vector3f;
import com.jme.scene.shape.Box;
import com.jmex.effects.particles.ParticleMesh;

public class ProjectileBullet extends Projectile{
	private ParticleMesh trail;

    @Override
	public void setInitial(Vector3f _velocity, Vector3f _firerVelocity,
			Vector3f _location, int _damage, float _mass, float size) {
		// The base setInitial builds the node, so the box can only be attached after it; damage
		// and mass are stored here because the base leaves them unset.
		super.setInitial(_velocity, _firerVelocity, _location, _damage, _mass, size);
        damage = _damage;
        mass = _mass;
        Vector3f zero = new Vector3f(0,0,0);
        // The box half-extents equal size, so the cube is 2 * size across.
        Box box = new Box("bullet",zero,size,size,size);
        box.setUserData("projectile", this);
        box.setModelBound(new BoundingBox());
        box.updateModelBound();
        node.attachChild(box);
        node.setLocalTranslation(_location.clone());
        // Refreshes world transforms and bounds right away rather than waiting for the next scene
        // update.
        node.updateGeometricState(0f, false);
		
	}

}

/*
 * Cube-shaped projectile that travels in a straight line while shrinking every frame, and marks
 * itself too old once it is small. setInitial builds the geometry, and update shrinks and moves
 * it.
 */
package com.jalsario.fattywars.gun;

import com.jme.bounding.BoundingBox;
import com.jme.math.FastMath;
import com.jme.math.Vector3f;
import com.jme.scene.shape.Box;
import com.jmex.effects.particles.ParticleMesh;
import com.jalsario.fattywars.scene.Fatty;

public class ProjectileShrink extends Projectile {

    private ParticleMesh trail;

    protected Fatty fatty;

    /** how fast projectile shrinks */
    public float shrinkRate = 0.5f + .8f* FastMath.nextRandomFloat();

    public void setInitial(Vector3f _velocity, Vector3f _firerVelocity, Vector3f _location, int _damage, float _mass, float _size) {
        super.setInitial(_velocity, _firerVelocity, _location, _damage, _mass, _size);

        size = _size;
        damage = _damage;
        mass = _mass;

        Vector3f bulletUnitSize = new Vector3f(size,size,size);
        Box box = new Box("bullet", new Vector3f(0f, 0f, 0f), bulletUnitSize);
        box.setUserData("projectile", this);
        box.setModelBound(new BoundingBox());
        box.updateModelBound();

        node.attachChild(box);
        node.updateGeometricState(0f, false);
    }
        
    public void update(float interpolation) {
        // Example: from a unit scale with shrinkRate 1 and interpolation 0.1, each axis drops by
        // 0.1 per frame. The scale length sqrt(3)*(1-0.1n) reaches 0.25 or less after 9 frames.
        if (node.getLocalScale().length() > 0.25f) {
            float shrinkFactor = (interpolation/shrinkRate);
            node.setLocalScale(node.getLocalScale().subtractLocal(shrinkFactor, shrinkFactor, shrinkFactor));
        } else {
            tooOld = true;
        }
        node.getLocalTranslation().addLocal(velocity.mult(interpolation));
    }
}

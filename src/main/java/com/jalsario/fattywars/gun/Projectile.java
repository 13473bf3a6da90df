/*
 * Base for the projectile types: it holds velocity, damage, mass, size and a scene node, and moves
 * the node in a straight line on each update. Subclasses call setInitial first, then fill the
 * fields it leaves unset and attach their own geometry; newExplosion returns null unless a
 * subclass overrides it.
 */
package com.jalsario.fattywars.gun;

import com.jme.math.Vector3f;
import com.jme.scene.Node;
import com.jme.util.export.JMEExporter;
import com.jme.util.export.JMEImporter;
import com.jme.util.export.Savable;

import java.io.IOException;

public abstract class Projectile implements Savable{
    protected Vector3f velocity;
    protected Vector3f directionFired;
    protected int damage;
    protected float size;

    /** Time for projectile to live */
    public float timeToLive = 20.0f;

    /** Needs to be changed for the weapon */
    protected float mass;

    protected int speedFactor = 15;
    protected Node node;

    public boolean tooOld;

    public boolean fattyCollision;
    public boolean explode = false;
    public boolean asteroidCollision = false;

    /**
     * The damage and mass parameters shadow the fields and are not stored here, so subclasses
     * assign them. A new node is created on every call.
     */
    public void setInitial(Vector3f _velocity, Vector3f _firerVelocity,
                           Vector3f _location, int damage, float mass, float size) {
        Vector3f velocity = _velocity.clone();
        directionFired = _velocity.clone();
        Vector3f firerVelocity = _firerVelocity.clone();
        this.size = size;
        velocity.multLocal(speedFactor);
        directionFired.normalizeLocal();
        // Launch velocity is the heading times speedFactor plus a third of the firer's velocity.
        this.velocity = velocity.add(firerVelocity.divide(3));
        // Speeds under 10 are raised to 10 in the same direction: a heading of length 0.5 with a
        // resting firer gives 7.5, which becomes 10.
        if(this.velocity.length() < 10.0f)
        {
           this.velocity = this.velocity.normalizeLocal().mult(10.0f);
        }
        node = new Node("bulletNode");
        node.setLocalTranslation(_location.clone());
        fattyCollision = false;
        tooOld = false;
    }

    public void update(float interpolation)
    {
      // Straight-line motion: the position advances by velocity scaled by the frame time.
      node.getLocalTranslation().addLocal(velocity.mult(interpolation));
    }

    public int getDamage()
    {
      return damage;
    }

    public Node getNode()
    {
      return node;
    }

    public Class getClassTag() {
             return null;
    }

    public void read(JMEImporter im) throws IOException {
             }

    public void write(JMEExporter ex) throws IOException {
    }

    public float getMass()
    {
      return mass;
    }

    public MissileExplosion newExplosion()
    {

      return null;
    }

    public Vector3f getVelocity()
    {
      return velocity;
    }

}

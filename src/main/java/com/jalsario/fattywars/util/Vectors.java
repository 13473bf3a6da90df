/*
 * Provides static helpers for direction math in the xy plane: rotating a vector about the z axis,
 * and turning a node so its local x axis faces a given direction.
 */
package com.jalsario.fattywars.util;

import com.jme.math.Quaternion;
import com.jme.math.Vector3f;
import com.jme.scene.Node;

public class Vectors {

  public static Vector3f utilRotateVector(Vector3f vector, float amtRadians) {
    // return vector rotated around z axis by amtRadians
    float cosine = (float) Math.cos(amtRadians);
    float sine = (float) Math.sin(amtRadians);
    float x = cosine * vector.x - sine * vector.y;
    float y = sine * vector.x + cosine * vector.y;
    // The input's z component is dropped, so the result always lies in the xy plane.
    return new Vector3f(x, y, 0);
  }

  public static void utilRotateFromRightWithQuaternion(Node node, Vector3f finalDirection) {

    Quaternion q = new Quaternion();
    Vector3f v = new Vector3f(0, 0, 1);

    Vector3f xaxis = new Vector3f(1, 0, 0);

    // angleBetween returns an unsigned angle in [0, π], so the rotation is inverted for directions
    // below the x axis. For example, (0,-1,0) gives π/2, which becomes -π/2.
    if (finalDirection.getY() > 0) {
      node.setLocalRotation(q.fromAngleAxis(xaxis.angleBetween(finalDirection), v));
    } else {
      node.setLocalRotation(q.fromAngleAxis(xaxis.angleBetween(finalDirection), v).inverse());
    }

  }

}

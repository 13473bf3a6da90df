/*
 * Creates the game's perspective camera, mounts it on a node 200 units out on z, and registers
 * itself as the shared instance returned by getInstance. getInstance throws until a CameraManager
 * has been constructed. jiggleCamera builds a one-shot shake animation on its first call that
 * nudges the node around its position and back. Later calls only rewind that animation.
 */
package com.jalsario.fattywars.scene;

import com.jme.animation.SpatialTransformer;
import com.jme.math.Matrix3f;
import com.jme.math.Vector3f;
import com.jme.renderer.Camera;
import com.jme.scene.CameraNode;
import com.jme.scene.Controller;
import com.jme.system.DisplaySystem;

import java.util.logging.Logger;

public class CameraManager {
  private static final Logger logger = Logger.getLogger(CameraManager.class.getName());
  
  private static CameraManager instance;
  
  private Camera camera;
  private CameraNode cameraNode;
  
  private SpatialTransformer transformer;
  private float scaleShake = 0.5f;
  
  public CameraManager(DisplaySystem display, int width, int height) {
    camera = display.getRenderer().createCamera(width, height);

    // A 10 degree vertical field of view, with near 1 and far 10000; the float casts keep 1600/900
    // from rounding down to 1.
    camera.setFrustumPerspective(10f, (float) width / (float) height, 1, 10000);
    
    /** Move our camera to a correct place and orientation. */
    camera.update();
    Vector3f loc = new Vector3f(0, 0, 200);

    cameraNode = new CameraNode("camera", camera);
    cameraNode.setLocalTranslation(loc);
    
    // Negates x and z, a half turn about the y axis.
    cameraNode.setLocalRotation(new Matrix3f(
       -1,  0,  0,
        0,  1,  0,
        0,  0, -1
    ));
    
    // Applies the position and rotation before the first frame is drawn.
    cameraNode.updateWorldData(0);
    
    instance = this;
  }
  
  public Camera getCamera() {
    return camera;
  }
  
  public void jiggleCamera() {
    if (transformer == null) {
      Vector3f loc = cameraNode.getLocalTranslation();
      
      // With scaleShake 0.5, keyframes fall 0.025 s apart over 0.225 s, with offsets of 0.2 and
      // then 0.1 units.
      transformer = new SpatialTransformer(1);
      transformer.setObject(
          cameraNode, 
          0, // initialemphasis
          -1 // dominantemphasis (no dominant emphasis set)
      );
      transformer.setPosition(0, 0f, loc);

      transformer.setPosition(0, scaleShake * 0.05f,  loc.add(new Vector3f( 0.0f,  0.4f, 0 ).mult(scaleShake)));      
      transformer.setPosition(0, scaleShake * 0.1f,  loc.add(new Vector3f( 0.4f,  0, 0 ).mult(scaleShake)));
      transformer.setPosition(0, scaleShake * 0.15f, loc.add(new Vector3f( 0.0f, -0.4f, 0 ).mult(scaleShake)));
      transformer.setPosition(0, scaleShake * 0.2f,  loc.add(new Vector3f(-0.4f,  0, 0 ).mult(scaleShake)));
      
      transformer.setPosition(0, scaleShake * 0.25f, loc.add(new Vector3f( 0.0f,  0.2f, 0 ).mult(scaleShake)));
      transformer.setPosition(0, scaleShake * 0.3f,  loc.add(new Vector3f( 0.2f,  0, 0 ).mult(scaleShake)));
      transformer.setPosition(0, scaleShake * 0.35f, loc.add(new Vector3f( 0.0f, -0.2f, 0 ).mult(scaleShake)));
      transformer.setPosition(0, scaleShake * 0.4f,  loc.add(new Vector3f(-0.2f,  0, 0 ).mult(scaleShake)));
      
      transformer.setPosition(0, scaleShake * 0.45f, loc);
      
      // Play the shake once without repeating
      transformer.setRepeatType(Controller.RT_CLAMP);
      // Fills in the values that no keyframe sets, so each keyframe is complete for playback.
      transformer.interpolateMissing();
      
      cameraNode.addController(transformer);
    } else {
      // Replays from the start with the positions taken on the first call.
      transformer.setCurTime(0f);
    }
  }
  
  public static CameraManager getInstance() {
    if (instance == null) {
      throw new RuntimeException("The camera manager was not properly initialized");
    }
    return instance;
  }

  public CameraNode getCameraNode() {
    return cameraNode;
  }

  public void setCameraNode(CameraNode cameraNode) {
    this.cameraNode = cameraNode;
  }
}

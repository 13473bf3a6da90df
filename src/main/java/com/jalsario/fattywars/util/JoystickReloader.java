package com.jalsario.fattywars.util;

import com.jme.input.joystick.JoystickInput;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.java.games.input.ControllerEnvironment;

import org.lwjgl.input.Controllers;

public class JoystickReloader {
  private Logger log = Logger.getLogger(this.getClass().getName());

  
  /**
   * Resets private fields in jinput, lwjgl and jME by reflection so that they rescan controllers.
   * Returns true only when jME's joystick count changed. Failure to read the field itself is
   * thrown before any reset.
   */
  public boolean subvertLibrariesToUpdateJoysticks() throws Exception {
    JoystickInput joyi = JoystickInput.get();
    
    //BEGIN GET LIST OF JOYSTICKS
    Field jme_joysticks_field = joyi.getClass().getDeclaredField("joysticks");
    jme_joysticks_field.setAccessible(true);
    // The saved reference is compared afterwards. The count check therefore detects a change only
    // if the rescan puts a new list in the field.
    ArrayList jme_joysticks_orig = (ArrayList) jme_joysticks_field.get(joyi);
    //END GET LIST OF JOYSTICKS
    log.fine("saving " + jme_joysticks_orig.size() + " jme joysticks");
    
    try {
      subvertLibrariesToUpdateJoysticksWithoutSave();
    } catch (Exception e) {
                  
      log.log(Level.WARNING,"could not subvert jinput, lwjgl, and jme to re-poll how many controllers there are", e);
      
      //if subverting failed, restore the old jme joysticks
      //and tell program that joysticks still havent changed
      
      jme_joysticks_field.set(joyi,jme_joysticks_orig);
      log.warning("successfully restored old joysticks");
      return false;
      
    }
    
    ArrayList jme_joysticks_new = (ArrayList) jme_joysticks_field.get(joyi);
    
    if (jme_joysticks_orig.size() != jme_joysticks_new.size()) {
      return true;
    } else {
      return false;
    }
    
  }

  /**
   * The order matters because each layer reads the one before it: jinput, then lwjgl, then jME.
   * Any failure is thrown to the caller.
   */
  public void subvertLibrariesToUpdateJoysticksWithoutSave() throws Exception {
    
    log.fine("starting to redo joystick counts");

    //BEGIN subvert and reset jinput controllers list
    ControllerEnvironment env = ControllerEnvironment.getDefaultEnvironment();
    Field jinput_controllers = env.getClass().getDeclaredField("controllers");
    jinput_controllers.setAccessible(true);
    // With the list nulled, the getControllers call below enumerates the devices again.
    jinput_controllers.set(env, null);
    // The plugins loaded before are skipped on a new enumeration, so forget them too.
    Field jinput_loadedPlugins = env.getClass().getDeclaredField("loadedPlugins");
    jinput_loadedPlugins.setAccessible(true);
    ((Collection) jinput_loadedPlugins.get(env)).clear();
    log.fine("jinput controllers (incl kbd/mouse): " + env.getControllers().length);
    //END subvert and reset jinput controllers list


    //subvert the lwjgl stuff
    //run reset on the lwjgl library, controllers
    
    Field lwjgl_controllers_created = Controllers.class.getDeclaredField("created");
    lwjgl_controllers_created.setAccessible(true);
    
    // create() does nothing while created is true. The flag, the count and the list are all reset
    // so that it rebuilds from the fresh jinput list without keeping old entries.
    lwjgl_controllers_created.set(null, false);
    Field lwjgl_controllers_controllerCount = Controllers.class.getDeclaredField("controllerCount");
    lwjgl_controllers_controllerCount.setAccessible(true);
    lwjgl_controllers_controllerCount.set(null, 0);
    //clear the lwjgl controller list so that create() rebuilds it
    Field lwjgl_controllers_controllers = Controllers.class.getDeclaredField("controllers");
    lwjgl_controllers_controllers.setAccessible(true);
    ArrayList lwjgl_controllers_controllers_list = (ArrayList) lwjgl_controllers_controllers.get(null);
    lwjgl_controllers_controllers_list.clear();
    Controllers.create();
    log.fine("lwjgl controllers: " + Controllers.getControllerCount());

    JoystickInput joyi = JoystickInput.get();
    //make all jme-input joystick objects now
    Method m = joyi.getClass().getDeclaredMethod("updateJoystickList");
    m.setAccessible(true);
    m.invoke(joyi);
    log.fine("jme controllers: " + joyi.getJoystickCount());    
  }

}

/*
 * Maps a joystick's axes to game Actions using a JSON config keyed by joystick name. The
 * constructor loads the whole config into a static object, then keeps only this joystick's entry,
 * an object from axis-number strings to action names. The config is read from
 * local_controllers.json on disk, or from controllers.json on the classpath if that read fails
 * with an I/O error. getAction turns an axis number into an Action through that per-joystick map.
 */
package com.jalsario.fattywars.input.controller;

import com.jme.input.joystick.Joystick;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.Map;
import java.util.logging.Logger;

import net.sf.json.JSONObject;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

/** used to load & interpret the controllers.json file for configured controllers */
public class ControllerJSONConfig implements Controller {

    private static final Logger log = Logger.getLogger(ControllerJSONConfig.class.getName());

    protected Joystick joystick;

    protected Map<String,String> axisMapping;

    /**
     * Shared by every instance and replaced on each construction, since the constructor always
     * calls loadConfig.
     */
    protected static JSONObject config;

    public ControllerJSONConfig(Joystick joystick) throws NoControllerConfigFound
    {
        this.joystick = joystick;
        loadConfig();
        // An unknown name gives null here and the constructor throws, so a built instance always
        // has a mapping.
        axisMapping = (Map<String, String>) config.get(joystick.getName());
        if (axisMapping == null) throw new NoControllerConfigFound("Joystick name '"+ joystick.getName() + "'not in config file");
    }

    protected void loadConfig() throws NoControllerConfigFound {
        String configString;
        try {
            // A code-source location starting with "file" is a local directory or jar, and the
            // file is looked up in its parent directory; otherwise it is read relative to the
            // working directory.
            if(getClass().getProtectionDomain().getCodeSource().getLocation().toString().substring(0,4).equals("file")) {
                File jarFile = new File(getClass().getProtectionDomain().getCodeSource().getLocation().toURI());
                log.info(jarFile.toString());
                log.info(""+new File(jarFile.getParent(), "local_controllers.json"));
                configString = FileUtils.readFileToString(new File(jarFile.getParent(), "local_controllers.json"));
                log.info(configString);
            }
            else{
                log.info(getClass().getProtectionDomain().getCodeSource().getLocation().toString());
                log.info(getClass().getProtectionDomain().getCodeSource().getLocation().toString().substring(0,4));
                configString = FileUtils.readFileToString(new File("local_controllers.json"));
            }
        } catch (URISyntaxException use) {
            throw new NoControllerConfigFound(use);
        } catch (IOException e) {
            try {
                log.info("couldn't find it in filesystem");
                configString = IOUtils.toString(getClass().getResource("/controllers.json"));
            } catch (IOException e2) {
                log.warning("could not load controllers.json");
                throw new NoControllerConfigFound(e2);
            }
        }
        config = JSONObject.fromObject(configString);
    }

    
    @Override
    public Action getAction(int axis) {
        // Keys are strings, so axis 2 is looked up as "2"; an unmapped axis or an unknown action
        // name gives NOTHING.
        String action = axisMapping.get(""+axis);
        if (action == null) {
            return Action.NOTHING;
        }
        if (action.equals("moveXaxis")) return Action.MOVE_X;
        if (action.equals("moveYaxis")) return Action.MOVE_Y;
        if (action.equals("fireXaxis")) return Action.FIRE_X;
        if (action.equals("fireYaxis")) return Action.FIRE_Y;

        return Action.NOTHING;
    }
    
    public Joystick getJoystick() {
        return joystick;
    }


}

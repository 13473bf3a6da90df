/*
 * Walks a player through mapping a newly detected joystick's analog axes to movement and firing,
 * then records the mapping and hands the stick to gameplay. The constructor attaches a node with a
 * banner and a backdrop box to the scene. update runs each frame and reads four flags, which must
 * be set in a fixed order: thrust up, thrust left, fire up, fire left. For the first unset flag it
 * shows a prompt and installs one listener on the shared JoystickInput that captures the next
 * strong axis deflection. Once all four are set, it appends the mapping to a controller config
 * file, registers a JoystickInputter and returns to the start menu.
 */
package com.jalsario.fattywars.menus;

import com.jme.input.joystick.Joystick;
import com.jme.input.joystick.JoystickInput;
import com.jme.input.joystick.JoystickInputListener;
import com.jme.math.Vector3f;
import com.jme.renderer.ColorRGBA;
import com.jme.scene.Node;
import com.jme.scene.shape.Box;
import com.jmex.font2d.Text2D;
import com.jalsario.fattywars.GameRunner;
import com.jalsario.fattywars.input.JoystickInputter;
import com.jalsario.fattywars.input.controller.NoControllerConfigFound;
import com.jalsario.fattywars.scene.Fatty;
import com.jalsario.fattywars.util.FontManager;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.logging.Logger;

import net.sf.json.JSONObject;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

public class SetupJoystick {
	private static final Logger log = Logger.getLogger(SetupJoystick.class.getName());
	
	/**
	 * The only stick whose events count; listeners compare against it by reference.
	 */
	protected Joystick joy;
	protected Fatty newFatty; // for whom we are configuring the controller
	protected int joy_num;
	
	protected GameRunner gameRunner = GameRunner.getInstance();
	protected Node node = new Node("controllerSetup");
	protected Text2D moveUp, moveLeft, fireUp, fireLeft;
	
	/**
	 * Set only from listener callbacks; each one gates the next step in update.
	 */
	protected boolean upThrust = false, leftThrust = false, upFire = false, leftFire = false;
	/**
	 * Each value stays at -20 until its step records a reading, which then carries the sign of the
	 * deflection.
	 */
	protected int upThrustAxis; protected float upThrustAxisValue = -20;
	protected int upFireAxis; protected float upFireAxisValue = -20;
	protected int leftThrustAxis; protected float leftThrustAxisValue = -20;
	protected int leftFireAxis;	protected float leftFireAxisValue = -20;
	
	protected static SetupJoystick self;
	protected static JSONObject config;
	
	/**
	 * Taken from the stick during the first step and used as the JSON key for the new entry.
	 */
	protected String newControllerName;
	
	/**
	 * Attaches the node to the scene at once, so prompts added by later update calls become
	 * visible.
	 */
	public SetupJoystick(Fatty newFatty, Joystick joy, int joy_num) {
		log.severe("configure joystick now!");
		
		this.newFatty = newFatty;
		this.joy = joy;
		this.joy_num = joy_num;
		gameRunner.getScene().attachChild(node);
		Text2D msg = FontManager.getInstance().createText("* new controller detected *");
			msg.setLocalScale(3);
			// Centres the text horizontally; for example, an 800-wide screen and 300-wide text
			// give x = 250. Prompts sit lower, at 60% of the height.
			msg.setLocalTranslation((gameRunner.getWidth() - msg.getWidth())/2, gameRunner.getHeight()*0.65f, 0);
		Box box = new Box("controller input", new Vector3f(0, 5, 0), 15, 2.15f, 0);
			box.setDefaultColor(new ColorRGBA(0.9f,0.9f,0.9f,0));
		node.attachChild(msg);
		node.attachChild(box);
	}
	
	public void update(float interpolation) {
		boolean done = false;
		// Each prompt is detached and cleared here so that only the current step's prompt is
		// rebuilt. This keeps prompts from stacking frame after frame.
		if (moveUp != null) {
			moveUp.removeFromParent();
			moveUp = null;
		}
		if (moveLeft != null) {
			moveLeft.removeFromParent();
			moveLeft = null;
		}
		if (fireUp != null) {
			fireUp.removeFromParent();
			fireUp = null;
		}
		if (fireLeft != null) {
			fireLeft.removeFromParent();
			fireLeft = null;
		}
		final JoystickInput joyi = JoystickInput.get();
		if (!upThrust) {
			// Hold left thumbstick up
			moveUp = FontManager.getInstance().createText("Hold left thumbstick up");
			moveUp.setLocalScale(3);
			moveUp.setLocalTranslation((gameRunner.getWidth() - moveUp.getWidth())/2, gameRunner.getHeight()*0.6f, 0);
			node.attachChild(moveUp);

			// removeListeners clears every listener on the shared JoystickInput, so exactly one
			// capture listener exists while this step is pending, even though it is reinstalled
			// every frame.
			joyi.removeListeners();
			joyi.addListener(new JoystickInputListener() {
				public void onButton(Joystick joystick, int button, boolean pressed) {}
				public void onAxis(Joystick controller, int axis, float axisValue) {
					// The stick must be pushed past 0.9 in either direction, and only on the stick
					// being configured.
					if (Math.abs(axisValue) > 0.9f && controller == joy) {
						upThrustAxisValue = axisValue;
						upThrustAxis = axis;
						upThrust = true;
						System.out.println(axis + "   " + axisValue);
						
						// Stops capturing once the axis is recorded, so later deflections cannot
						// overwrite it before the next step installs its own listener.
						joyi.removeListeners();
						newControllerName = controller.getName();
					}
				}
			});
		}
		if (!leftThrust && upThrust) {
			// Hold left thumbstick left
			moveLeft = FontManager.getInstance().createText("Hold left thumbstick left");
			moveLeft.setLocalScale(3);
			moveLeft.setLocalTranslation((gameRunner.getWidth() - moveLeft.getWidth())/2, gameRunner.getHeight()*0.6f, 0);
			node.attachChild(moveLeft);
			
			joyi.removeListeners();
			joyi.addListener(new JoystickInputListener() {
				public void onButton(Joystick joystick, int button, boolean pressed) {}
				public void onAxis(Joystick controller, int axis, float axisValue) {
					// Excludes the axis already taken, so holding the stick up again cannot be
					// recorded as the left axis.
					if (Math.abs(axisValue) > 0.9f && axis != upThrustAxis && controller == joy) {
						leftThrustAxisValue = axisValue;
						leftThrustAxis = axis;
						leftThrust = true;
						System.out.println(axis + "   " + axisValue);
						
						joyi.removeListeners();
					}
				}
			});
		}
		if (!upFire && upThrust && leftThrust) {
			// hold right thumbstick up
			fireUp = FontManager.getInstance().createText("Hold right thumbstick up");
			fireUp.setLocalScale(3);
			fireUp.setLocalTranslation((gameRunner.getWidth() - fireUp.getWidth())/2, gameRunner.getHeight()*0.6f, 0);
			node.attachChild(fireUp);
			
			joyi.removeListeners();
			joyi.addListener(new JoystickInputListener() {
				public void onButton(Joystick joystick, int button, boolean pressed) {}
				public void onAxis(Joystick controller, int axis, float axisValue) {
					// Each later step also excludes every axis recorded by the earlier steps.
					if (Math.abs(axisValue) > 0.9f && axis != upThrustAxis && axis != leftThrustAxis && controller == joy) {
						upFireAxisValue = axisValue;
						upFireAxis = axis;
						upFire = true;
						System.out.println(axis + "   " + axisValue);
						
						joyi.removeListeners();
					}
				}
			});
		}
		if (!leftFire && upThrust && leftThrust && upFire) {
			// hold right thumbstick left
			fireLeft = FontManager.getInstance().createText("Hold right thumbstick left");
			fireLeft.setLocalScale(3);
			fireLeft.setLocalTranslation((gameRunner.getWidth() - fireLeft.getWidth())/2, gameRunner.getHeight()*0.6f, 0);
			node.attachChild(fireLeft);
			
			joyi.removeListeners();
			joyi.addListener(new JoystickInputListener() {
				public void onButton(Joystick joystick, int button, boolean pressed) {}
				public void onAxis(Joystick controller, int axis, float axisValue) {
					if (Math.abs(axisValue) > 0.9f && axis != upThrustAxis && axis != leftThrustAxis && axis != upFireAxis && controller == joy) {
						leftFireAxisValue = axisValue;
						leftFireAxis = axis;
						leftFire = true;
						
						joyi.removeListeners();
					}
				}
			});
		}
		if (leftFire && upThrust && leftThrust && upFire)
			done = true;
		
		if (done) {
			// The setup overlay leaves the scene before the config is written and the inputter is
			// created.
			node.removeFromParent();
			try {
				updateJSONfile();
			} catch (NoControllerConfigFound e) {
				e.printStackTrace();
			}
			try {
				gameRunner.getInputs().add(new JoystickInputter(newFatty, joy, joy_num));
			} 
			catch (NoControllerConfigFound e) {
				throw new RuntimeException(e);
			}
			gameRunner.setGameState(GameRunner.GameState.startMenu);
		}
		
		// Runs every frame, whether or not setup has finished.
		gameRunner.getScene().updateGeometricState(interpolation, true);
		gameRunner.getScene().updateRenderState();
	}
	protected void updateJSONfile() throws NoControllerConfigFound {
		String newController = "    \"" + newControllerName + "\" : {\n"+
			"        " + leftThrustAxis + ": \"moveXaxis\",\n"+
			"        " + upThrustAxis + ": \"moveYaxis\",\n"+
			"        " + leftFireAxis + ": \"fireXaxis\",\n"+
			"        " + upFireAxis + ": \"fireYaxis\",\n"+
			"    },\n}";
		
		String configString;
		try {
			// When the code location is a file URL, local_controllers.json is read from the parent
			// directory of that location. Otherwise it is read from the working directory.
			if (getClass().getProtectionDomain().getCodeSource().getLocation().toString().substring(0,4).equals("file")) {
				File jarFile = new File(getClass().getProtectionDomain().getCodeSource().getLocation().toURI());
				configString = FileUtils.readFileToString(new File(jarFile.getParent(),"local_controllers.json"));
			} else {
				configString = FileUtils.readFileToString(new File("local_controllers.json"));
			}
		} catch (URISyntaxException use) {
			throw new NoControllerConfigFound(use);
		} catch (IOException ioe) {
			try {
				configString = IOUtils.toString(getClass().getResourceAsStream("/controllers.json"));
			} catch (IOException e) {
				log.warning("could not load controllers.json");
				throw new NoControllerConfigFound(e);
			}
		}
		// Drops the final character, expected to be the outer closing brace, so the appended entry
		// can supply a new one.
		configString = configString.substring(0, configString.length() - 1);
		configString = configString.concat(newController);
		
		try {
			// Writes to the same location that the read step chose, replacing the file's contents.
			if (getClass().getProtectionDomain().getCodeSource().getLocation().toString().substring(0,4).equals("file")) {
				File jarFile = new File(getClass().getProtectionDomain().getCodeSource().getLocation().toURI());
				FileUtils.writeStringToFile(new File(jarFile.getParent(), "local_controllers.json"), configString);
			} else {
				FileUtils.writeStringToFile(new File("local_controllers.json"), configString);
			}
		} catch (IOException e) {
			throw new NoControllerConfigFound(e);
		} catch (URISyntaxException use) {
			throw new NoControllerConfigFound(use);
		}
	}
}

// Stand-in for jMonkeyEngine 1.0 LWJGLJoystickInput: JoystickInput over LWJGL's Controllers. Draws nothing.
package com.jme.input.joystick.lwjgl;

import com.jme.input.joystick.Joystick;
import com.jme.input.joystick.JoystickInput;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.lwjgl.LWJGLException;
import org.lwjgl.input.Controller;
import org.lwjgl.input.Controllers;

public class LWJGLJoystickInput extends JoystickInput {
	private static final Logger log = Logger.getLogger(LWJGLJoystickInput.class.getName());

	/** LWJGLJoystick objects, one per LWJGL controller. util/JoystickReloader reads and sets it by reflection. */
	@SuppressWarnings("rawtypes")
	private ArrayList joysticks = new ArrayList();

	public LWJGLJoystickInput() {
		try {
			Controllers.create();
		} catch (LWJGLException e) {
			log.log(Level.WARNING, "could not read controllers; none are available", e);
		}
		updateJoystickList();
	}

	/** Builds a new list from LWJGL's current controllers (util/JoystickReloader calls it by reflection). */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private void updateJoystickList() {
		ArrayList list = new ArrayList();
		if (Controllers.isCreated()) {
			for (int i = 0; i < Controllers.getControllerCount(); i++) {
				list.add(new LWJGLJoystick(Controllers.getController(i)));
			}
		}
		joysticks = list;
	}

	public int getJoystickCount() {
		return joysticks.size();
	}

	public Joystick getJoystick(int index) {
		return (Joystick) joysticks.get(index);
	}

	public void update() {
		if (!Controllers.isCreated()) {
			return;
		}
		Controllers.poll();
		while (Controllers.next()) {
			LWJGLJoystick joystick = find(Controllers.getEventSource());
			if (joystick == null) {
				continue;
			}
			int index = Controllers.getEventControlIndex();
			if (Controllers.isEventButton()) {
				fireButton(joystick, index, Controllers.getEventButtonState());
			} else if (Controllers.isEventAxis()) {
				fireAxis(joystick, index, Controllers.getEventSource().getAxisValue(index));
			}
		}
	}

	/** The joystick in the current list that wraps this controller, so listeners always see the same object. */
	private LWJGLJoystick find(Controller controller) {
		for (Object o : joysticks) {
			LWJGLJoystick j = (LWJGLJoystick) o;
			if (j.getController() == controller) {
				return j;
			}
		}
		return null;
	}
}

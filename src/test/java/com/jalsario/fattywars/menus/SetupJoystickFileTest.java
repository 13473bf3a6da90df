/*
 * Checks that SetupJoystick.updateJSONfile adds each new controller mapping to
 * local_controllers.json without dropping earlier entries, and that ControllerJSONConfig can read
 * the entries back by controller name. The file sits in the parent folder of the location
 * SetupJoystick's classes were loaded from. Any existing file is moved aside before the tests and
 * put back afterwards, so the run starts from an empty file and the user's own mappings survive.
 * save sets the axis fields directly on a SetupJoystick built with null arguments, so no menu or
 * real controller is needed.
 */
package com.jalsario.fattywars.menus;

import static com.jalsario.fattywars.GameHarness.*;
import static org.junit.Assert.*;

import com.jalsario.fattywars.input.controller.Action;
import com.jalsario.fattywars.input.controller.ControllerJSONConfig;
import com.jme.input.joystick.Joystick;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import net.sf.json.JSONObject;

import org.apache.commons.io.FileUtils;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The entry SetupJoystick appends to local_controllers.json. */
public class SetupJoystickFileTest {

	static File local, backup;

	@BeforeClass
	public static void startGame() throws Exception {
		start();
		// Going from the code-source URL through a URI to a File decodes escaped characters such
		// as spaces in the path.
		local = new File(new File(SetupJoystick.class.getProtectionDomain().getCodeSource()
				.getLocation().toURI()).getParent(), "local_controllers.json");
		backup = new File(local.getPath() + ".bak63");
		if (local.exists()) {
			// REPLACE_EXISTING lets the move succeed even if a backup from an interrupted earlier
			// run is still there.
			Files.move(local.toPath(), backup.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
	}

	@AfterClass
	public static void restore() throws Exception {
		local.delete();
		if (backup.exists()) {
			// No replace option is needed here, because the test's own file was just deleted.
			Files.move(backup.toPath(), local.toPath());
		}
	}

	static void save(String name, int up, int left, int fireUp, int fireLeft) throws Exception {
		SetupJoystick setup = new SetupJoystick(null, null, 0);
		setup.newControllerName = name;
		setup.upThrustAxis = up;
		setup.leftThrustAxis = left;
		setup.upFireAxis = fireUp;
		setup.leftFireAxis = fireLeft;
		setup.updateJSONfile();
	}

	@Test
	public void appendedEntriesParseAndKeepEarlierOnes() throws Exception {
		save("Pad A", 1, 0, 3, 2);
		save("Pad B", 5, 4, 7, 6);
		JSONObject json = JSONObject.fromObject(FileUtils.readFileToString(local));
		// Two entries after two saves shows that the second save appended to the file rather than
		// overwriting it.
		assertEquals(2, json.size());
		JSONObject a = json.getJSONObject("Pad A");
		assertEquals("moveXaxis", a.get("0"));
		assertEquals("moveYaxis", a.get("1"));
		assertEquals("fireXaxis", a.get("2"));
		assertEquals("fireYaxis", a.get("3"));
		assertEquals("fireYaxis", json.getJSONObject("Pad B").get("7"));
		// The proxy answers every Joystick call with the string "Pad A", which suits getName; a
		// method returning a primitive would fail with a ClassCastException.
		Joystick padA = (Joystick) Proxy.newProxyInstance(Joystick.class.getClassLoader(),
				new Class<?>[] { Joystick.class }, (p, m, args) -> "Pad A");
		assertEquals(Action.MOVE_Y, new ControllerJSONConfig(padA).getAction(1));
	}
}

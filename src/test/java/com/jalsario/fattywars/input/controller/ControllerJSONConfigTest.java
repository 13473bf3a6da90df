/*
 * Checks that ControllerJSONConfig reads axis-to-action mappings by joystick name from
 * local_controllers.json beside the classes directory. Each test runs with a known file written
 * there; any existing file is moved aside first and put back afterwards. The joysticks are proxies
 * that answer every call with the given name.
 */
package com.jalsario.fattywars.input.controller;

import static org.junit.Assert.*;

import com.jme.input.joystick.Joystick;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Joystick mappings read from local_controllers.json, else the bundled controllers.json. */
public class ControllerJSONConfigTest {

	File local, backup;

	@Before
	public void moveLocalFileAside() throws Exception {
		local = new File(new File(ControllerJSONConfig.class.getProtectionDomain().getCodeSource()
				.getLocation().toURI()).getParent(), "local_controllers.json");
		backup = new File(local.getPath() + ".bak63c");
		if (local.exists()) {
			Files.move(local.toPath(), backup.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		// Axes 0 to 3 are mapped, plus axis 4 with an upper-case action name that must not match
		// any action.
		FileUtils.writeStringToFile(local, "{\"Test Pad\": {\"0\": \"moveXaxis\", \"1\": \"moveYaxis\","
				+ " \"2\": \"fireXaxis\", \"3\": \"fireYaxis\", \"4\": \"MOVEXAXIS\"}}");
	}

	@After
	public void restoreLocalFile() throws Exception {
		local.delete();
		if (backup.exists()) {
			Files.move(backup.toPath(), local.toPath());
		}
	}

	static Joystick pad(String name) {
		return (Joystick) Proxy.newProxyInstance(Joystick.class.getClassLoader(),
				new Class<?>[] { Joystick.class }, (p, m, args) -> name);
	}

	@Test
	public void axesMapToActionsFromTheLocalFile() throws Exception {
		ControllerJSONConfig c = new ControllerJSONConfig(pad("Test Pad"));
		assertEquals(Action.MOVE_X, c.getAction(0));
		assertEquals(Action.MOVE_Y, c.getAction(1));
		assertEquals(Action.FIRE_X, c.getAction(2));
		assertEquals(Action.FIRE_Y, c.getAction(3));
		// Axis 4, with its upper-case name, and unmapped axis 9 both give NOTHING.
		assertEquals(Action.NOTHING, c.getAction(4));
		assertEquals(Action.NOTHING, c.getAction(9));
	}

	@Test
	public void unknownPadIsNotConfigured() {
		NoControllerConfigFound e = assertThrows(NoControllerConfigFound.class,
				() -> new ControllerJSONConfig(pad("No Such Pad")));
		assertTrue(e.getMessage().contains("No Such Pad"));
	}

	@Test
	public void withoutTheLocalFileTheBundledOneIsRead() {
		// With the local file gone the bundled file is read, which has no entry for this pad, so
		// the message says it is not in the config file.
		local.delete();
		NoControllerConfigFound e = assertThrows(NoControllerConfigFound.class,
				() -> new ControllerJSONConfig(pad("Test Pad")));
		assertTrue(e.getMessage().contains("not in config file"));
	}
}

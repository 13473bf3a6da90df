/*
 * Deletes local_controllers.json so that the pad has no mapping, then walks through the setup
 * screen. The pad's first press adds a fatty and prompts for four stick directions in turn. A
 * prompt moves on only when an axis not already taken is held beyond 0.9. After the fourth, the
 * mapping is written to local_controllers.json and the game returns to the start menu with the pad
 * as its only input.
 */
package com.jalsario.fattywars;

import static com.jalsario.fattywars.GameHarness.*;
import static org.junit.Assert.*;

import com.jalsario.fattywars.GameRunner.GameState;
import com.jalsario.fattywars.input.JoystickInputter;
import com.jalsario.fattywars.input.controller.ControllerJSONConfig;
import com.jalsario.fattywars.menus.MenusController;
import com.jalsario.fattywars.menus.MenusController.MenuItem;

import java.io.File;
import java.nio.file.Files;

import net.sf.json.JSONObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** A pad not in controllers.json: its first press opens the setup screen, which saves its axes. */
public class JoystickSetupTest {

	static File local;

	@BeforeClass
	public static void startGame() throws Exception {
		File classes = new File(ControllerJSONConfig.class.getProtectionDomain().getCodeSource().getLocation().toURI());
		local = new File(classes.getParentFile(), "local_controllers.json");
		local.delete();
		startWithPad();
	}

	@AfterClass
	public static void removeFile() {
		local.delete();
	}

	@Test
	public void unknownPadIsSetUpAndSaved() throws Exception {
		pad("button 0 1");
		assertEquals(GameState.controllerSetup, game.getGameState());
		assertEquals(1, game.fattyManager.getFatties().size());
		assertTrue(texts(game.getScene()).contains("Hold left thumbstick up"));
		// -0.5 is below the 0.9 threshold, so the first prompt stays.
		pad("axis 1 -0.5");
		assertTrue("only a hold past 0.9 counts", texts(game.getScene()).contains("Hold left thumbstick up"));
		pad("axis 1 -1");
		pad("axis 1 0");
		assertTrue(texts(game.getScene()).contains("Hold left thumbstick left"));
		// Axis 1 was already taken for left up, so holding it again leaves the left prompt
		// showing.
		pad("axis 1 1");
		pad("axis 1 0");
		assertTrue("an axis is taken once", texts(game.getScene()).contains("Hold left thumbstick left"));
		pad("axis 0 -1");
		pad("axis 0 0");
		assertTrue(texts(game.getScene()).contains("Hold right thumbstick up"));
		pad("axis 3 -1");
		pad("axis 3 0");
		assertTrue(texts(game.getScene()).contains("Hold right thumbstick left"));
		// Nothing is saved until the last direction has been set.
		assertFalse(local.exists());
		pad("axis 2 -1");
		pad("axis 2 0");

		assertEquals(GameState.startMenu, game.getGameState());
		assertTrue(texts(game.getScene()).contains("Map: The Void <"));
		// The entry is keyed by the pad's name and maps axis indexes, as strings, to action names.
		JSONObject entry = JSONObject.fromObject(Files.readString(local.toPath())).getJSONObject("Stand-in Gamepad");
		assertEquals("moveXaxis", entry.get("0"));
		assertEquals("moveYaxis", entry.get("1"));
		assertEquals("fireXaxis", entry.get("2"));
		assertEquals("fireYaxis", entry.get("3"));
		assertEquals(1, game.fattyManager.getFatties().size());
		assertEquals(1, game.getInputs().size());
		assertTrue(game.getInputs().iterator().next() instanceof JoystickInputter);

		// A step down on axis 1 must move the selection off the first item, showing that the saved
		// mapping drives the menu.
		pad("axis 1 1");
		pad("axis 1 0");
		assertNotEquals("the saved axes drive the menu", MenuItem.map, MenusController.getInstance().getSelectedMenuItem());
	}
}

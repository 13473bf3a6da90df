/*
 * Checks the start menu with the pad plugin loaded, sharing one game across tests in name order,
 * so each test starts from the selection and settings the last one left. It covers the first
 * screen, joining the keyboard player once, moving between items, values wrapping, the volume item
 * setting the master gain, and c rescanning the controllers without dropping the keyboard player.
 */
package com.jalsario.fattywars;

import static com.jalsario.fattywars.GameHarness.*;
import static org.junit.Assert.*;

import com.jalsario.fattywars.menus.GameSettings;
import com.jalsario.fattywars.menus.MenusController;
import com.jalsario.fattywars.menus.MenusController.MenuItem;

import com.jmex.audio.AudioSystem;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The start menu, driven by keys typed into the window, with the stand-in gamepad on. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartMenuTest {

	@BeforeClass
	public static void startGame() throws Exception {
		startWithPad();
	}

	@Test
	public void a_startMenuIsBuilt() {
		assertEquals(GameRunner.GameState.startMenu, game.getGameState());
		assertTrue(texts(game.getScene()).contains("Map: The Void <"));
	}

	@Test
	public void b_keyboardPlayerJoinsOnce() throws Exception {
		// A second space must not add a second fatty or input.
		keys("space", "space");
		assertEquals(1, game.fattyManager.getFatties().size());
		assertEquals(1, game.getInputs().size());
	}

	@Test
	public void c_menuMovesAndSettingsWrap() throws Exception {
		// Three steps right wrap the map list back to The Void, and one step left wraps to
		// Asteroids. Up from the first item wraps to start.
		keys("d", "d", "d");
		assertEquals("The Void", GameSettings.getInstance().getMap());
		keys("a");
		assertEquals("Asteroids", GameSettings.getInstance().getMap());
		keys("w");
		assertEquals(MenuItem.start, MenusController.getInstance().getSelectedMenuItem());
		keys("s", "s");
		assertEquals(MenuItem.computerPlayers, MenusController.getInstance().getSelectedMenuItem());
		assertTrue(texts(game.getScene()).contains("0 computer fatties <"));
	}

	@Test
	public void d_volumeSetsTheMasterGain() throws Exception {
		// Three steps down from computer players reach volume, and one step left must leave the
		// master gain at 0.9.
		keys("s", "s", "s", "a");
		assertEquals(MenuItem.volume, MenusController.getInstance().getSelectedMenuItem());
		assertEquals(0.9f, AudioSystem.getSystem().getMasterGain(), 1e-6);
	}

	@Test
	public void e_cRescansTheControllers() throws Exception {
		// The rescan logs the joystick count again, so there are exactly two count lines: one from
		// the start and one from the rescan. The pad, not yet joined, then joins as a second
		// fatty.
		keys("c");
		assertEquals(List.of("joystick count: 1", "joystick count: 1"),
				log.stream().filter(m -> m.startsWith("joystick count")).collect(Collectors.toList()));
		assertFalse(log.contains("big failed to re-poll number of controller"));
		assertEquals("the keyboard player keeps its input", 1, game.getInputs().size());
		pad("button 0 1");
		assertTrue(log.contains("adding fatty for joystick 0"));
		assertEquals(2, game.fattyManager.getFatties().size());
	}
}

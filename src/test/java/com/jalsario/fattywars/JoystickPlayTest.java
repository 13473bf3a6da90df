/*
 * Plays a match with a pad whose mapping is added to a copy of the bundled controllers.json, saved
 * as local_controllers.json beside the classes directory before the game starts. The tests run in
 * name order and share one game, the joined fatty and the moment the end screen appeared. They
 * cover joining, rebinding, moving through the menu with the sticks, starting, flying, firing, the
 * one-minute end and the 10 s lock on the end screen.
 */
package com.jalsario.fattywars;

import static com.jalsario.fattywars.GameHarness.*;
import static org.junit.Assert.*;

import com.jalsario.fattywars.GameRunner.GameState;
import com.jalsario.fattywars.input.JoystickInputter;
import com.jalsario.fattywars.input.controller.ControllerJSONConfig;
import com.jalsario.fattywars.menus.GameSettings;
import com.jalsario.fattywars.menus.MenusController;
import com.jalsario.fattywars.menus.MenusController.MenuItem;
import com.jalsario.fattywars.scene.Fatty;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** A pad saved in local_controllers.json joins at once and plays a one-minute match. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class JoystickPlayTest {

	static File local;
	static Fatty fatty;
	static long endShown;

	@BeforeClass
	public static void startGame() throws Exception {
		File classes = new File(ControllerJSONConfig.class.getProtectionDomain().getCodeSource().getLocation().toURI());
		local = new File(classes.getParentFile(), "local_controllers.json");
		String config = IOUtils.toString(GameRunner.class.getResourceAsStream("/controllers.json"), "UTF-8");
		// The bundled JSON's final closing brace is cut off, and the pad's entry is appended with
		// a new closing brace, mapping axes 0 to 3 to move X, move Y, fire X and fire Y.
		Files.writeString(local.toPath(), config.substring(0, config.length() - 1)
				+ "    \"Stand-in Gamepad\" : {\n        0: \"moveXaxis\",\n        1: \"moveYaxis\",\n"
				+ "        2: \"fireXaxis\",\n        3: \"fireYaxis\",\n    },\n}");
		startWithPad();
	}

	@AfterClass
	public static void removeFile() {
		local.delete();
	}

	/** Holds a stick until the menu changes, then lets go. */
	static void tilt(int axis, int value) {
		// The scene's texts before the tilt. The stick is held while frames run, for up to 2 s,
		// until the texts differ; it is then released with 0.3 s of frames, so the next tilt
		// starts from rest.
		List<String> before = texts(game.getScene());
		padLines.println("axis " + axis + " " + value);
		runUntil("the menu to change", 2, () -> !texts(game.getScene()).equals(before));
		pad("axis " + axis + " 0");
	}

	@Test
	public void a_buttonJoinsAtOnceAndOnce() {
		// A press and release. Because the pad is already mapped, it joins at once in the start
		// menu as one fatty driven by a JoystickInputter.
		pad("button 0 1");
		pad("button 0 0");
		assertEquals(GameState.startMenu, game.getGameState());
		assertEquals(1, game.fattyManager.getFatties().size());
		assertEquals(1, game.getInputs().size());
		assertTrue(game.getInputs().iterator().next() instanceof JoystickInputter);
		fatty = game.fattyManager.getFatties().get(0);
	}

	@Test
	public void ab_cRebindsThePadKeepingItsFatty() throws Exception {
		// c rescans the controllers; the log shows the pad rebound to joy 0, and the single input
		// still drives the same fatty.
		keys("c");
		assertTrue(log.contains("rebinding: " + fatty + " to joy 0"));
		assertEquals(1, game.getInputs().size());
		assertSame(fatty, game.getInputs().iterator().next().getFatty());
	}

	@Test
	public void b_sticksMoveTheMenuAndSetOneMinute() {
		// Three steps down from the first item reach time. Two steps left on axis 0 lower it to 1
		// minute, shown with the selection mark "<". Two more steps down reach start.
		tilt(1, 1);
		tilt(1, 1);
		tilt(1, 1);
		assertEquals(MenuItem.time, MenusController.getInstance().getSelectedMenuItem());
		tilt(0, -1);
		tilt(0, -1);
		assertEquals(1, GameSettings.getInstance().getTime());
		assertTrue(texts(game.getScene()).contains("1 mins(s) <"));
		tilt(1, 1);
		tilt(1, 1);
		assertEquals(MenuItem.start, MenusController.getInstance().getSelectedMenuItem());
	}

	@Test
	public void c_buttonOnStartGameStartsTheMatch() {
		pad("button 0 1");
		pad("button 0 0");
		assertEquals(GameState.running, game.getGameState());
	}

	@Test
	public void d_leftStickFliesRightStickFires() {
		// The fatty exists only after it spawns, so wait up to 10 s.
		runUntil("the fatty to spawn", 10, () -> !fatty.isDead());
		// A laser picked up on the way fires no projectile.
		noPowerups();
		float x = fatty.getFattyNode().getLocalTranslation().x;
		// Flies toward the centre so that no wall is reached within 0.3 s of frames. For example,
		// x = 3 gives away = -1.
		int away = x > 0 ? -1 : 1;
		pad("axis 0 " + away);
		// Both the velocity and the change in position must have the stick's sign.
		assertEquals(away, Math.signum(fatty.getVelocity().x), 0);
		assertEquals(away, Math.signum(fatty.getFattyNode().getLocalTranslation().x - x), 0);
		pad("axis 0 0");
		// The right stick is held while frames run until the first projectile node appears.
		padLines.println("axis 2 " + away);
		runUntil("a shot", 2, () -> fatty.getProjectileManager().getPlayerProjectileNode().getChildren().size() > 0);
		pad("axis 2 0");
	}

	@Test
	public void e_matchEndsAfterAMinute() {
		// b_ set the time to one minute, so the end screen is expected within 62 s of frames.
		runUntil("the end screen", 62, () -> game.getGameState() == GameState.endMenu);
		endShown = System.currentTimeMillis();
		// A press just after the end screen appears must leave the state unchanged.
		pad("button 0 1");
		pad("button 0 0");
		assertEquals("a press within 10 s is ignored", GameState.endMenu, game.getGameState());
	}

	@Test
	public void f_buttonAfterTenSecondsReturnsToTheStartMenu() {
		// Waits until more than 10.5 s have passed since the end screen was seen. A press then
		// returns to a start menu with the map row selected.
		runUntil("10 s of end screen", 12, () -> System.currentTimeMillis() - endShown > 10500);
		pad("button 0 1");
		assertEquals(GameState.startMenu, game.getGameState());
		assertTrue(log.contains("changed to start"));
		assertTrue(texts(game.getScene()).contains("Map: The Void <"));
	}
}

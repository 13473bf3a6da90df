package com.jalsario.fattywars;

import static org.junit.Assert.fail;

import com.jalsario.fattywars.menus.GameSettings;
import com.jalsario.fattywars.powerup.Powerup;
import com.jme.input.KeyBindingManager;
import com.jme.input.joystick.JoystickInput;
import com.jme.scene.Node;
import com.jme.scene.Spatial;
import com.jmex.font2d.Text2D;

import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.logging.Handler;
import java.util.logging.LogManager;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.lwjgl.opengl.Display;

/**
 * Test helper: builds the game the way GameRunner.main and BaseGame.start do, then runs its frames
 * on the test thread. Keys reach the window through xdotool on the X display (DISPLAY).
 */
public class GameHarness {

	public static GameRunner game;
	/** Every log message the game writes, from start() on. */
	public static final List<String> log = new ArrayList<String>();

	/** GameRunner.main's setup, then initSystem and initGame as BaseGame.start calls them. */
	public static GameRunner start() throws Exception {
		LogManager.getLogManager().readConfiguration(
				GameRunner.class.getResourceAsStream("logging.properties"));
		Logger.getLogger("").addHandler(new Handler() {
			public void publish(LogRecord record) {
				log.add(record.getMessage());
			}
			public void flush() {
			}
			public void close() {
			}
		});
		GameRunner.self = game = new GameRunner();
		game.gameSettings = GameSettings.getInstance();
		game.gameSettings.loadFromFile(GameRunner.class.getResourceAsStream("/gameSettings.json"));
		JoystickInput.setProvider(JoystickInput.INPUT_LWJGL);
		game.initSystem();
		game.initGame();
		frames(2);
		return game;
	}

	/** Lines for the stand-in gamepad, after startWithPad(). */
	public static PrintStream padLines;

	/** start() with the stand-in gamepad on, reading padLines as its standard input. */
	public static GameRunner startWithPad() throws Exception {
		System.setProperty("jinput.plugins", "standin.gamepad.StandInGamepadEnvironment");
		PipedInputStream in = new PipedInputStream();
		padLines = new PrintStream(new PipedOutputStream(in), true);
		System.setIn(in);
		return start();
	}

	/** Sends one line ("axis N VALUE", "button N 1|0") to the stand-in gamepad, then 0.3 s of frames. */
	public static void pad(String line) {
		padLines.println(line);
		frames(18);
	}

	/** One pass of BaseGame.start's loop. */
	public static void frame() {
		Display.update();
		KeyBindingManager.getKeyBindingManager().update();
		JoystickInput.get().update();
		game.update(-1);
		game.render(-1);
		Display.sync(60);
	}

	public static void frames(int count) {
		for (int i = 0; i < count; i++) {
			frame();
		}
	}

	/** Runs frames until the condition holds, failing after the given seconds. */
	public static void runUntil(String what, float seconds, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + (long) (seconds * 1000);
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			frame();
		}
	}

	/**
	 * Taps each key (xdotool key names) in the game window, with 0.3 s of frames after each, past
	 * the menu's 250 ms rate limit.
	 */
	public static void keys(String... keys) throws Exception {
		for (String key : keys) {
			xdotool("key", key);
			frames(18);
		}
	}

	/** Runs xdotool on the game window, e.g. ("mousemove", "--window", "%1", "400", "300"). */
	public static void xdotool(String... command) throws Exception {
		List<String> line = new ArrayList<String>(List.of(
				"xdotool", "search", "--name", "FattyWars", "windowfocus", "--sync", "%1"));
		line.addAll(List.of(command));
		Process p = new ProcessBuilder(line).inheritIO().start();
		if (p.waitFor() != 0) {
			fail("xdotool failed: " + line);
		}
	}

	/** Takes every live powerup away and spawns no more, so no pickup swaps a gun mid-test. */
	public static void noPowerups() {
		game.powerupManager.nextTimeToSpawn = Long.MAX_VALUE;
		for (Powerup p : new ArrayList<Powerup>(game.powerupManager.powerups)) {
			game.powerupManager.remove(p);
		}
	}

	/** The texts of every Text2D under the node. */
	public static List<String> texts(Spatial s) {
		List<String> out = new ArrayList<String>();
		if (s instanceof Text2D) {
			out.add(((Text2D) s).getText());
		} else if (s instanceof Node) {
			for (Spatial child : ((Node) s).getChildren()) {
				out.addAll(texts(child));
			}
		}
		return out;
	}
}

/*
 * Runs the game as a separate JVM on the test's class path, finds its window with xdotool and
 * sends Escape. It then checks that the process exits with status 0, logs "calling exit" and
 * prints no exception. A background thread copies the merged stdout and stderr into a buffer so
 * that the text can be checked once the process has ended.
 */
package com.jalsario.fattywars;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/** GameRunner started as a player starts it quits on Escape. */
public class EscapeTest {

	@Test
	public void escapeQuits() throws Exception {
		Process game = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Djava.library.path=/usr/lib/jni",
				"-cp", System.getProperty("java.class.path"), "com.jalsario.fattywars.GameRunner")
				.redirectErrorStream(true).start();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Thread reader = new Thread(() -> {
			try {
				game.getInputStream().transferTo(out);
			} catch (Exception e) {
			}
		});
		reader.start();
		try {
			// --sync makes xdotool wait until a window with that name exists; the 20 s limit turns
			// a window that never appears into a failure.
			Process search = new ProcessBuilder("xdotool", "search", "--sync", "--name", "FattyWars").start();
			if (!search.waitFor(20, TimeUnit.SECONDS)) {
				search.destroyForcibly();
				fail("no window");
			}
			// Only the first matching window id is used.
			String window = new String(search.getInputStream().readAllBytes()).trim().split("\n")[0];
			assertEquals(0, new ProcessBuilder("xdotool", "windowfocus", "--sync", window, "key", "Escape")
					.inheritIO().start().waitFor());
			assertTrue("still running", game.waitFor(20, TimeUnit.SECONDS));
			reader.join(5000);
			String text = out.toString();
			assertEquals(text, 0, game.exitValue());
			assertTrue(text, text.contains("calling exit"));
			assertFalse(text, text.contains("Exception"));
		} finally {
			game.destroyForcibly();
		}
	}
}

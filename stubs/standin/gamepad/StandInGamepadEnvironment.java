// A stand-in gamepad for machines with no joystick, driven by lines on standard input.
// Enabled only by -Djinput.plugins=standin.gamepad.StandInGamepadEnvironment; it draws nothing.
package standin.gamepad;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.java.games.input.AbstractComponent;
import net.java.games.input.AbstractController;
import net.java.games.input.Component;
import net.java.games.input.Controller;
import net.java.games.input.ControllerEnvironment;
import net.java.games.input.Event;
import net.java.games.input.Rumbler;

/**
 * JInput environment plugin offering one gamepad, "Stand-in Gamepad", with axes X, Y, RX, RY
 * (numbered 0 to 3) and buttons 0 and 1. A daemon thread reads standard input:
 * <pre>
 * axis N VALUE     N in 0..3, VALUE from -1 to 1
 * button N 1|0     N in 0..1, 1 pressed, 0 released
 * </pre>
 * Each line is queued and handed to JInput as a device event on the pad's next poll.
 */
public class StandInGamepadEnvironment extends ControllerEnvironment {

	/** One pad and one reader per run: a rescan builds a new environment, which offers the same pad. */
	private static final Pad pad = new Pad();

	static {
		Thread reader = new Thread(new Runnable() {
			public void run() {
				readLines();
			}
		}, "stand-in gamepad");
		reader.setDaemon(true);
		reader.start();
	}

	public Controller[] getControllers() {
		return new Controller[] { pad };
	}

	public boolean isSupported() {
		return true;
	}

	private static void readLines() {
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
			String line;
			while ((line = in.readLine()) != null) {
				if (!handle(line.trim().split("\\s+"))) {
					System.err.println("stand-in gamepad: ignored \"" + line + "\"");
				}
			}
		} catch (IOException e) {
			System.err.println("stand-in gamepad: standard input failed: " + e);
		}
	}

	/** Queues one "axis N VALUE" or "button N 1|0" line; false if the line is neither. */
	private static boolean handle(String[] word) {
		if (word.length != 3) {
			return false;
		}
		int n;
		float value;
		try {
			n = Integer.parseInt(word[1]);
			value = Float.parseFloat(word[2]);
		} catch (NumberFormatException e) {
			return false;
		}
		if (word[0].equals("axis") && n >= 0 && n < 4) {
			// LWJGL scales each axis by the largest magnitude it has seen, so keep to -1..1.
			pad.queue(n, Math.max(-1f, Math.min(1f, value)));
			return true;
		}
		if (word[0].equals("button") && n >= 0 && n < 2) {
			pad.queue(4 + n, value != 0 ? 1f : 0f);
			return true;
		}
		return false;
	}

	/** One input of the pad. Its value changes only when its event is handed to JInput. */
	static class Part extends AbstractComponent {
		float value;

		Part(String name, Component.Identifier id) {
			super(name, id);
		}

		public boolean isRelative() {
			return false;
		}

		protected float poll() {
			return value;
		}
	}

	static class Pad extends AbstractController {
		/** Queued {part index, value} pairs from the reader thread. */
		private final ConcurrentLinkedQueue<float[]> pending = new ConcurrentLinkedQueue<float[]>();

		Pad() {
			super("Stand-in Gamepad", new Component[] {
					new Part("X Axis", Component.Identifier.Axis.X),
					new Part("Y Axis", Component.Identifier.Axis.Y),
					new Part("X Rotation", Component.Identifier.Axis.RX),
					new Part("Y Rotation", Component.Identifier.Axis.RY),
					new Part("Button 0", Component.Identifier.Button._0),
					new Part("Button 1", Component.Identifier.Button._1) },
				new Controller[0], new Rumbler[0]);
		}

		public Type getType() {
			return Type.GAMEPAD;
		}

		void queue(int part, float value) {
			pending.add(new float[] { part, value });
		}

		protected boolean getNextDeviceEvent(Event event) {
			float[] next = pending.poll();
			if (next == null) {
				return false;
			}
			Part part = (Part) getComponents()[(int) next[0]];
			part.value = next[1];
			event.set(part, next[1], System.nanoTime());
			return true;
		}
	}
}

// Stand-in for jMonkeyEngine 1.0 Timer: milliseconds since start and measured frame time. Draws nothing.
package com.jme.util;

public class Timer {
	private static Timer timer;

	private final long startNanos = System.nanoTime();
	/** -1 until the first update. */
	private long lastFrameNanos = -1;
	private float timePerFrame;
	private float frameRate;

	public static Timer getTimer() {
		if (timer == null) {
			timer = new Timer();
		}
		return timer;
	}

	/** Ticks (milliseconds) since the timer started. */
	public long getTime() {
		return (System.nanoTime() - startNanos) / 1000000L;
	}

	public float getTimeInSeconds() {
		return (System.nanoTime() - startNanos) / 1e9f;
	}

	/** Measures the time since the previous call; the first call counts one 60 Hz frame. */
	public void update() {
		long now = System.nanoTime();
		if (lastFrameNanos < 0) {
			timePerFrame = 1f / 60f;
		} else {
			timePerFrame = (now - lastFrameNanos) / 1e9f;
		}
		lastFrameNanos = now;
		frameRate = 1f / timePerFrame;
	}

	/** Seconds. */
	public float getTimePerFrame() {
		return timePerFrame;
	}

	public float getFrameRate() {
		return frameRate;
	}
}

/*
 * Ends the match after a fixed delay: a background timer sets a volatile flag, so 2.5 seconds
 * becomes a 2500 ms delay.
 */
package com.jalsario.fattywars;

import java.util.Timer;
import java.util.TimerTask;

public class EndGameByTime implements EndGame {
	protected volatile boolean end;

	public EndGameByTime(float seconds) {
		new Timer().schedule(new TimerTask() {
			@Override
			public void run() {
				end = true;
			}
		}, (long) (seconds * 1000));
	}

	public boolean isEnd() {
		return end;
	}

}

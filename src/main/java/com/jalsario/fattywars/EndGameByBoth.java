/*
 * Ends the match when either a timer expires or any fatty reaches a kill count; a zero for either
 * setting switches that condition off, so with both zero the match never ends.
 */
package com.jalsario.fattywars;

import com.jalsario.fattywars.scene.Fatty;
import com.jalsario.fattywars.scene.FattyManager;

import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Logger;

public class EndGameByBoth implements EndGame {
	private static final Logger log = Logger.getLogger(EndGameByBoth.class.getName());
	/**
	 * Written from the timer's background thread, hence volatile so the game loop sees the change.
	 */
	protected volatile boolean end = false;
	protected int kills;
	protected Timer gameTime;
	
	public EndGameByBoth(float seconds, int kills) {
		log.info("constructed w/ " + seconds + " " + kills);
		this.kills = kills;
		if (seconds == 0) {
			return;
		}
		new java.util.Timer().schedule(new TimerTask() {
			@Override
			public void run() {
				end = true;
			}
		}, (long) (seconds * 1000));
	}
	
	public boolean isEnd() {
		if (kills == 0) {
			return end;
		}
		for (Fatty f : FattyManager.getInstance().getFatties()) {
			if (f.getKills() >= kills) {
				return true;
			}
		}
		return end;
	}

}

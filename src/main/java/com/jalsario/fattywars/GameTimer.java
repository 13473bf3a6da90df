package com.jalsario.fattywars;

import com.jme.util.Timer;

public class GameTimer {
	protected static GameTimer self = null;
	protected Timer timer = Timer.getTimer();
	protected float gameStartTime;
	protected int displayClockTime;
	protected int gameDuration;

	protected GameTimer() {
	}

	/**
	 * This method returns the unique instance of this singleton.
	 * 
	 * @return The unique instance.
	 */
	public static GameTimer getInstance() {
		if (self == null) {
			self = new GameTimer();
		}
		return self;
	}

	/**
	 * This method creates and returns a new instance of this singleton.
	 * 
	 * @return The new instance.
	 */
	public static GameTimer newInstance() {
		// Drops the old instance so the next lookup builds a fresh one.
		self = null;
		return getInstance();
	}

	/**
	 * Minutes are stored as seconds: 5 minutes gives gameDuration 300.
	 */
	public void startTimer(int gameDurationInMinutes) {
		gameStartTime = Timer.getTimer().getTimeInSeconds();
		gameDuration = gameDurationInMinutes * 60;
	}
	
	public int getTimeRemainingInSeconds () {
		// Both times are in seconds. With a 300 s duration and 120 s elapsed, this returns 180; it
		// goes negative once time runs out.
		return (int) (gameDuration - (Timer.getTimer().getTimeInSeconds() - gameStartTime));
	}

}

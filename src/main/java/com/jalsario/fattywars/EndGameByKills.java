/*
 * Ends the match once any fatty in the given manager reaches the kill threshold; with no fatties
 * it never ends.
 */
package com.jalsario.fattywars;

import com.jalsario.fattywars.scene.Fatty;
import com.jalsario.fattywars.scene.FattyManager;

public class EndGameByKills implements EndGame {
	protected FattyManager fattyManager;
	protected int kills;
	
	public EndGameByKills(FattyManager fattyManager, int kills) {
		this.fattyManager = fattyManager;
		this.kills = kills;
	}
	
	public boolean isEnd() {
		for (Fatty f : fattyManager.getFatties()) {
			if (f.getKills() >= kills) {
				return true;
			}
		}
		return false;
	}
}

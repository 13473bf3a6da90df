/*
 * Checks GameSettings on a started game. Changes are rate limited through nextTimeToUpdate, which
 * step() clears before each change so that several changes can be made in a row. menuItemPositions
 * holds the index chosen for each item.
 */
package com.jalsario.fattywars.menus;

import static com.jalsario.fattywars.GameHarness.*;
import static org.junit.Assert.*;

import com.jalsario.fattywars.menus.MenusController.MenuItem;

import org.junit.BeforeClass;
import org.junit.Test;

/** GameSettings' rate limit and wrapping, and the menu's "unlimited" for 0. */
public class GameSettingsRulesTest {

	static GameSettings s;

	@BeforeClass
	public static void startGame() throws Exception {
		start();
		s = GameSettings.getInstance();
	}

	void step(boolean up, MenuItem item) {
		s.nextTimeToUpdate = 0;
		s.modifyValue(up, item);
	}

	@Test
	public void changesAreAllowedAtMostOncePer250Ticks() throws Exception {
		// The first check passes and arms the limit. 150 ms later it still refuses, and 270 ms
		// later it allows again. From position 5, a cleared step moves kills one value up; the
		// immediate second change is refused, leaving 30.
		s.nextTimeToUpdate = 0;
		assertTrue(s.isTimeToChange());
		assertFalse(s.isTimeToChange());
		Thread.sleep(150);
		assertFalse(s.isTimeToChange());
		Thread.sleep(120);
		assertTrue(s.isTimeToChange());
		s.menuItemPositions.put(MenuItem.kills, 5);
		step(true, MenuItem.kills);
		s.modifyValue(true, MenuItem.kills);
		assertEquals(30, s.getKills());
	}

	@Test
	public void valuesWrapAtBothEnds() {
		// Position 20 is the last kills value, 500. Up wraps to 0 and down wraps back to 500.
		// start has no value, so changing it adds no position.
		s.menuItemPositions.put(MenuItem.kills, 20);
		step(true, MenuItem.kills);
		assertEquals(0, s.getKills());
		step(false, MenuItem.kills);
		assertEquals(500, s.getKills());
		step(true, MenuItem.start);
		assertFalse(s.menuItemPositions.containsKey(MenuItem.start));
	}

	@Test
	public void zeroKillsAndTimeAreShownAsUnlimited() {
		// Position 0 shows as unlimited for both items; kills position 1 shows 5, and time
		// position 6 shows 10 minutes.
		s.menuItemPositions.put(MenuItem.kills, 0);
		s.menuItemPositions.put(MenuItem.time, 0);
		frame();
		assertTrue(texts(game.getScene()).contains("unlimited kills(s)"));
		assertTrue(texts(game.getScene()).contains("unlimited mins(s)"));
		s.menuItemPositions.put(MenuItem.kills, 1);
		s.menuItemPositions.put(MenuItem.time, 6);
		frame();
		assertTrue(texts(game.getScene()).contains("5 kills(s)"));
		assertTrue(texts(game.getScene()).contains("10 mins(s)"));
	}
}

/*
 * Checks when the three match-ending rules report an end, against two fatties added once for the
 * whole class, so kill counts carry over from test to test. A kill rule, or a combined rule with
 * time 0, ends only once one fatty reaches the kill target. A combined rule with both limits at 0
 * never ends. Rules with a time limit end once their timer has run out.
 */
package com.jalsario.fattywars;

import static com.jalsario.fattywars.GameHarness.*;
import static org.junit.Assert.*;

import com.jalsario.fattywars.scene.Fatty;

import org.junit.BeforeClass;
import org.junit.Test;

/** When EndGameByBoth, EndGameByKills and EndGameByTime end a match. */
public class EndGameRulesTest {

	static Fatty a, b;

	@BeforeClass
	public static void startGame() throws Exception {
		start();
		a = game.fattyManager.addPlayerToGame();
		b = game.fattyManager.addPlayerToGame();
	}

	@Test
	public void aFattyReachingTheKillTargetEnds() {
		// Another test may already have added kills, so the target is two above the larger count.
		// For example, base 3 gives a target of 5: both fatties are raised to 4, and b's next kill
		// reaches 5.
		int base = Math.max(a.getKills(), b.getKills());
		EndGame kills = new EndGameByKills(game.fattyManager, base + 2);
		EndGame both = new EndGameByBoth(0, base + 2);
		while (a.getKills() < base + 1) {
			a.addKill();
		}
		while (b.getKills() < base + 1) {
			b.addKill();
		}
		assertFalse(kills.isEnd());
		assertFalse(both.isEnd());
		b.addKill();
		assertTrue(kills.isEnd());
		assertTrue(both.isEnd());
	}

	@Test
	public void zeroSwitchesBothLimitsOff() throws Exception {
		a.addKill();
		EndGame both = new EndGameByBoth(0, 0);
		Thread.sleep(200);
		assertFalse(both.isEnd());
	}

	@Test
	public void timeLimitEndsThroughItsTimer() throws Exception {
		// The combined rule with kills 0 has its kill limit off, so only its time limit can end
		// it.
		EndGame time = new EndGameByTime(0.2f), both = new EndGameByBoth(0.2f, 1000), noKills = new EndGameByBoth(0.2f, 0);
		assertFalse(time.isEnd());
		assertFalse(both.isEnd());
		assertFalse(noKills.isEnd());
		Thread.sleep(500);
		assertTrue(time.isEnd());
		assertTrue(both.isEnd());
		assertTrue(noKills.isEnd());
	}
}

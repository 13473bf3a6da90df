/*
 * Plays one full match and then a second, sharing one game across tests run in name order. The
 * first match has the keyboard player and two computer fatties on the bunker map with asteroids
 * off. It checks powerup pickups, spawns inside the walls, kill credit and revival, the time limit
 * and the score screen. Enter then rebuilds the start menu, and a second match on the asteroid map
 * ends at the kill limit of 5 while time remains.
 */
package com.jalsario.fattywars;

import static com.jalsario.fattywars.GameHarness.*;
import static org.junit.Assert.*;

import com.jalsario.fattywars.GameRunner.GameState;
import com.jalsario.fattywars.gun.Gun;
import com.jalsario.fattywars.input.Inputter;
import com.jalsario.fattywars.input.KeyboardMouseInputter;
import com.jalsario.fattywars.input.SmarterAIInputter;
import com.jalsario.fattywars.menus.GameSettings;
import com.jalsario.fattywars.powerup.Powerup;
import com.jalsario.fattywars.scene.EffectsManager;
import com.jalsario.fattywars.scene.Fatty;
import com.jalsario.fattywars.scene.FattyManager;
import com.jalsario.fattywars.scene.SpawnSparksFactory;
import com.jme.math.Vector3f;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** A match from the start menu to the end screen and back, driven by keys typed into the window. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MatchTest {

	@BeforeClass
	public static void startGame() throws Exception {
		start();
	}

	private static List<Fatty> fatties() {
		return game.fattyManager.getFatties();
	}

	/**
	 * Adds up every fatty's kills when the flag is true, otherwise their deaths.
	 */
	private static int sum(boolean kills) {
		return fatties().stream().mapToInt(f -> kills ? f.getKills() : f.getDeaths()).sum();
	}

	@Test
	public void a_matchStartsWithTheChosenPlayersAndMap() throws Exception {
		// Joins the keyboard player, moves the map one step right to Bunkers, goes down to
		// computer players and raises it twice, goes down to time and lowers it twice, then goes
		// down to start and presses it.
		keys("space", "d", "s", "d", "d", "s", "s", "a", "a", "s", "s", "space");
		assertEquals(GameState.running, game.getGameState());
		assertEquals(3, fatties().size());
		List<Fatty> ai = new ArrayList<Fatty>();
		for (Inputter i : game.getInputs()) {
			if (i instanceof SmarterAIInputter) {
				ai.add(i.getFatty());
			} else {
				assertTrue(i instanceof KeyboardMouseInputter);
				assertSame(fatties().get(0), i.getFatty());
			}
		}
		// The computer fatties follow the keyboard fatty in the fatty list, in the same order as
		// their inputs.
		assertEquals(fatties().subList(1, 3), ai);
		assertSame(game.getScene(), game.getBunkers().getParent());
		assertEquals(12, game.getBunkers().getChildren().size());
		// After 30 frames on this map, the asteroid manager is still off and has no asteroids.
		frames(30);
		assertFalse(game.asteroidManager.isOn);
		assertTrue(game.asteroidManager.getAstroidManagerNode().getChildren().isEmpty());
	}

	@Test
	public void b_powerupTakenSwapsTheGunOneLevelUp() {
		Fatty kb = fatties().get(0);
		PowerupManager powerups = game.powerupManager;
		runUntil("a live keyboard fatty and a powerup", 10,
				() -> !kb.isDead() && !powerups.powerups.isEmpty());
		Powerup p = powerups.powerups.iterator().next();
		Gun old = kb.getGun();
		// Placing the fatty on the powerup leads to a pickup within the next frames. The gun is
		// replaced by the one named after the powerup, e.g. a class named XPowerup gives an XGun,
		// one level higher than the old gun.
		kb.getFattyNode().getLocalTranslation().set(p.getSpatial().getLocalTranslation());
		runUntil("the pickup", 2, () -> !powerups.powerups.contains(p));
		assertNull(p.getSpatial().getParent());
		assertNotSame(old, kb.getGun());
		assertEquals(p.getClass().getSimpleName().replace("Powerup", "Gun"),
				kb.getGun().getClass().getSimpleName());
		assertEquals(old.getLevel() + 1, kb.getGun().getLevel());
	}

	@Test
	public void bb_powerupsSpawnInsideTheWalls() {
		// Each of thirty forced spawns must lie strictly inside half the world size in both x and
		// y. Every powerup is then removed, so later tests start with none.
		for (int i = 0; i < 30; i++) {
			game.powerupManager.addPowerup();
		}
		for (Powerup p : new ArrayList<Powerup>(game.powerupManager.powerups)) {
			Vector3f at = p.getSpatial().getLocalTranslation();
			assertTrue("at " + at.x + ", " + at.y, Math.abs(at.x) < game.halfWorldDimensions.getA()
					&& Math.abs(at.y) < game.halfWorldDimensions.getB());
			game.powerupManager.remove(p);
		}
	}

	@Test
	public void c_deathCreditsAKillAndTheVortexRevives() {
		// Waits up to 40 s of play for any death; the kill and death totals must then be equal.
		runUntil("a death", 40, () -> sum(false) > 0);
		Fatty dead = fatties().stream().filter(f -> f.getDeaths() > 0).findFirst().get();
		assertTrue(dead.isDead());
		assertTrue(dead.getHealth() <= 0);
		assertEquals(sum(false), sum(true));
		assertTrue(fatties().stream().anyMatch(f -> f != dead && f.getKills() > 0));
		SpawnSparksFactory sparks = EffectsManager.getInstance().getSpawnSparksFactory();
		// The dead fatty's spawn sparks appear while it is still dead. Revival within 4 s must
		// restore full health, put its node back under the fatties node and make it invulnerable.
		runUntil("the vortex", 3, () -> sparks.spawnSparksAreActive(dead.getPlayerNumber()));
		assertTrue(dead.isDead());
		runUntil("the revival", 4, () -> !dead.isDead());
		assertTrue(log.contains("reviving " + dead));
		assertSame(game.fattyManager.getFattiesNode(), dead.getFattyNode().getParent());
		assertEquals(dead.getMaxHealth(), dead.getHealth());
		assertTrue(dead.isInvulnerable());
	}

	@Test
	public void d_timeEndsTheMatchAndTheEndScreenListsTheScores() {
		runUntil("the end menu", 75, () -> game.getGameState() == GameState.endMenu);
		frame();
		assertTrue(GameTimer.getInstance().getTimeRemainingInSeconds() <= 0);
		List<String> texts = texts(game.getScene());
		// The scores are the texts after "Kills" and "Deaths": a kills value and a deaths value
		// per fatty, in fatty order. For example, kills 2, 1, 0 and deaths 0, 1, 2 give 2, 0, 1,
		// 1, 0, 2.
		int at = texts.indexOf("Kills");
		assertTrue(at >= 0);
		assertEquals("Deaths", texts.get(at + 1));
		List<String> scores = new ArrayList<String>();
		for (Fatty f : fatties()) {
			scores.add("" + f.getKills());
			scores.add("" + f.getDeaths());
		}
		assertEquals(scores, texts.subList(at + 2, texts.size()));
	}

	@Test
	public void e_enterGoesBackToARebuiltStartMenu() throws Exception {
		// Return on the end screen restarts the game: the game now holds a new FattyManager
		// instance with no fatties or inputs, while the map setting stays on Bunkers.
		FattyManager old = game.fattyManager;
		keys("Return");
		assertEquals(GameState.startMenu, game.getGameState());
		assertTrue(log.contains("restarting game"));
		assertNotSame(old, FattyManager.getInstance());
		assertSame(FattyManager.getInstance(), game.fattyManager);
		assertTrue(fatties().isEmpty());
		assertTrue(game.getInputs().isEmpty());
		keys("space");
		assertSame(fatties().get(0), game.getInputs().iterator().next().getFatty());
		List<String> texts = texts(game.getScene());
		assertTrue(texts.contains("Map: Bunkers <"));
		assertFalse(texts.contains("Kills"));
	}

	@Test
	public void f_killLimitEndsAnAsteroidsMatch() throws Exception {
		// Joins, moves the map one step right to Asteroids, goes down to kills and lowers it four
		// times to 5, then goes down to start.
		keys("space", "d", "s", "s", "a", "a", "a", "a", "s", "s", "s", "space");
		assertEquals(GameState.running, game.getGameState());
		assertEquals("Asteroids", GameSettings.getInstance().getMap());
		assertEquals(5, GameSettings.getInstance().getKills());
		assertTrue(game.asteroidManager.isOn);
		frames(60);
		assertSame(game.getScene(), game.asteroidManager.getAstroidManagerNode().getParent());
		assertFalse(game.asteroidManager.getAstroidManagerNode().getChildren().isEmpty());
		Fatty kb = fatties().get(0);
		// Kills are raised to 4 directly, one short of the limit; two frames later the match must
		// still be running.
		for (int i = kb.getKills(); i < 4; i++) {
			kb.addKill();
		}
		frames(2);
		assertEquals(GameState.running, game.getGameState());
		runUntil("a vulnerable computer fatty", 10, () -> fatties().stream()
				.anyMatch(f -> f != kb && !f.isDead() && !f.isInvulnerable()));
		// A live, vulnerable computer fatty loses 1000 health to kb, which credits kb's fifth
		// kill. The next frame ends the match with time still left.
		Fatty victim = fatties().stream()
				.filter(f -> f != kb && !f.isDead() && !f.isInvulnerable()).findFirst().get();
		victim.addToHealth(-1000, kb);
		assertEquals(5, kb.getKills());
		frame();
		assertEquals(GameState.endMenu, game.getGameState());
		assertTrue(GameTimer.getInstance().getTimeRemainingInSeconds() > 0);
	}
}

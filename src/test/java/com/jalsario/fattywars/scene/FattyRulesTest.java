/*
 * Tests Fatty's own rules: friction and the speed cap, invulnerability and how damage is rounded,
 * what a death does to kills, deaths and weapon level, the limits on how kills and deaths change
 * size, the camera shake on death, and the width of the health and weapon bars. Each test creates
 * fresh live fatties through the shared FattyManager instance and calls update, thrust, force,
 * addToHealth and die on them directly. assertBarWidth measures a bar by firing pick rays through
 * it rather than reading its size.
 */
package com.jalsario.fattywars.scene;

import static com.jalsario.fattywars.GameHarness.*;
import static org.junit.Assert.*;

import com.jme.bounding.BoundingBox;
import com.jme.intersection.PickResults;
import com.jme.intersection.TrianglePickResults;
import com.jme.math.Ray;
import com.jme.math.Vector3f;
import com.jme.scene.Node;
import com.jme.scene.shape.Quad;

import org.junit.BeforeClass;
import org.junit.Test;

/** Fatty's movement, damage, death and size rules. */
public class FattyRulesTest {

	@BeforeClass
	public static void startGame() throws Exception {
		start();
	}

	static Fatty alive() {
		Fatty f = FattyManager.getInstance().addPlayerToGame();
		f.dead = false;
		return f;
	}

	@Test
	public void frictionSlowsOnlyWithoutThrustAndStopsTinySpeeds() {
		Fatty f = alive();
		f.setVelocity(new Vector3f(10, 0, 0));
		f.update(0.1f, new Node("none"));
		assertEquals(7.5f, f.getVelocity().x, 1e-4);
		f.thrust(new Vector3f(0.5f, 0, 0), 0.016f);
		assertEquals(7.9f, f.getVelocity().x, 1e-4);
		f.update(0.1f, new Node("none"));
		// The update right after thrust leaves 7.9 unchanged, so friction is expected to skip a
		// frame that had thrust.
		assertEquals(7.9f, f.getVelocity().x, 1e-4);
		f.update(0.1f, new Node("none"));
		// 7.9 drops to 5.4, a loss of 2.5, the same loss as 10 to 7.5 over the same 0.1 s.
		// Friction is therefore expected to take off a fixed amount, not a fraction.
		assertEquals(5.4f, f.getVelocity().x, 1e-4);
		f.setVelocity(new Vector3f(0.03f, 0, 0));
		// At that rate, 0.01 s would take off 0.25, more than the 0.03 speed, yet the expected
		// result is exactly 0 rather than a reversed direction.
		f.update(0.01f, new Node("none"));
		assertEquals(0, f.getVelocity().length(), 0);
	}

	@Test
	public void speedIsCappedAtMaximumKeepingDirection() {
		Fatty f = alive();
		f.setVelocity(new Vector3f(30, 40, 0));
		f.force(new Vector3f(), 0.016f);
		// (30, 40) has length 50 and the expected (10.8, 14.4) has length 18 in the same 3:4
		// direction.
		assertEquals(10.8f, f.getVelocity().x, 1e-4);
		assertEquals(14.4f, f.getVelocity().y, 1e-4);
	}

	@Test
	public void invulnerableFattyTakesNoDamage() {
		Fatty f = alive(), other = alive();
		f.setInvulnerable(true);
		f.addToHealth(-50, other);
		assertEquals(100, f.getHealth());
		f.setInvulnerable(false);
		// 100 - 7.9 = 92.1 is expected to come out as 92.
		f.addToHealth(-7.9f, other);
		assertEquals(92, f.getHealth());
	}

	@Test
	public void deathCountsOnceCreditsTheKillerAndLowersWeaponLevel() {
		Fatty f = alive(), killer = alive();
		f.getGun().setLevel(4);
		f.addToHealth(-200, killer);
		// A second hit on a fatty that is already dead must not add another death or another kill.
		f.addToHealth(-10, killer);
		assertTrue(f.isDead());
		assertEquals(1, f.getDeaths());
		assertEquals(1, killer.getKills());
		assertEquals(3, f.getGun().getLevel());
		// Pairs of {level before death, level after death}; die(null) has no killer, so the
		// killer's count stays at 1.
		int[][] levels = { { 2, 2 }, { 5, 4 }, { 6, 4 }, { 8, 6 }, { 9, 6 } };
		for (int[] l : levels) {
			f.getGun().setLevel(l[0]);
			f.die(null);
			assertEquals("level " + l[0], l[1], f.getGun().getLevel());
		}
		assertEquals(1, killer.getKills());
	}

	@Test
	public void killsFattenAndDeathsShrinkWithinLimits() {
		Fatty f = alive();
		f.addKill();
		// One kill takes the size from 0.8 to 0.88, a factor of 1.1. Mass is expected to equal
		// size and the shield radius to be 1.15 times size.
		assertEquals(0.88f, f.getSize(), 1e-4);
		assertEquals(0.88f, f.getMass(), 1e-4);
		assertEquals(0.88f * 1.15f, f.getShield().getRadius(), 1e-4);
		f.addDeath();
		assertEquals(0.8f, f.getSize(), 1e-4);
		f.setSize(0.62f);
		f.addDeath();
		// 0.62 / 1.1 = 0.5636. One more division would give 0.5124, which is refused, so the lower
		// limit lies between those two values.
		assertEquals(0.5636f, f.getSize(), 1e-4);
		f.addDeath();
		assertEquals(0.5636f, f.getSize(), 1e-4);
		f.setSize(3.9f);
		f.addKill();
		// 3.9 × 1.1 = 4.29; the next kill, which would give 4.719, is refused.
		assertEquals(4.29f, f.getSize(), 1e-4);
		f.addKill();
		assertEquals(4.29f, f.getSize(), 1e-4);
	}

	@Test
	public void deathShakesTheCameraOnceAndItSettles() {
		Fatty f = alive(), killer = alive();
		Node camera = CameraManager.getInstance().getCameraNode();
		Vector3f rest = camera.getLocalTranslation().clone();
		f.addToHealth(-200, killer);
		camera.updateGeometricState(0.05f, true);
		assertTrue(camera.getLocalTranslation().distance(rest) > 0.1f);
		for (int i = 1; i < 20; i++) {
			camera.updateGeometricState(0.05f, true);
			if (i >= 5) {
				// From loop pass 5 on, 0.3 s of updates have run in total, and the camera must be
				// back at rest.
				assertEquals("after " + i * 0.05f + " s", 0, camera.getLocalTranslation().distance(rest), 1e-5);
			}
		}
	}

	@Test
	public void barsAreAsWideAsTheShieldRadiusSays() {
		Fatty f = alive();
		f.getGun().setLevel(9);
		f.setSize(2);
		// Both bars are expected to be 1.6 times the shield radius wide.
		float width = 1.6f * f.getShield().getRadius();
		assertBarWidth(width, f.hpBar.hpBarQuad);
		assertBarWidth(width, f.weaponLevelBar.weaponLevelBarQuad);
	}

	/** Picks through the bar just inside and just outside each end. */
	static void assertBarWidth(float width, Quad bar) {
		// Gives the quad a bound for findPick to test the ray against, then brings its world
		// transform and bound up to date.
		bar.setModelBound(new BoundingBox());
		bar.updateModelBound();
		bar.updateGeometricState(0, true);
		Vector3f centre = bar.getWorldTranslation();
		for (float x : new float[] { -0.51f, -0.49f, 0.49f, 0.51f }) {
			PickResults results = new TrianglePickResults();
			// Rays start 10 units in front of the bar and point straight at it along -z, offset
			// along x from its world translation, which is taken as the bar's centre.
			bar.findPick(new Ray(centre.clone().addLocal(x * width, 0, 10), new Vector3f(0, 0, -1)), results);
			assertEquals("at " + x + " of the width", Math.abs(x) < 0.5f ? 1 : 0, results.getNumber());
		}
	}
}

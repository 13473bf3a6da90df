/*
 * Exercises FattyManager's physics and scoring: elastic bounces between fatties, the bounce
 * returned for an impact, wall bounces against the scene's "bounds" node, one collision per
 * overlapping pair per update, and the leader board sorted by kills. The class setup finds the
 * bounds node among the scene's children and lowers the manager's logger level to FINER, so the
 * collision test can count "collision!" lines in the harness log. Each test gets a fresh manager
 * from newInstance. fatty() places a live player, attaches it to the manager's node and refreshes
 * world state before the manager reads it.
 */
package com.jalsario.fattywars.scene;

import static com.jalsario.fattywars.GameHarness.*;
import static org.junit.Assert.*;

import com.jme.math.Vector3f;
import com.jme.scene.Node;
import com.jme.scene.Spatial;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** FattyManager's bounces, its once-per-pair collisions and the leader board order. */
public class FattyManagerRulesTest {

	static Node bounds;
	FattyManager m;

	@BeforeClass
	public static void startGame() throws Exception {
		start();
		for (Spatial s : game.getScene().getChildren()) {
			if ("bounds".equals(s.getName())) {
				// If no child is named "bounds", the field stays null.
				bounds = (Node) s;
			}
		}
		Logger.getLogger(FattyManager.class.getName()).setLevel(Level.FINER);
	}

	@Before
	public void freshManager() {
		m = FattyManager.newInstance();
		m.setflexibleScreenUnit(game.getFlexibleScreenUnit());
	}

	Fatty fatty(float x, float y, float size, float vx, float vy) {
		Fatty f = m.addPlayerToGame();
		// dead is cleared directly so the fatty takes part no matter how addPlayerToGame leaves
		// it.
		f.dead = false;
		f.setSize(size);
		f.getFattyNode().setLocalTranslation(x, y, 0);
		f.setVelocity(new Vector3f(vx, vy, 0));
		m.getFattiesNode().attachChild(f.getFattyNode());
		// Refreshes world translations so the manager sees the new local position rather than a
		// stale one.
		m.getFattiesNode().updateGeometricState(0, true);
		return f;
	}

	static void assertVector(float x, float y, Vector3f v) {
		assertEquals(x, v.x, 1e-4);
		assertEquals(y, v.y, 1e-4);
	}

	@Test
	public void equalMassesSwapSpeedsAlongTheLineOfCentres() {
		// The centres lie on the x axis, so equal masses swap their x speeds and keep their y
		// speeds. One ends at (-1, 0.5) and two at (3, 0).
		Fatty one = fatty(2, 0, 1, 3, 0.5f), two = fatty(0, 0, 1, -1, 0);
		assertVector(-1, 0.5f, FattyManager.elasticBounceFatty(one, two));
		assertVector(3, 0, FattyManager.elasticBounceFatty(two, one));
		// The centres now lie on the y axis, so the y speeds 3 and -1 swap and the x speed of 0.5
		// is kept.
		Fatty up = fatty(0, 12, 1, 0.5f, 3), down = fatty(0, 10, 1, 0, -1);
		assertVector(0.5f, -1, FattyManager.elasticBounceFatty(up, down));
	}

	@Test
	public void impactBounceChangesOnlyTheFatty() {
		Fatty f = fatty(0, 0, 1, -2, 1);
		Vector3f hit = new Vector3f(5, 0, 0);
		assertVector(8.5f, 1, FattyManager.impactBounceFatty(f, new Vector3f(-1, 0, 0), hit, 3));
		// The hit vector and the fatty's own velocity must both come back unchanged, because the
		// bounce is only returned.
		assertVector(5, 0, hit);
		assertVector(-2, 1, f.getVelocity());
	}

	@Test
	public void wallBounceAlwaysPointsAwayFromTheWall() {
		Fatty f = fatty(23, 0, 0.8f, 3, 1);
		m.update(0, bounds);
		assertVector(-3, 1, f.getVelocity());
		assertEquals(22.88f, f.getFattyNode().getLocalTranslation().x, 1e-4);
		// A fatty already moving away from the wall must not be flipped back toward it.
		f.setVelocity(new Vector3f(-2, 0, 0));
		m.getFattiesNode().updateGeometricState(0, true);
		m.update(0, bounds);
		assertVector(-2, 0, f.getVelocity());
	}

	@Test
	public void overlappingPairIsCollidedOncePerFrame() {
		Fatty one = fatty(0, 0, 1, 3, 0), two = fatty(1, 0, 1, -1, 0);
		log.clear();
		m.update(0, bounds);
		assertEquals(1, log.stream().filter(s -> s.startsWith("collision!")).count());
		assertVector(-1, 0, one.getVelocity());
		assertVector(3, 0, two.getVelocity());
		float distance = one.getFattyNode().getLocalTranslation()
				.distance(two.getFattyNode().getLocalTranslation());
		// The expected spacing after separation is 1 + 1.1 × 1.3 = 2.43 world units.
		assertEquals(1 + 1.1f * (2.3f - 1), distance, 1e-4);
	}

	@Test
	public void leaderBoardOrdersByKills() {
		Fatty a = fatty(0, 0, 1, 0, 0), b = fatty(5, 0, 1, 0, 0), c = fatty(10, 0, 1, 0, 0);
		// b ends with 3 kills, c with 1 and a with 0, so the expected order is b, c, a.
		b.addKill();
		b.addKill();
		b.addKill();
		c.addKill();
		m.updateLeaderBoard();
		int[] order = m.killsList.stream().mapToInt(s -> s.playerNumber).toArray();
		assertArrayEquals(new int[] { b.getPlayerNumber(), c.getPlayerNumber(), a.getPlayerNumber() }, order);
		float unit = game.getFlexibleScreenUnit().x;
		// The first and third places sit at 5.4 and 16.2 screen units, which is three times as far
		// for the third.
		assertEquals(5.4f * unit, m.killsList.get(0).getPlayerScoreNode().getLocalTranslation().x, 1e-3);
		assertEquals(16.2f * unit, m.killsList.get(2).getPlayerScoreNode().getLocalTranslation().x, 1e-3);
		assertTrue(texts(m.killsList.get(0).getPlayerScoreNode()).contains("3"));
	}
}

/*
 * Starts a match with the keyboard player alone and checks flight and firing through real X input.
 * The setup joins the player, moves up to start and presses it, waits for the spawn, removes
 * powerups, gives the fatty a cannon and centres it. The tests then share that fatty in name
 * order. Each shot is a child of the fatty's player projectile node, and its Projectile is stored
 * as user data on that child's first child.
 */
package com.jalsario.fattywars;

import static com.jalsario.fattywars.GameHarness.*;
import static org.junit.Assert.*;

import com.jalsario.fattywars.gun.GunCannon;
import com.jalsario.fattywars.gun.Projectile;
import com.jalsario.fattywars.scene.Fatty;
import com.jme.math.Vector3f;
import com.jme.scene.Node;
import com.jme.scene.Spatial;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The keyboard player in a match: WASD thrust, mouse aim, Space and the left button fire. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class KeyboardPlayTest {

	static Fatty kb;

	@BeforeClass
	public static void startMatch() throws Exception {
		start();
		keys("space", "w", "space");
		kb = game.fattyManager.getFatties().get(0);
		runUntil("the keyboard fatty", 10, () -> !kb.isDead());
		// A powerup picked up on the way would swap the cannon these tests fire for another gun.
		noPowerups();
		kb.setGun(new GunCannon());
		// The vortex brings it back at a random place; near a wall, a shot would end within frames.
		kb.getFattyNode().getLocalTranslation().set(0, 0, 0);
	}

	static List<Spatial> shots() {
		return kb.getProjectileManager().getPlayerProjectileNode().getChildren();
	}

	static Projectile newestShot() {
		Node node = (Node) shots().get(shots().size() - 1);
		return (Projectile) node.getChildren().get(0).getUserData("projectile");
	}

	@Test
	public void a_heldKeysThrust() throws Exception {
		// From rest, ten frames with w held must give an upward speed above 1 with no sideways
		// drift.
		kb.setVelocity(new Vector3f());
		xdotool("keydown", "w");
		frames(10);
		xdotool("keyup", "w");
		assertTrue(kb.getVelocity().y > 1);
		assertEquals(0, kb.getVelocity().x, 1e-3);
	}

	@Test
	public void b_spaceFiresWhereTheMouseAims() throws Exception {
		// The pointer is placed right of the window centre (x 500 against 400, y level), so the
		// shot aims along +x. One frame after space, exactly one new shot must lie to the fatty's
		// right.
		xdotool("mousemove", "--window", "%1", "500", "300");
		frames(5);
		kb.setVelocity(new Vector3f());
		int before = shots().size();
		xdotool("key", "space");
		frame();
		assertEquals(before + 1, shots().size());
		Vector3f from = newestShot().getNode().getLocalTranslation().subtract(
				kb.getFattyNode().getLocalTranslation());
		assertTrue(from.toString(), from.x > 0.5f && Math.abs(from.y) < 0.1f);
	}

	@Test
	public void c_leftButtonFiresToo() throws Exception {
		frames(10);
		int before = shots().size();
		xdotool("mousedown", "1");
		frames(3);
		xdotool("mouseup", "1");
		assertTrue(shots().size() > before);
	}

	@Test
	public void d_centredMouseFiresAlongTheFlightAndKeepsTheSpeed() throws Exception {
		// With the pointer at the centre, the shot follows the flight direction, +x here. Firing
		// while d is held must leave the speed above 5 after starting at 6.
		xdotool("mousemove", "--window", "%1", "400", "300");
		frames(15);
		kb.getFattyNode().getLocalTranslation().set(0, 0, 0);
		kb.setVelocity(new Vector3f(6, 0, 0));
		xdotool("keydown", "d");
		frames(3);
		xdotool("key", "space");
		frame();
		xdotool("keyup", "d");
		Vector3f from = newestShot().getNode().getLocalTranslation().subtract(
				kb.getFattyNode().getLocalTranslation());
		assertTrue(from.x > 0.5f);
		assertTrue(kb.getVelocity().x > 5);
	}
}

package com.jalsario.fattywars.scene;

import com.jme.math.Vector3f;
import com.jme.renderer.ColorRGBA;
import com.jme.scene.Node;
import com.jme.scene.shape.Quad;

import java.util.logging.Logger;

/**
 * A health bar for a player, shown above the fatty; its width and color
 * follow the player's health
 */
public class HitPointsBar {

	/**
	 * This node is positioned to store the actual quad
	 */
	protected Node hpBarNode;

	/**
	 * Width at full health
	 */
	protected float hpBarWidthMax;

	/**
	 * The fatty manager used to query fatty information
	 */
	protected FattyManager fattyManager;

	/**
	 * The fatty whose health is shown
	 */
	protected Fatty fatty;

	/**
	 * This gets scaled and gets color set to represent health percent
	 */
	protected Quad hpBarQuad;

	/**
	 * Class logger
	 */
	private Logger log = Logger.getLogger(this.getClass().getName());

	/**
	 * Creates a new HitPointsBar for the fatty
	 * 
	 * The hit points bar node will be attached to the fatty's node upon return
	 * 
	 */
	HitPointsBar(Fatty fatty) {
		// The fatty must already have its node and a shield, since all sizes come from the shield
		// radius.
		this.fatty = fatty;
		this.hpBarNode = new Node("hpBarNode" + fatty.getPlayerNumber());
		initialize();
		update();// Position/size

	}

	private float calculateHpBarSpacing() {
		// All bar sizes follow the shield radius: radius 2 gives spacing 2.4, base width 2 and
		// height 0.7.
		float spacing = fatty.getShield().getRadius() * 1.2f;
		return spacing;
	}

	private float calculateHpBarWidthMax() {
		float widthMax = fatty.getShield().getRadius() * 1;
		return widthMax;
	}

	private float calculateHpBarHeight() {
		float height = fatty.getShield().getRadius() * .35f;
		return height;
	}

	/**
	 * 
	 * @param percentHealth
	 *            a value 0-1
	 * @return width for current health
	 */
	private float calculateDamagedBarWidth(float percentHealth) {
		// At full health this is 1.6 times the radius; with radius 2, half health gives 1.6.
		float width = fatty.getShield().getRadius() * 1.6f * percentHealth;
		return width;

	}

	/**
	 * Gets a color with full red at 0.0f, full green at 1.0f and the gradient
	 * between
	 * 
	 * Note: percentHealth is expected to be 0.0-1.0 and no checks are made
	 * at this point.
	 * 
	 * @param percentHealth
	 * 
	 * @return the bar color
	 */
	private ColorRGBA calculateBarColor(float percentHealth) {
		// Example: 0.25 gives (0.75, 0.25, 0), mostly red.
		ColorRGBA color = new ColorRGBA(1f - percentHealth, percentHealth, 0f,
				1.0f);
		return color;
	}

	/**
	 * Creates the quad and attaches the hit points bar node to the fatty's
	 * node
	 */
	private void initialize() {

		float hpBarSpacing = calculateHpBarSpacing();
		float hpBarWidthMax = calculateHpBarWidthMax();
		float hpBarHeight = calculateHpBarHeight();

		// A unit quad, so the scale set in update() is the bar's size.
		this.hpBarQuad = new Quad("hpBar" + fatty.getPlayerNumber(), 1, 1);

		// Based on fatty's percentage health calculate in update()
		setColor(ColorRGBA.green);

		Node fattyNode = fatty.getFattyNode();

		// The bar sits above the fatty's centre at the spacing height.
		hpBarQuad.setLocalTranslation(0, hpBarSpacing, 0);
		hpBarNode.setLightCombineMode(0);
		hpBarNode.attachChild(hpBarQuad);

		// No special Zsorting required or defined
		fattyNode.attachChild(hpBarNode);
	}

	public Node getNode() {
		return this.hpBarNode;
	}

	/**
	 * Scale the health bar according to the current health of the associated
	 * fatty and update its position and color
	 */
	public void update() {

		updateCurrentColor();

		// Current health percentage (0-1)
		float currentHealthPercent = (float) (fatty.getHealth())
				/ (float) fatty.getMaxHealth();

		// The unit quad scaled to the bar's size. The percent is not clamped, so health below
		// zero gives a negative width and a color outside 0-1.
		Vector3f scaleVector = new Vector3f(calculateDamagedBarWidth(currentHealthPercent), calculateHpBarHeight(), 0);

		// The spacing is recomputed because the shield radius changes when the fatty grows or
		// shrinks.
		hpBarQuad.setLocalTranslation(0, calculateHpBarSpacing(), 0);
		hpBarQuad.setLocalScale(scaleVector);
	}

	/**
	 * Also used to restore the health color between the white flashes of an invulnerable fatty.
	 */
	public void updateCurrentColor() {
		// Current health percentage (0-1)
		float currentHealthPercent = (float) (fatty.getHealth())
				/ (float) fatty.getMaxHealth();
		setColor(calculateBarColor(currentHealthPercent));

	}

	/**
	 * Sets color of hp bar immediately
	 * 
	 * @param color
	 */
	public void setColor(ColorRGBA color) {
		this.hpBarQuad.setSolidColor(color);
	}

}

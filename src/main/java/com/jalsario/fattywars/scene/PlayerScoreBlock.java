/*
 * Builds and refreshes a score tile for one fatty. The tile is a translucent quad in the player's
 * color with a white kill count drawn over it, both under one node, and every size and offset is
 * scaled from flexibleScreenUnit. The constructor reads the fatty's number and color, so both must
 * be set first; a null color fails at the clone. update() swaps in new text showing the current
 * kills and stores that count in currentScore, which compareTo, equals and hashCode all use.
 */
package com.jalsario.fattywars.scene;

import com.jme.math.Vector3f;
import com.jme.renderer.ColorRGBA;
import com.jme.scene.Node;
import com.jme.scene.shape.Quad;
import com.jme.scene.state.AlphaState;
import com.jme.system.DisplaySystem;
import com.jmex.font2d.Text2D;
import com.jalsario.fattywars.util.FontManager;

import java.util.logging.Logger;

/**
 * Represents a quad showing a player's kills. Note that this class is
 * inherently responsible for only positioning the quad with relative position
 * and saving a color it's passed. It decides nothing else.
 */
public class PlayerScoreBlock implements Comparable<PlayerScoreBlock>{

	/**
	 * The fatty this quad represents
	 */
	protected Fatty fatty;

	/**
	 * The text showing the number of kills
	 */
	protected Text2D pointsText;

	/**
	 * The node all geometry for this quad is added to
	 */
	protected Node playerScoreNode;

	/**
	 * The score represented by this block
	 */
	protected int currentScore;

	protected int playerNumber;

	/**
	 * A unit vector defining the maximum extents of the displayable screen
	 */
	protected Vector3f flexibleScreenUnit;

	/**
	 * Class logger
	 */
	private Logger log = Logger.getLogger(this.getClass().getName());

	public PlayerScoreBlock(Fatty fatty, Vector3f flexibleScreenUnit) {
		this.fatty = fatty;
		this.flexibleScreenUnit = flexibleScreenUnit;
		playerNumber = fatty.getPlayerNumber();

		// The quad's width and height both scale with flexibleScreenUnit.x: with x of 10 it is 50
		// by 20 and is placed 10 right and 7 up within the node.
		Quad playerScoreBlock = new Quad("playerScoreBlock " + playerNumber,
				5 * flexibleScreenUnit.x, 2 * flexibleScreenUnit.x);
		playerScoreNode = new Node("playerScoreNode" + playerNumber);

		// Relative location
		playerScoreBlock.setLocalTranslation(1 * flexibleScreenUnit.x,
				.7f * flexibleScreenUnit.x, 0);

		AlphaState solid = DisplaySystem.getDisplaySystem().getRenderer()
				.createAlphaState();
		solid.setBlendEnabled(true);
		solid.setSrcFunction(AlphaState.SB_SRC_ALPHA);
		solid.setDstFunction(AlphaState.DB_ONE_MINUS_SRC_ALPHA);

		pointsText = FontManager.getInstance().createText("0");
		pointsText.setLocalTranslation(-1.2f * flexibleScreenUnit.x,
				-.15f * flexibleScreenUnit.x, 0);
		// The text scales with the y component, unlike the quad and offsets, which use x.
		pointsText.setLocalScale(flexibleScreenUnit.y * .18f);
		pointsText.setRenderQueueMode(4);
		pointsText.setLightCombineMode(0);
		pointsText.setZOrder(0);
		pointsText.setDefaultColor(new ColorRGBA(1f, 1f, 1f, 1f));
		pointsText.setRenderState(solid);

		playerScoreNode.setRenderQueueMode(4);

		// A copy, so the alpha set here leaves the color the fatty holds alone.
		ColorRGBA playerScoreBlockColor = fatty.getPlayerColor().clone();
		// With alpha 0.6 and the blending set below, the scene stays partly visible through the
		// tile.
		playerScoreBlockColor.a = .6f;
		playerScoreBlock.setDefaultColor(playerScoreBlockColor);
		playerScoreBlock.setZOrder(1);

		playerScoreNode.attachChild(pointsText);
		playerScoreNode.attachChild(playerScoreBlock);
		playerScoreBlock.setLightCombineMode(0);

		AlphaState as = DisplaySystem.getDisplaySystem().getRenderer()
				.createAlphaState();
		as.setBlendEnabled(true);
		as.setSrcFunction(AlphaState.SB_SRC_ALPHA);
		as.setDstFunction(AlphaState.DB_ONE_MINUS_SRC_ALPHA);
		as.setTestEnabled(true);
		as.setTestFunction(7);
		playerScoreBlock.setRenderState(as);

		playerScoreNode.updateRenderState();
		log.finer("TEST OVERLAP text: " + pointsText.getZOrder()
				+ "color: " + playerScoreBlock.getZOrder());
	}

	public void update() {
		pointsText.removeFromParent();
		// The old text is thrown away rather than changed, so the new one must get the same
		// translation, scale, color and alpha state as in the constructor to look the same.
		pointsText = null;

		// currentScore is set only here, so before the first update() the block counts as zero
		// kills in comparisons.
		currentScore = fatty.getKills();

		pointsText = FontManager.getInstance().createText(
				"" + currentScore);
		AlphaState solid = DisplaySystem.getDisplaySystem().getRenderer()
				.createAlphaState();
		solid.setBlendEnabled(true);
		solid.setSrcFunction(AlphaState.SB_SRC_ALPHA);
		solid.setDstFunction(AlphaState.DB_ONE_MINUS_SRC_ALPHA);
		pointsText.setLocalTranslation(-1.2f * flexibleScreenUnit.x,
				-.15f * flexibleScreenUnit.x, 0);
		pointsText.setLocalScale(flexibleScreenUnit.y * .18f);
		pointsText.setRenderQueueMode(4);
		pointsText.setLightCombineMode(0);
		pointsText.setZOrder(0);
		pointsText.setDefaultColor(new ColorRGBA(1f, 1f, 1f, 1f));
		playerScoreNode.attachChild(pointsText);

		pointsText.setRenderState(solid);
		// Run after attaching the new text, so the alpha state just set on it is applied through
		// the node.
		playerScoreNode.updateRenderState();
	}

	public Node getPlayerScoreNode() {
		return this.playerScoreNode;
	}
	
	@Override
	public String toString(){
		return "[block " + playerNumber + " kills " + currentScore + "]";
	}

	@Override
	public int compareTo(PlayerScoreBlock block) {
		// Higher scores sort first: 5 kills against 3 returns -1, so a sort puts the leader at the
		// front.
		if(this.currentScore > block.currentScore){
			return -1;
		}else if(this.currentScore == block.currentScore){
			return 0;
		}else{
			return 1;
		}		
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Only currentScore is hashed and compared in equals, so blocks for different players with
		// the same kills count as equal, matching compareTo returning 0.
		result = prime * result + currentScore;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		PlayerScoreBlock other = (PlayerScoreBlock) obj;
		if (currentScore != other.currentScore)
			return false;
		return true;
	}
}

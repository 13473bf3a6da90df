/*
 * Draws a bar above a Fatty showing its gun level, sized from the shield radius and shaded from
 * blue toward purple as the level rises. The constructor builds a quad under its own node, hangs
 * that node on the fatty's node, then calls update() once. The fatty's shield, gun and node must
 * already exist at that point. update() recomputes size, height and position from the current
 * level and radius each time, so it must run again after either changes.
 */
package com.jalsario.fattywars.scene;

import com.jme.math.Vector3f;
import com.jme.renderer.ColorRGBA;
import com.jme.scene.Node;
import com.jme.scene.shape.Quad;

import java.util.logging.Logger;

public class WeaponLevelBar {

	protected Node weaponLevelBarNode;
	protected float weaponLevelBarWidthMax;
	protected FattyManager fattyManager;
	protected Fatty fatty;
    protected Quad weaponLevelBarQuad;
    private Logger log = Logger.getLogger( getClass().getName() );

    WeaponLevelBar( Fatty fatty ){

        this.fatty = fatty;
        weaponLevelBarNode = new Node("weaponLevelBarNode"+fatty.getPlayerNumber() );

        initialize();
        update();
    }

    private float calculateWeaponLevelBarSpacing(){
    	float spacing =  fatty.getShield().getRadius() * 1.4f;
    	return spacing;
    }

    private float calculateWeaponLevelBarWidthMax(){
    	float widthMax =  fatty.getShield().getRadius() * 1.0f;

    	return widthMax;
    }

    private float calculateWeaponLevelBarHeight(){
    	float height = fatty.getShield().getRadius() * 0.35f;

    	return height;
    }

    /**
     * Full width is 1.6 shield radii at level 9: radius 2.3 and level 3 give 2.3*1.6*(3/9) ≈ 1.23,
     * and level 0 gives zero width.
     */
    private float calculateCurrentBarWidth(float percentLevel){
    	float width = fatty.getShield().getRadius() * 1.6f * percentLevel;
    	return width;
    }

    private ColorRGBA calculateBarColor( float percentLevel ){

    	// Red is percent/1.2 with blue fixed at 1, so level 0 is pure blue and level 9 about
    	// (0.83, 0, 1).
    	ColorRGBA color = new ColorRGBA( percentLevel/1.2f , 0, 1, 1 );

    	return color;
    }

    private void initialize(){


    	float weaponLevelBarSpacing = calculateWeaponLevelBarSpacing();

    	float weaponLevelBarWidthMax = calculateWeaponLevelBarWidthMax();
    	float weaponLevelBarHeight = calculateWeaponLevelBarHeight();

    	// A unit quad, so the scale set in update() is the bar's size.
    	weaponLevelBarQuad = new Quad("hpBar"+fatty.getPlayerNumber(), 1, 1);

        // Overwritten by the level-based color when the constructor calls update().
        setColor( ColorRGBA.yellow );

        Node fattyNode = fatty.getFattyNode();

        weaponLevelBarQuad.setLocalTranslation(0, weaponLevelBarSpacing, 0);
        weaponLevelBarNode.setLightCombineMode(0);
        weaponLevelBarNode.attachChild( weaponLevelBarQuad );

        fattyNode.attachChild( weaponLevelBarNode );

    }

    public Node getNode(){ return weaponLevelBarNode; }

    public void update(){

    	updateCurrentColor();

        float currentWeaponPercent = fatty.getGun().getLevel()/ 9.0f;

        Vector3f scaleVector = new Vector3f( calculateCurrentBarWidth(currentWeaponPercent), calculateWeaponLevelBarHeight(), 0);

        // Raised 1.4 shield radii above the node origin, recomputed so the bar follows a resized
        // shield.
        weaponLevelBarQuad.setLocalTranslation(0, calculateWeaponLevelBarSpacing() , 0);
        weaponLevelBarQuad.setLocalScale( scaleVector );

    }

    public void updateCurrentColor(){
    	float currentWeaponPercent = fatty.getGun().getLevel()/9.0f;
    	setColor( calculateBarColor(currentWeaponPercent) );
    }

    public void setColor( ColorRGBA color ){

    	weaponLevelBarQuad.setSolidColor( color );
    }

}

// Stand-in for jMonkeyEngine 1.0 MaterialState: surface colours for lighting. Holds settings; draws nothing.
package com.jme.scene.state;

import com.jme.renderer.ColorRGBA;

/**
 * Only stores the settings given; unlike jME, nothing applies them when drawing.
 */
public class MaterialState extends RenderState {
	private static final long serialVersionUID = 1L;

	private ColorRGBA ambient;
	private ColorRGBA diffuse;
	private ColorRGBA emissive;
	private float shininess;
	private int colorMaterial;

	public void setAmbient(ColorRGBA ambient) {
		this.ambient = ambient;
	}

	public void setDiffuse(ColorRGBA diffuse) {
		this.diffuse = diffuse;
	}

	public void setEmissive(ColorRGBA emissive) {
		this.emissive = emissive;
	}

	public void setShininess(float shininess) {
		this.shininess = shininess;
	}

	public void setColorMaterial(int colorMaterial) {
		this.colorMaterial = colorMaterial;
	}

	@Override
	public int getType() {
		return RS_MATERIAL;
	}
}

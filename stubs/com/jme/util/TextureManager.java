// Stand-in for jMonkeyEngine 1.0 TextureManager: reads texture images with ImageIO. Draws nothing.
package com.jme.util;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URL;
import java.util.logging.Logger;

import javax.imageio.ImageIO;

import com.jme.image.Texture;

public final class TextureManager {
	private static final Logger log = Logger.getLogger(TextureManager.class.getName());

	private TextureManager() {
	}

	/** The filters are not used. Null when there is no URL or no image could be read from it. */
	public static Texture loadTexture(URL url, int minFilter, int magFilter) {
		if (url == null) {
			log.warning("no texture URL given");
			return null;
		}
		BufferedImage image;
		try {
			image = ImageIO.read(url);
		} catch (IOException e) {
			log.warning("could not read texture " + url + ": " + e);
			return null;
		}
		if (image == null) {
			log.warning("no image reader for " + url);
			return null;
		}
		return new Texture(image);
	}
}

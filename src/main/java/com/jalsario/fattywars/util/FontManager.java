/*
 * Holds a single Font2D, built from a bitmap font image on first use of the shared instance, and
 * turns strings into Text2D objects with it.
 */
package com.jalsario.fattywars.util;

import com.jmex.font2d.Font2D;
import com.jmex.font2d.Text2D;

public class FontManager {
  protected static FontManager self = null;

  protected Font2D textMaker = new Font2D("images/bitstream vera sans mono bold.png");

  protected FontManager() {
  }

  public static FontManager getInstance() {
    if (self == null) {
      self = new FontManager();
    }
    return self;
  }

  public Text2D createText(String text) {
    return textMaker.createText(text, 0.0f, 0);
  }
}

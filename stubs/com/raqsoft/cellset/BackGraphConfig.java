// The report engine's stand-in: a report's background picture.
package com.raqsoft.cellset;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;

public class BackGraphConfig {
  private Image image;

  public BackGraphConfig(Image image) {
    this.image = image;
  }

  public Image getBackImage(int w, int h) {
    if (image == null) return null;
    BufferedImage bi = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
    Graphics2D g = bi.createGraphics();
    g.drawImage(image, 0, 0, w, h, null);
    g.dispose();
    return bi;
  }
}

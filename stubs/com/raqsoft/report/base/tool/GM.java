// The report engine's stand-in: its global methods.
package com.raqsoft.report.base.tool;

import java.awt.GraphicsEnvironment;

public class GM {
  public static String[] getFontNames() {
    return GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames(GV.language);
  }
}

// The report engine's stand-in: a calculated cell.
package com.raqsoft.report.usermodel;

import java.awt.Color;
import java.awt.Font;

public interface INormalCell {
  Object getValue(); // text, an Image, or null

  Color getBackColor(); // null for none

  Color getForeColor();

  Color getBorderColor();

  Font getFont(); // null keeps the current font

  int getHAlign(); // 0 left, 1 centre, 2 right

  String getHyperlink();
}

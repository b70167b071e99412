// The report engine's stand-in: a plain cell of a GridReport.
package com.raqsoft.report.usermodel;

import java.awt.Color;
import java.awt.Font;

public class GridCell implements INormalCell {
  private Object value;
  private Color backColor, foreColor, borderColor;
  private Font font;
  private int hAlign;
  private String hyperlink;

  public GridCell(Object value) {
    this.value = value;
  }

  public Object getValue() {
    return value;
  }

  public Color getBackColor() {
    return backColor;
  }

  public void setBackColor(Color backColor) {
    this.backColor = backColor;
  }

  public Color getForeColor() {
    return foreColor;
  }

  public void setForeColor(Color foreColor) {
    this.foreColor = foreColor;
  }

  public Color getBorderColor() {
    return borderColor;
  }

  public void setBorderColor(Color borderColor) {
    this.borderColor = borderColor;
  }

  public Font getFont() {
    return font;
  }

  public void setFont(Font font) {
    this.font = font;
  }

  public int getHAlign() {
    return hAlign;
  }

  public void setHAlign(int hAlign) {
    this.hAlign = hAlign;
  }

  public String getHyperlink() {
    return hyperlink;
  }

  public void setHyperlink(String hyperlink) {
    this.hyperlink = hyperlink;
  }
}

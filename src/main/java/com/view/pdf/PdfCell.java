package com.view.pdf;

import com.raqsoft.report.usermodel.INormalCell;
import com.raqsoft.report.util.ReportParser;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;

/**
 * Paints one cell of a report page: its background, image and border layers, and its text.
 */
public class PdfCell {
  private ReportParser parser;
  private int row;
  private short col;
  private Graphics2D g2;
  private boolean highP;
  private INormalCell cell;

  public PdfCell(ReportParser parser, int row, short col, Graphics2D g2, boolean highP) {
    this.parser = parser;
    this.row = row;
    this.col = col;
    this.g2 = g2;
    this.highP = highP;
    // The cell is looked up once. Row and col are 1-based, as in the report.
    this.cell = parser.getCell(row, col);
  }

  // The cell's rectangle: x and y hold the left edge of each column and the top of each row.
  private Rectangle2D.Double bounds(double[] x, double[] y) {
    // The x and y arrays are 0-based, hence the minus one.
    return new Rectangle2D.Double(x[col - 1], y[row - 1], parser.getColWidth2(col),
                                  parser.getRowHeight2(row));
  }

  /**
   * Layer 2 is the background colour, layer 3 an image value stretched over the cell, layer 5 the
   * border, drawn above the content.
   */
  public void drawLayer(double[] x, double[] y, int layer) {
    Rectangle2D.Double r = bounds(x, y);
    Object value = cell.getValue();
    // A null back colour leaves what lies beneath showing. A layer other than 2, 3 or 5 draws
    // nothing.
    if (layer == 2 && cell.getBackColor() != null) {
      g2.setColor(cell.getBackColor());
      g2.fill(r);
    }
    else if (layer == 3 && value instanceof Image) {
      g2.drawImage((Image) value, (int) r.x, (int) r.y, (int) r.width, (int) r.height, null);
    }
    else if (layer == 5 && cell.getBorderColor() != null) {
      g2.setColor(cell.getBorderColor());
      g2.draw(r);
    }
  }

  /**
   * Draws a value that is not an image as text, centred vertically and aligned by the cell's
   * HAlign: 0 left, 1 centre, 2 right, 2 points in from the side.
   */
  public void drawCell(double[] x, double[] y) {
    Object value = cell.getValue();
    if (value == null || value instanceof Image) return;
    String text = value.toString();
    Rectangle2D.Double r = bounds(x, y);
    Font font = cell.getFont();
    // A null font keeps whatever font g2 was left with.
    if (font != null) g2.setFont(font);
    Color fore = cell.getForeColor();
    g2.setColor(fore == null ? Color.BLACK : fore);
    // High performance turns text antialiasing off.
    g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, highP ?
                        RenderingHints.VALUE_TEXT_ANTIALIAS_OFF : RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
    FontMetrics fm = g2.getFontMetrics();
    double width = fm.getStringBounds(text, g2).getWidth();
    double tx = r.x + 2;
    // Any HAlign other than 1 or 2 aligns left. Right-aligned text 10 wide in an 80-wide cell
    // starts at x + 68.
    if (cell.getHAlign() == 1) {
      tx = r.x + (r.width - width) / 2;
    }
    else if (cell.getHAlign() == 2) {
      tx = r.x + r.width - 2 - width;
    }
    // This centres the ascent-plus-descent box. Height 20, ascent 12 and descent 4 put the
    // baseline at y + 14.
    double ty = r.y + (r.height - fm.getAscent() - fm.getDescent()) / 2 + fm.getAscent();
    g2.drawString(text, (float) tx, (float) ty);
  }
}

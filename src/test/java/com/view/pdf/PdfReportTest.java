package com.view.pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.raqsoft.cellset.BackGraphConfig;
import com.raqsoft.common.Area;
import com.raqsoft.report.usermodel.ExportConfig;
import com.raqsoft.report.usermodel.GridCell;
import com.raqsoft.report.usermodel.GridReport;
import com.raqsoft.report.usermodel.IReport;
import com.raqsoft.report.usermodel.PageBuilder;
import com.raqsoft.report.usermodel.PagerInfo;

import java.awt.Color;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.List;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.junit.After;
import org.junit.Test;

public class PdfReportTest {
  private static final int RED = 0xFF0000, GREEN = 0x00FF00, BLUE = 0x0000FF, WHITE = 0xFFFFFF;
  private ByteArrayOutputStream out = new ByteArrayOutputStream();
  private PdfReport pdf;
  private PDDocument doc;

  public PdfReportTest() throws Exception {
    pdf = new PdfReport(out);
  }

  @After
  public void close() throws Exception {
    if (doc != null) doc.close();
  }

  // Saves the PDF and reads its pages back.
  @SuppressWarnings("unchecked")
  private List<PDPage> save() throws Exception {
    pdf.save();
    doc = PDDocument.load(new ByteArrayInputStream(out.toByteArray()));
    return doc.getDocumentCatalog().getAllPages();
  }

  private static BufferedImage image(PDPage page) throws Exception {
    return page.getResources().getImages().values().iterator().next().getRGBImage();
  }

  private static int rgb(BufferedImage img, int x, int y) {
    return img.getRGB(x, y) & 0xFFFFFF;
  }

  // Counts the dark pixels in a rectangle of the page.
  private static int dark(BufferedImage img, int x0, int y0, int w, int h) {
    int n = 0;
    for (int x = x0; x < x0 + w; x++) {
      for (int y = y0; y < y0 + h; y++) {
        if ((img.getRGB(x, y) & 0x808080) == 0) n++;
      }
    }
    return n;
  }

  // A report of 80 x 20 cells; a cell of a row holds the colour given for that row.
  private static GridReport grid(int cols, Color... rowColors) {
    GridReport r = new GridReport(rowColors.length, cols, 20, 80);
    for (int i = 0; i < rowColors.length; i++) {
      for (int j = 1; j <= cols; j++) {
        GridCell c = new GridCell(null);
        c.setBackColor(rowColors[i]);
        r.setCell(i + 1, j, c);
      }
    }
    return r;
  }

  @Test
  public void exportsReportAsOnePageOfItsSizePlusMargins() throws Throwable {
    GridReport r = grid(3, Color.RED);
    GridCell text = new GridCell("W");
    text.setFont(new Font("Dialog", Font.BOLD, 16));
    text.setHAlign(2);
    r.setCell(1, 2, text);
    GridCell border = new GridCell(null);
    border.setBorderColor(Color.BLUE);
    r.setCell(1, 3, border);
    pdf.export(r);
    List<PDPage> pages = save();
    assertEquals(1, pages.size());
    assertEquals(240 + 144, pages.get(0).getMediaBox().getWidth(), 0);
    assertEquals(20 + 144, pages.get(0).getMediaBox().getHeight(), 0);
    BufferedImage img = image(pages.get(0));
    assertEquals(WHITE, rgb(img, 70, 82));
    assertEquals(RED, rgb(img, 73, 82));
    assertEquals(RED, rgb(img, 150, 82));
    assertEquals(0, dark(img, 152, 72, 40, 20));
    assertTrue(dark(img, 192, 72, 40, 20) > 0);
    assertEquals(BLUE, rgb(img, 232, 82));
    assertEquals(BLUE, rgb(img, 272, 72));
    assertEquals(WHITE, rgb(img, 272, 82));
  }
}

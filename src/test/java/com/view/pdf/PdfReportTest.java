/*
 * These tests export small grid reports through PdfReport into an in-memory stream, reload the
 * bytes with PDFBox and check page counts, media box sizes and pixel colours of each page's image.
 * Each test builds reports with grid(), makes one or more export calls, then calls save() once,
 * which also sets doc so that close() can release it after the test. The pixel checks treat one
 * image pixel as one point, with the report's top-left at 72,72 unless it is aligned otherwise.
 */
package com.view.pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.raqsoft.cellset.BackGraphConfig;
import com.raqsoft.common.Area;
import com.raqsoft.report.resources.EngineMessage;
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
  /**
   * These are 24-bit RGB values, compared only through rgb(), which drops the alpha byte.
   */
  private static final int RED = 0xFF0000, GREEN = 0x00FF00, BLUE = 0x0000FF, WHITE = 0xFFFFFF;
  /**
   * JUnit 4 creates a new instance for each test method, so every test gets its own stream and
   * exporter.
   */
  private ByteArrayOutputStream out = new ByteArrayOutputStream();
  private PdfReport pdf;
  private PDDocument doc;

  public PdfReportTest() throws Exception {
    pdf = new PdfReport(out);
  }

  @After
  public void close() throws Exception {
    // Only save() sets doc, so a test that fails before saving leaves it null.
    if (doc != null) doc.close();
  }

  // Saves the PDF and reads its pages back.
  @SuppressWarnings("unchecked")
  private List<PDPage> save() throws Exception {
    // Every export call must come before this, since all of them are read back as one document.
    pdf.save();
    doc = PDDocument.load(new ByteArrayInputStream(out.toByteArray()));
    // getAllPages gives a raw List, hence the unchecked suppression.
    return doc.getDocumentCatalog().getAllPages();
  }

  private static BufferedImage image(PDPage page) throws Exception {
    // Takes whichever image the page resources list first; a page with no image makes next() throw
    // NoSuchElementException.
    return page.getResources().getImages().values().iterator().next().getRGBImage();
  }

  private static int rgb(BufferedImage img, int x, int y) {
    // An opaque red pixel, 0xFFFF0000, compares equal to RED once the alpha byte is masked off.
    return img.getRGB(x, y) & 0xFFFFFF;
  }

  // Asserts the colour at the first and the last pixel of a w x h box at x, y.
  private static void box(BufferedImage img, int color, int x, int y, int w, int h) {
    // Only two corners are read, so other colours inside the box pass unseen; box(img, RED, 72,
    // 72, 80, 20) reads (72,72) and (151,91).
    assertEquals(color, rgb(img, x, y));
    assertEquals(color, rgb(img, x + w - 1, y + h - 1));
  }

  // Counts the dark pixels in a rectangle of the page.
  private static int dark(BufferedImage img, int x0, int y0, int w, int h) {
    int n = 0;
    for (int x = x0; x < x0 + w; x++) {
      for (int y = y0; y < y0 + h; y++) {
        // The mask keeps the top bit of each channel, so a pixel is dark only when all three
        // channels are below 128: 0x7F7F7F counts, 0x808080 does not.
        if ((img.getRGB(x, y) & 0x808080) == 0) n++;
      }
    }
    return n;
  }

  // A report of 80 x 20 cells; a cell of a row holds the colour given for that row.
  private static GridReport grid(int cols, Color... rowColors) {
    // One row per colour; a null colour leaves that row without a background.
    GridReport r = new GridReport(rowColors.length, cols, 20, 80);
    for (int i = 0; i < rowColors.length; i++) {
      for (int j = 1; j <= cols; j++) {
        // The cell has no value, so only its background paints.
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
    // Replacing cells 2 and 3 drops their red background, so only column 1 stays red.
    r.setCell(1, 2, text);
    GridCell border = new GridCell(null);
    border.setBorderColor(Color.BLUE);
    r.setCell(1, 3, border);
    pdf.export(r);
    List<PDPage> pages = save();
    assertEquals(1, pages.size());
    // Three 80-point columns make 240, plus 72 on each side; the height is 20 + 144 = 164.
    assertEquals(240 + 144, pages.get(0).getMediaBox().getWidth(), 0);
    assertEquals(20 + 144, pages.get(0).getMediaBox().getHeight(), 0);
    BufferedImage img = image(pages.get(0));
    // x 71 lies just left of the margin.
    assertEquals(WHITE, rgb(img, 71, 82));
    box(img, RED, 72, 72, 80, 20);
    // Column 2 spans x 152 to 231, and the right-aligned text leaves its left half, 152 to 191,
    // free of dark pixels.
    assertEquals(0, dark(img, 152, 72, 40, 20));
    assertTrue(dark(img, 192, 72, 40, 20) > 0);
    // Column 3 starts at x 232: its left edge and its top edge at y 72 are blue, while the inside
    // at 272,82 stays white.
    assertEquals(BLUE, rgb(img, 232, 82));
    assertEquals(BLUE, rgb(img, 272, 72));
    assertEquals(WHITE, rgb(img, 272, 82));
  }

  @Test
  public void exportsTheListedPagesOfAPagedReportOnThePaper() throws Exception {
    List<IReport> reports = Arrays.<IReport>asList(grid(1, Color.RED), grid(1, Color.GREEN),
                                                   grid(1, Color.BLUE));
    PageBuilder pb = new PageBuilder(new PagerInfo(reports.get(0).getPrintSetup()), reports);
    // Only three pages exist, and the expected colours show that 4 adds nothing: this call adds
    // red and blue, the next one all three, five pages in all.
    pdf.export(pb, Arrays.asList(1, 3, 4));
    pdf.export(pb);
    List<PDPage> pages = save();
    int[] colors = {RED, BLUE, RED, GREEN, BLUE};
    assertEquals(colors.length, pages.size());
    for (int i = 0; i < colors.length; i++) {
      // PagerInfo copies the default java.awt.print.PageFormat, which is letter paper, 612 x 792
      // points.
      assertEquals(612, pages.get(i).getMediaBox().getWidth(), 0);
      assertEquals(792, pages.get(i).getMediaBox().getHeight(), 0);
      box(image(pages.get(i)), colors[i], 72, 72, 80, 20);
    }
  }

  @Test
  public void refusesAPageSideOverMaxSize() throws Throwable {
    GridReport r = grid(1, Color.RED);
    // The page side is the column width plus the 144 of margins, MAX_SIZE + 1, and the message
    // expects that value as its argument.
    r.setColWidth(1, PdfReport.MAX_SIZE - 144 + 1);
    try {
      pdf.export(r);
      fail();
    }
    catch (Exception e) {
      assertEquals(EngineMessage.get().getMessage("pdfreport.pageerror", PdfReport.MAX_SIZE + 1),
                   e.getMessage());
    }
    // Exactly MAX_SIZE exports, so the limit is inclusive.
    r.setColWidth(1, PdfReport.MAX_SIZE - 144);
    pdf.export(r);
    assertEquals(PdfReport.MAX_SIZE, save().get(0).getMediaBox().getWidth(), 0);
  }

  @Test
  public void takesPasswordsAndPrivilegeFromTheExportConfigUnlessSet() throws Throwable {
    GridReport r = grid(1, Color.RED);
    ExportConfig ec = new ExportConfig();
    ec.setPDFUserPassword("dXNlcg=="); // "user", as the engine stores it
    ec.setPDFOwnerPassword("b3duZXI="); // "owner"
    ec.setPDFPrivilege(4);
    r.setExportConfig(ec);
    // The asserts below still expect the config's values, so both this blank user password and the
    // privilege 1852 are replaced.
    pdf.setUserPassword(" ");
    pdf.setPrivilege(3900);
    pdf.setPrivilege(1852);
    pdf.export(r);
    assertEquals("user", pdf.getUserPassword());
    assertEquals("owner", pdf.getOwnerPassword());
    assertEquals(4, pdf.getPrivilege());
    save();
    assertTrue(doc.isEncrypted());
    // The user password opens the saved file, and its permission bytes match the config's 4.
    doc.decrypt("user");
    assertEquals(4, doc.getCurrentAccessPermission().getPermissionBytes());
    // After a reset the passwords read as empty and the privilege as 0.
    pdf.resetExport();
    assertEquals("", pdf.getUserPassword());
    assertEquals("", pdf.getOwnerPassword());
    assertEquals(0, pdf.getPrivilege());

    // An exporter with only its owner password set keeps it over the config's, while its user
    // password stays null and its privilege 0.
    PdfReport set = new PdfReport(new ByteArrayOutputStream());
    set.setOwnerPassword("mine");
    set.export(r);
    assertEquals(null, set.getUserPassword());
    assertEquals("mine", set.getOwnerPassword());
    assertEquals(0, set.getPrivilege());
  }

  @Test
  public void laysOutHeaderFooterHiddenRowsAndColumnsAndScale() throws Exception {
    // Row 1 is the header and row 4 the footer, and the black row 2 and column 2 are hidden.
    GridReport r = grid(3, Color.RED, Color.BLACK, Color.GREEN, Color.BLUE);
    r.setPageHeader(new Area(1, 1));
    r.setPageFooter(new Area(4, 4));
    r.setRowVisible(2, false);
    r.setColVisible(2, false);
    PageBuilder pb = new PageBuilder(new PagerInfo(r.getPrintSetup()), Arrays.<IReport>asList(r));
    pdf.export(pb);
    // The second export halves every size, so page 2 checks 80 x 10 cells.
    pdf.setScale(0.5f, pb.getPagerInfo().getPageFormat());
    pdf.export(pb);
    List<PDPage> pages = save();
    BufferedImage img = image(pages.get(0));
    // The two visible columns make 160, and x 232 lies just past them.
    box(img, RED, 72, 72, 160, 20);
    assertEquals(WHITE, rgb(img, 232, 72));
    // The hidden row is skipped, so the green row 3 follows at y 92.
    box(img, GREEN, 72, 92, 160, 20);
    // The footer sits at 792 - 72 - 20 = 700, at the bottom of the printable area, and at 710 once
    // the height is halved to 10.
    box(img, BLUE, 72, 700, 160, 20);
    img = image(pages.get(1));
    box(img, RED, 72, 72, 80, 10);
    assertEquals(WHITE, rgb(img, 152, 72));
    box(img, GREEN, 72, 82, 80, 10);
    box(img, BLUE, 72, 710, 80, 10);
  }

  @Test
  public void alignsTheReportOnThePage() throws Exception {
    GridReport centre = grid(1, Color.RED), corner = grid(1, Color.RED);
    centre.getPrintSetup().setHAlign(1);
    centre.getPrintSetup().setVAlign(1);
    corner.getPrintSetup().setHAlign(2);
    corner.getPrintSetup().setVAlign(2);
    // Only the centre report's setup makes the PagerInfo, yet each page is aligned by its own
    // report's setup.
    pdf.export(new PageBuilder(new PagerInfo(centre.getPrintSetup()),
                               Arrays.<IReport>asList(centre, corner)));
    List<PDPage> pages = save();
    // Centred, the report starts at (612 - 80) / 2 = 266 and (792 - 20) / 2 = 386; in the corner
    // it starts at 460 and 700.
    box(image(pages.get(0)), RED, (612 - 80) / 2, (792 - 20) / 2, 80, 20);
    box(image(pages.get(1)), RED, 612 - 72 - 80, 792 - 72 - 20, 80, 20);
  }

  @Test
  public void drawsTheBackgroundPictureUnderTheCellsUnlessConfigured() throws Throwable {
    // Row 2 has no background, so the 1 x 1 green picture, stretched to the page, shows through
    // under it.
    GridReport r = grid(2, Color.RED, null);
    BufferedImage green = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
    green.setRGB(0, 0, GREEN);
    r.setBackGraphConfig(new BackGraphConfig(green));
    ExportConfig noBack = new ExportConfig();
    noBack.setNobackImage(true);
    pdf.export(r);
    pdf.setExportConfig(noBack);
    pdf.export(r);
    pdf.setExportBackground(true);
    pdf.export(r);
    List<PDPage> pages = save();
    // The pages show green first, white under the config with no background picture, and green
    // again after setExportBackground(true).
    int[] back = {GREEN, WHITE, GREEN};
    for (int i = 0; i < back.length; i++) {
      BufferedImage img = image(pages.get(i));
      box(img, RED, 72, 72, 160, 20);
      box(img, back[i], 72, 92, 160, 20);
    }
  }

  @Test
  public void debugMakesThePage18PointsHighForEachFont() throws Throwable {
    // debug is static, so the finally block resets it before any other test runs.
    PdfReport.debug = true;
    try {
      pdf.export(grid(1, Color.RED));
    }
    finally {
      PdfReport.debug = false;
    }
    int fonts = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames().length;
    // The height expected is 18 points for each font family installed.
    assertEquals(fonts * 18, save().get(0).getMediaBox().getHeight(), 0);
  }
}

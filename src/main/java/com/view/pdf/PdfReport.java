/*
 * Renders report pages into a PDF by painting each page onto an RGB BufferedImage with Java2D and
 * embedding that image as the whole content of a PDFBox page. Callers set scale, export config,
 * background and protection, then call the export methods one or more times, and finally call
 * save. The first export creates the shared PDDocument and later exports append pages to it. save
 * encrypts the document when a password or privilege was accepted, writes it to the stream and
 * closes it. loadPaper takes paper size and margins from a PageFormat, and drawReport builds the
 * column and row positions that PdfCell uses to draw layers and cells.
 */
package com.view.pdf;

import com.raqsoft.cellset.BackGraphConfig;
import com.raqsoft.common.Area;
import com.raqsoft.common.Logger;
import com.raqsoft.common.MessageManager;
import com.raqsoft.common.PwdUtils;
import com.raqsoft.common.ReportError;
import com.raqsoft.common.StringUtils;
import com.raqsoft.report.base.tool.GM;
import com.raqsoft.report.base.tool.GV;
import com.raqsoft.report.resources.EngineMessage;
import com.raqsoft.report.usermodel.ExportConfig;
import com.raqsoft.report.usermodel.INormalCell;
import com.raqsoft.report.usermodel.IReport;
import com.raqsoft.report.usermodel.PageBuilder;
import com.raqsoft.report.usermodel.PagerInfo;
import com.raqsoft.report.usermodel.PrintSetup;
import com.raqsoft.report.util.ReportParser;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.io.OutputStream;
import java.net.SocketException;
import java.util.List;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.edit.PDPageContentStream;
import org.apache.pdfbox.pdmodel.encryption.AccessPermission;
import org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy;
import org.apache.pdfbox.pdmodel.graphics.xobject.PDPixelMap;
import org.apache.pdfbox.pdmodel.graphics.xobject.PDXObjectImage;

public class PdfReport {
  /**
   * Upper limit on either side of a single-report page; export(IReport) throws when the computed
   * width or height exceeds it.
   */
  public static int MAX_SIZE = 14400;
  /**
   * Both the backing image in pixels and the PDF media box are built from these same ints, so one
   * image unit maps to one page unit.
   */
  private int paperWidth, paperHeight;
  private int leftMargin;
  private int rightMargin;
  private int topMargin;
  private int bottomMargin;
  private OutputStream os;
  /**
   * Painted near the bottom-left of each page only when non-empty; nothing in this class sets it.
   */
  private String verMessage = "";
  private String userPwd; //用户密码
  private String ownerPwd; //ower密码
  private int privilege = 0; //其他权限
  /**
   * Becomes true once any password or privilege is accepted. It stops export(IReport) from reading
   * protection from the report, and it makes save encrypt.
   */
  private boolean privilegeSetted = false;

  private PDDocument m_document;
  private Graphics2D pageGraphics;
  /**
   * Only the first export call creates m_document, so repeated calls add pages to the same
   * document.
   */
  private boolean isFirstExport = true;
  private boolean isAnamorphic = true;
  private ExportConfig exportConfig;
  private boolean highP = false;
  /**
   * Null lets the export config decide whether the background image is drawn; a non-null value
   * overrides that.
   */
  private Boolean isExportBackground = null;
  public static boolean debug = false;
  /**
   * When this differs from 1, loadPaper measures from originalPF and outReport scales the
   * graphics.
   */
  private float scale = 1f;
  private PageFormat originalPF = null;

  /**
   * The stored page format replaces the one passed to loadPaper whenever scale is not 1.
   */
  public void setScale(float scale, PageFormat originalPageFormat) {
    this.scale = scale;
    originalPF = originalPageFormat;
  }

  public void setExportConfig(ExportConfig exportConfig) {
    // A null config is ignored and the previous one stays in effect.
    if (exportConfig == null) return;
    this.exportConfig = exportConfig;
    highP = exportConfig.getPDFHighPerformance();
  }

  public void setAnamorphic(boolean anamorphic) {
    isAnamorphic = anamorphic;
  }

  public void setExportBackground(boolean export) {
    isExportBackground = export;
  }

  public PdfReport(OutputStream os) throws Exception {
    this.os = os;
  }

  /**
   * Clears the protection settings and the flag. The next first-time export(IReport) can then read
   * them from the report again, and save skips encryption unless something new is set.
   */
  public void resetExport() {
    privilegeSetted = false;
    userPwd = "";
    ownerPwd = "";
    privilege = 0;
  }

  /**
   * 得到用户密码
   * @return String
   */
  public String getUserPassword() {
    return userPwd;
  }

  /**
   * 设置用户密码
   * @param password String
   */
  public void setUserPassword(String password) {
    // A blank password is ignored and leaves both the flag and the previous value unchanged.
    if (StringUtils.isSpaceString(password)) {
      return;
    }
    privilegeSetted = true;
    userPwd = password;
  }

  /**
   * 得到Ower密码
   * @return String
   */
  public String getOwnerPassword() {
    return ownerPwd;
  }

  /**
   * 设置Ower密码
   * @param password String
   */
  public void setOwnerPassword(String password) {
    if (StringUtils.isSpaceString(password)) {
      return;
    }
    privilegeSetted = true;
    ownerPwd = password;
  }

  public int getPrivilege() {
    return privilege;
  }

  public void setPrivilege(int privilege) {
    // These two values are ignored in the same way, leaving the flag and the stored privilege
    // unchanged.
    if (privilege == 3900 || privilege == 1852) {
      return;
    }
    privilegeSetted = true;
    this.privilege = privilege;
  }

  /**
   * Margins are derived from the imageable area. For example, width 595 with imageable x 36 and
   * imageable width 523 gives left 36 and right 595-523-36 = 36. Each margin falls back to 5 if
   * its computation throws, and all values are truncated to int.
   */
  private void loadPaper(PageFormat pf) {
    if (scale != 1f) {
      pf = originalPF;
    }

    this.paperWidth = (int) pf.getWidth();
    this.paperHeight = (int) pf.getHeight();
    try {
      this.leftMargin = (int) pf.getImageableX();
    }
    catch (Exception d) {
      leftMargin = 5;
    }
    try {
      this.rightMargin = (int) (pf.getWidth() - pf.getImageableWidth()) -
          this.leftMargin;
    }
    catch (Exception d) {
      rightMargin = 5;
    }
    try {
      this.topMargin = (int) pf.getImageableY();
    }
    catch (Exception d) {
      topMargin = 5;
    }
    try {
      this.bottomMargin = (int) (pf.getHeight() - pf.getImageableHeight()) -
          this.topMargin;
    }
    catch (Exception d) {
      bottomMargin = 5;
    }
  }

  /**
   * 输出报表
   * @param report IReport
   */
  public void export(IReport report) throws Throwable {
    // Renders one whole report as a single page sized to fit it. The paper becomes the report size
    // plus the page format's margins, so a 500 by 700 report with margins of 36 gives a 572 by 772
    // page.
    ReportParser parser = new ReportParser(report);

    PrintSetup ps = report.getPrintSetup();
    PagerInfo pi = new PagerInfo(ps);
    pi.setOrientation((byte) 1);
    ps.getTableColumnNum();
    PageFormat pf = ps.getPageFormat();

    loadPaper(pf);
    this.paperWidth = parser.getReportWidth() + leftMargin + rightMargin;
    this.paperHeight = parser.getReportHeight() + topMargin + bottomMargin;

    // In debug mode the fonts are printed and the page height is replaced with 18 units per
    // installed font name.
    if (debug) {
      printFonts();
      String[] fonts = GM.getFontNames();
      paperHeight = fonts.length * 18;
    }

    if (paperWidth > MAX_SIZE || paperHeight > MAX_SIZE) { //最大边长超过上限则报错
      MessageManager mm = EngineMessage.get();
      int max = Math.max(paperWidth, paperHeight);
      throw new Exception(mm.getMessage("pdfreport.pageerror", max));
    }
    pi.setPaperSize(paperWidth, paperHeight);

    try {
      // Protection comes from the report's own export config only on the first export, and only if
      // nothing was set before. The stored passwords pass through PwdUtils.decrypt first.
      if (isFirstExport) {
        isFirstExport = false;
        m_document = new PDDocument();
        if (!privilegeSetted) {
          ExportConfig ec = report.getExportConfig();
          if (ec != null) {
            setUserPassword(PwdUtils.decrypt(ec.getPDFUserPassword()));
            setOwnerPassword(PwdUtils.decrypt(ec.getPDFOwnerPassword()));
            //设置其他权限
            setPrivilege(ec.getPDFPrivilege());
          }
        }
      }

      PDPage page = new PDPage();
      page.setMediaBox(new PDRectangle(this.paperWidth, this.paperHeight));
      m_document.addPage(page);

      // The page is painted into this image and then drawn at the origin, so it fills the media
      // box because both use paperWidth and paperHeight.
      BufferedImage bi = new BufferedImage(paperWidth, paperHeight,
                                           BufferedImage.TYPE_INT_RGB);
      this.pageGraphics = (Graphics2D) bi.getGraphics();

      outReport(report);

      PDXObjectImage img = new PDPixelMap(m_document, bi);
      PDPageContentStream contentStream = new PDPageContentStream(m_document, page);
      contentStream.drawImage(img, 0, 0);
      contentStream.close();
    }
    catch (SocketException se) {
    }
    catch (Throwable e) {
      // Any other failure is rethrown as a ReportError that carries the same message and cause.
      throw new ReportError(e.getMessage(), e);
    }
  }

  public void export(PageBuilder pb) throws Exception {
    // A null page list exports every page of the builder.
    export(pb, null);
  }

  //判断分页是否需要输出
  private boolean isOutPage(int pageIndex, List<Integer> pagelist) throws Exception {
      // Page indexes are 1-based, and only those contained in the list are exported.
      if(pagelist == null){
          return true;
      }

      return pagelist.contains(pageIndex);
  }

  public void export(PageBuilder pb, List<Integer> pagelist) throws Exception {
    try {
      PagerInfo pi = pb.getPagerInfo();
      // Storing the builder's format as originalPF makes loadPaper use it even when scale is not
      // 1. Unlike export(IReport), the paper here is the format's full size, and protection is not
      // read from any report.
      originalPF = pi.getPageFormat();
      loadPaper(pi.getPageFormat());
      if (isFirstExport) {
        isFirstExport = false;
        m_document = new PDDocument();
      }

      executeExport(pb, pagelist);
    }
    catch (SocketException se) {
    }
  }

  private void executeExport(PageBuilder pb, List<Integer> pagelist) throws Exception {
    // Each selected page gets its own image and PDF page, in page order. For example, a list of 2
    // and 4 over five pages adds two PDF pages.
    for (int i = 1; i <= pb.getPageCount(); ++i) {
        if (isOutPage(i, pagelist)) {
            PDPage page = new PDPage();
            page.setMediaBox(new PDRectangle(this.paperWidth, this.paperHeight));
            m_document.addPage(page);

            BufferedImage bi = new BufferedImage(paperWidth, paperHeight,
                                                 BufferedImage.TYPE_INT_RGB);
            this.pageGraphics = (Graphics2D) bi.getGraphics();

            outReport(pb.getPage(i));
            PDXObjectImage img = new PDPixelMap(m_document, bi);
            PDPageContentStream contentStream = new PDPageContentStream(m_document,
                page);
            contentStream.drawImage(img, 0, 0);
            contentStream.close();
        }
    }
  }

  /**
   * 生成文件
   */
  public void save() {
    // The document is closed after saving, so no more export calls can add to it. Errors are only
    // printed, not thrown. Once a password or privilege is set, the PDF is encrypted with them.
    try {
      if (privilegeSetted) {
        StandardProtectionPolicy spp = new StandardProtectionPolicy(ownerPwd, userPwd,
            new AccessPermission(privilege));
        spp.setEncryptionKeyLength(128);
        m_document.protect(spp);
      }
      m_document.save(os);
      m_document.close();
    }
    catch (Exception ex){
      ex.printStackTrace();
    }
  }

  /**
   * Clears the image to white, sets quality rendering hints, applies the scale and draws the
   * report at the stored margins. The graphics are disposed afterwards, so every call needs a
   * freshly created image and pageGraphics.
   */
  private void outReport(IReport pageReport) throws Exception {
    Graphics2D g2 = pageGraphics;
    g2.setColor(Color.WHITE);
    g2.fillRect(0, 0, paperWidth, paperHeight);

    g2.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL,
                        RenderingHints.VALUE_STROKE_PURE);
    g2.setRenderingHint(RenderingHints.KEY_RENDERING,
                        RenderingHints.VALUE_RENDER_QUALITY);
    g2.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS,
                        RenderingHints.VALUE_FRACTIONALMETRICS_ON);
    g2.setRenderingHint(RenderingHints.KEY_DITHERING,
                        RenderingHints.VALUE_DITHER_ENABLE);
    g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
                        RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);

    if (scale != 1f) {
      g2.scale(scale, scale);
    }

    drawReport(g2, pageReport, leftMargin, topMargin, rightMargin, bottomMargin,
               paperHeight);
    g2.dispose();
  }

  private boolean isExportURL(String url){
    // Without an export config, every URL counts as exportable.
    if (exportConfig == null) return true;
    else return exportConfig.isExportURL(url);
  }

  /**
   * Draws the given layer number for every visible cell, row by row, from the same position arrays
   * used for the cell contents.
   */
  private void paintLayer(double[] xx, double[] yy, int rowCount,
                          int colCount, ReportParser parser, int layer, Graphics2D g2) {
    for (int i = 1; i <= rowCount; i++) {
      if (!parser.isRowVisible(i))
        continue;
      for (short j = 1; j <= colCount; j++) {
        if (!parser.isColVisible(j))
          continue;
        PdfCell pc = new PdfCell(parser, i, j, g2, highP);
        pc.drawLayer(xx, yy, layer);
      }
    }
  }

  private void drawReport(Graphics2D g2, IReport pageReport,
                          int leftMargin, int topMargin, int rightMargin, int bottomMargin,
                          int paperHeight) {
    ReportParser parser = new ReportParser(pageReport);
    PrintSetup ps = pageReport.getPrintSetup();

    // HAlign 1 centres the report and 2 aligns it against the right margin; any other value keeps
    // the given left margin. For example, paper 600 with a centred report 400 wide gives a left
    // margin of 100.
    double reportWidth = parser.getReportWidth2(scale);
    switch (ps.getHAlign()) {
      case 1:
        leftMargin = (int) ( (paperWidth - reportWidth) / 2.0);
        break;
      case 2:
        leftMargin = (int) (paperWidth - rightMargin - reportWidth);
        break;
    }
    // The offset is divided by scale because the graphics are already scaled, so it lands at the
    // intended device position. For example, 100 at scale 0.5 becomes 200.
    if (scale != 1f) {
      leftMargin /= scale;
    }

    double reportHeight = parser.getReportHeight2(scale);
    // VAlign follows the same rule vertically, with 1 centring and 2 aligning against the bottom
    // margin.
    switch (ps.getVAlign()) {
      case 1:
        topMargin = (int) ( (paperHeight - reportHeight) / 2.0);
        break;
      case 2:
        topMargin = (int) (paperHeight - bottomMargin - reportHeight);
        break;
    }
    if (scale != 1f) {
      topMargin /= scale;
    }

    BackGraphConfig bgc = pageReport.getBackGraphConfig();
    //导出配置中决定是否导出背景
    boolean isExport = true;
    // The export config's no-background flag gives the default, and a value from
    // setExportBackground replaces it.
    if (exportConfig != null) {
      isExport = !exportConfig.getNobackImage();
    }
    if (isExportBackground != null) {
      isExport = isExportBackground;
    }
    if (bgc != null && isExport) {
      Image img = bgc.getBackImage( (int) reportWidth, (int) reportHeight);
      if (img != null) {
        g2.drawImage(img, leftMargin, topMargin, (int) reportWidth, (int) reportHeight, null);
      }
    }
    try {
      int colCount = pageReport.getColCount();
      int rowCount = pageReport.getRowCount();
      //计算列起始位置数组
      double x[] = new double[colCount];
      // x[i] holds the left edge of column i+1, and a hidden column adds zero width. For example,
      // left 10 with column widths 50 and 60 gives {10, 60, 120}.
      double totalX = leftMargin;
      x[0] = totalX;
      for (short i = 1; i < colCount; i++) {
        double width = parser.getColWidth2(i);
        if (!parser.isColVisible(i)) {
          width = 0d;
        }
        totalX += width;
        x[i] = totalX;
      }
      //计算行起始位置数组
      double y[] = new double[rowCount];
      // y[i] holds the top of row i+1. Header rows are placed first, then the body rows continue
      // from endHeader with hidden rows adding no height.
      double totalY = topMargin;

      Area headField, footField;
      int startHeader = 0, endHeader = 0;
      int startFooter = 0, endFooter = 0;
      headField = parser.getPageHeader();
      if (headField != null) {
        startHeader = headField.getBeginRow();
        endHeader = headField.getEndRow();

        for (int i = 0; (i < endHeader); i++) {
          y[i] = totalY;
          double height = parser.getRowHeight2(i + 1);
          if (!parser.isRowVisible(i + 1)) {
            height = 0d;
          }
          totalY += height;
        }
      }

      for (int i = endHeader; (i < rowCount); i++) {
        y[i] = totalY;
        double height = parser.getRowHeight2(i + 1);
        if (!parser.isRowVisible(i + 1)) {
          height = 0d;
        }
        totalY += height;
      }
      footField = parser.getPageFooter();
      // Footer rows are then placed again from the bottom margin upward, so the footer sits at the
      // page bottom. For example, paper 800, bottom margin 40 and scale 1, with footer rows of 20
      // and then 30, put the last row's top at 730 and the first at 710.
      totalY = (paperHeight - bottomMargin) / scale;
      if (footField != null) {
        startFooter = footField.getBeginRow();
        endFooter = footField.getEndRow();

        for (int i = endFooter; i >= startFooter; i--) {
          double height = parser.getRowHeight2(i);
          if (!parser.isRowVisible(i)) {
            height = 0d;
          }
          totalY -= height;
          y[i - 1] = totalY;
        }
      }
      //输出格子下面的图层
      paintLayer(x, y, rowCount, colCount, parser, 2, g2);
      // Layers 2 and 3 are painted before the cell contents and layer 5 after them, so this order
      // decides what overlaps what.
      paintLayer(x, y, rowCount, colCount, parser, 3,
                 g2);
      //输出格子内容
      for (int i = 1; i <= rowCount; i++) {
        if (!parser.isRowVisible(i))
          continue;
        for (short j = 1; j <= colCount; j++) {
          if (!parser.isColVisible(j))
            continue;
          PdfCell pc = new PdfCell(parser, i, j, g2, highP);

          // Only non-empty hyperlinks are passed to the URL check.
          INormalCell nc = parser.getCell(i, j);
          String url = nc.getHyperlink();
          if (url != null && url.length() > 0) {
              isExportURL(url);
          }
          pc.drawCell(x, y);
        }
      }
      //输出格子上面的图层
      paintLayer(x, y, rowCount, colCount, parser, 5, g2);
    }
    catch (Exception err) {
      // Any layout or drawing error is wrapped in a ReportError, so the version text below is
      // skipped.
      throw new ReportError(err.getMessage(), err);
    }

    //输出版本信息
    if (verMessage.length() > 0) {
      // The version text is drawn in grey 11-point Dialog at x 50, 25 units above the page bottom.
      g2.setColor(new Color(100, 100, 100));
      g2.setFont(new Font("Dialog", Font.PLAIN, 11));
      int y = paperHeight - 25;
      g2.drawString(verMessage, 50, y);
    }
  }

  /**
   * Lists the installed font families for GV.language on standard output. A line break follows
   * index 0 and every tenth index after it, so the first line holds one name and later lines hold
   * ten. Failures are logged rather than thrown.
   */
  private void printFonts() {
    try {
      GraphicsEnvironment ge = GraphicsEnvironment.
          getLocalGraphicsEnvironment();
      String[] fonts = ge.
          getAvailableFontFamilyNames(GV.language);
      Logger.debug("Font names installed:");
      for (int i = 0; i < fonts.length; i++) {
        System.out.print(fonts[i] + ",");
        if (i % 10 == 0)
          System.out.println();
      }
    }
    catch (Throwable x) {
      Logger.severe("Load font names error:" + x.getMessage());
    }
  }

}

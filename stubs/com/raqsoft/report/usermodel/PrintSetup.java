// The report engine's stand-in: a report's print settings.
package com.raqsoft.report.usermodel;

import java.awt.print.PageFormat;

public class PrintSetup {
  private PageFormat pageFormat = new PageFormat();
  private int hAlign, vAlign; // 0 left/top, 1 centre, 2 right/bottom

  public PageFormat getPageFormat() {
    return pageFormat;
  }

  public void setPageFormat(PageFormat pageFormat) {
    this.pageFormat = pageFormat;
  }

  public int getHAlign() {
    return hAlign;
  }

  public void setHAlign(int hAlign) {
    this.hAlign = hAlign;
  }

  public int getVAlign() {
    return vAlign;
  }

  public void setVAlign(int vAlign) {
    this.vAlign = vAlign;
  }

  public int getTableColumnNum() {
    return 1;
  }
}

// The report engine's stand-in: the paper that a paged report is laid out on.
package com.raqsoft.report.usermodel;

import java.awt.print.PageFormat;
import java.awt.print.Paper;

public class PagerInfo {
  private PageFormat pageFormat;

  public PagerInfo(PrintSetup ps) {
    pageFormat = (PageFormat) ps.getPageFormat().clone();
  }

  public void setOrientation(byte orientation) {
    pageFormat.setOrientation(orientation);
  }

  public void setPaperSize(int width, int height) {
    Paper paper = pageFormat.getPaper();
    paper.setSize(width, height);
    pageFormat.setPaper(paper);
  }

  public PageFormat getPageFormat() {
    return pageFormat;
  }
}

// The report engine's stand-in: a report in pages, laid out by its caller; pages are 1-based.
package com.raqsoft.report.usermodel;

import java.util.List;

public class PageBuilder {
  private PagerInfo pagerInfo;
  private List<IReport> pages;

  public PageBuilder(PagerInfo pagerInfo, List<IReport> pages) {
    this.pagerInfo = pagerInfo;
    this.pages = pages;
  }

  public PagerInfo getPagerInfo() {
    return pagerInfo;
  }

  public int getPageCount() {
    return pages.size();
  }

  public IReport getPage(int page) {
    return pages.get(page - 1);
  }
}

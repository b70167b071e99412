// The report engine's stand-in: reads a report's sizes, cells and page areas.
package com.raqsoft.report.util;

import com.raqsoft.common.Area;
import com.raqsoft.report.usermodel.INormalCell;
import com.raqsoft.report.usermodel.IReport;

public class ReportParser {
  private IReport report;

  public ReportParser(IReport report) {
    this.report = report;
  }

  public double getColWidth2(int col) {
    return report.getColWidth(col);
  }

  public double getRowHeight2(int row) {
    return report.getRowHeight(row);
  }

  public boolean isColVisible(int col) {
    return report.isColVisible(col);
  }

  public boolean isRowVisible(int row) {
    return report.isRowVisible(row);
  }

  public INormalCell getCell(int row, int col) {
    return report.getCell(row, col);
  }

  public Area getPageHeader() {
    return report.getPageHeader();
  }

  public Area getPageFooter() {
    return report.getPageFooter();
  }

  // The visible columns' widths, times scale.
  public double getReportWidth2(float scale) {
    double width = 0;
    for (int i = 1; i <= report.getColCount(); i++) {
      if (isColVisible(i)) width += getColWidth2(i);
    }
    return width * scale;
  }

  // The visible rows' heights, times scale.
  public double getReportHeight2(float scale) {
    double height = 0;
    for (int i = 1; i <= report.getRowCount(); i++) {
      if (isRowVisible(i)) height += getRowHeight2(i);
    }
    return height * scale;
  }

  public int getReportWidth() {
    return (int) getReportWidth2(1f);
  }

  public int getReportHeight() {
    return (int) getReportHeight2(1f);
  }
}

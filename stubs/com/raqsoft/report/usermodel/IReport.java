// The report engine's stand-in: a calculated report; rows and columns are 1-based.
package com.raqsoft.report.usermodel;

import com.raqsoft.cellset.BackGraphConfig;
import com.raqsoft.common.Area;

public interface IReport {
  int getRowCount();

  int getColCount();

  double getRowHeight(int row);

  double getColWidth(int col);

  boolean isRowVisible(int row);

  boolean isColVisible(int col);

  INormalCell getCell(int row, int col);

  Area getPageHeader(); // null for none

  Area getPageFooter(); // null for none

  PrintSetup getPrintSetup();

  ExportConfig getExportConfig();

  BackGraphConfig getBackGraphConfig(); // null for none
}

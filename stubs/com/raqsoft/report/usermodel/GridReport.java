// The report engine's stand-in: a plain grid of cells, every one an empty GridCell until set.
package com.raqsoft.report.usermodel;

import com.raqsoft.cellset.BackGraphConfig;
import com.raqsoft.common.Area;
import java.util.Arrays;

public class GridReport implements IReport {
  private INormalCell[][] cells;
  private double[] rowHeights, colWidths;
  private boolean[] rowHidden, colHidden;
  private Area pageHeader, pageFooter;
  private PrintSetup printSetup = new PrintSetup();
  private ExportConfig exportConfig;
  private BackGraphConfig backGraphConfig;

  public GridReport(int rows, int cols, double rowHeight, double colWidth) {
    cells = new INormalCell[rows][cols];
    for (INormalCell[] row : cells) {
      for (int j = 0; j < cols; j++) {
        row[j] = new GridCell(null);
      }
    }
    rowHeights = new double[rows];
    Arrays.fill(rowHeights, rowHeight);
    colWidths = new double[cols];
    Arrays.fill(colWidths, colWidth);
    rowHidden = new boolean[rows];
    colHidden = new boolean[cols];
  }

  public int getRowCount() {
    return cells.length;
  }

  public int getColCount() {
    return colWidths.length;
  }

  public double getRowHeight(int row) {
    return rowHeights[row - 1];
  }

  public void setRowHeight(int row, double height) {
    rowHeights[row - 1] = height;
  }

  public double getColWidth(int col) {
    return colWidths[col - 1];
  }

  public void setColWidth(int col, double width) {
    colWidths[col - 1] = width;
  }

  public boolean isRowVisible(int row) {
    return !rowHidden[row - 1];
  }

  public void setRowVisible(int row, boolean visible) {
    rowHidden[row - 1] = !visible;
  }

  public boolean isColVisible(int col) {
    return !colHidden[col - 1];
  }

  public void setColVisible(int col, boolean visible) {
    colHidden[col - 1] = !visible;
  }

  public INormalCell getCell(int row, int col) {
    return cells[row - 1][col - 1];
  }

  public void setCell(int row, int col, INormalCell cell) {
    cells[row - 1][col - 1] = cell;
  }

  public Area getPageHeader() {
    return pageHeader;
  }

  public void setPageHeader(Area pageHeader) {
    this.pageHeader = pageHeader;
  }

  public Area getPageFooter() {
    return pageFooter;
  }

  public void setPageFooter(Area pageFooter) {
    this.pageFooter = pageFooter;
  }

  public PrintSetup getPrintSetup() {
    return printSetup;
  }

  public ExportConfig getExportConfig() {
    return exportConfig;
  }

  public void setExportConfig(ExportConfig exportConfig) {
    this.exportConfig = exportConfig;
  }

  public BackGraphConfig getBackGraphConfig() {
    return backGraphConfig;
  }

  public void setBackGraphConfig(BackGraphConfig backGraphConfig) {
    this.backGraphConfig = backGraphConfig;
  }
}

// The report engine's stand-in: a range of rows, 1-based.
package com.raqsoft.common;

public class Area {
  private int beginRow, endRow;

  public Area(int beginRow, int endRow) {
    this.beginRow = beginRow;
    this.endRow = endRow;
  }

  public int getBeginRow() {
    return beginRow;
  }

  public int getEndRow() {
    return endRow;
  }
}

// The report engine's stand-in: its error.
package com.raqsoft.common;

public class ReportError extends RuntimeException {
  public ReportError(String msg, Throwable cause) {
    super(msg, cause);
  }
}

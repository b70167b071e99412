// The report engine's stand-in: its log, printed to standard error.
package com.raqsoft.common;

public class Logger {
  public static void debug(String msg) {
    System.err.println(msg);
  }

  public static void severe(String msg) {
    System.err.println(msg);
  }
}

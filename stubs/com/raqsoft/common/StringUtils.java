// The report engine's stand-in: string helpers.
package com.raqsoft.common;

public class StringUtils {
  public static boolean isSpaceString(String s) {
    return s == null || s.trim().length() == 0;
  }
}

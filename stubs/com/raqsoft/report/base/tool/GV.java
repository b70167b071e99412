// The report engine's stand-in: its global values.
package com.raqsoft.report.base.tool;

import java.util.Locale;

public class GV {
  public static Locale language = Locale.getDefault();
}

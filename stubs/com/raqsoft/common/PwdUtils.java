// The report engine's stand-in: stored passwords are kept Base64-encoded (UTF-8).
package com.raqsoft.common;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class PwdUtils {
  public static String decrypt(String pwd) {
    if (pwd == null) return null;
    return new String(Base64.getDecoder().decode(pwd), StandardCharsets.UTF_8);
  }
}

// The report engine's stand-in: messages from a resource bundle.
package com.raqsoft.common;

import java.text.MessageFormat;
import java.util.ResourceBundle;

public class MessageManager {
  private ResourceBundle bundle;

  public MessageManager(ResourceBundle bundle) {
    this.bundle = bundle;
  }

  public String getMessage(String key, Object... args) {
    return MessageFormat.format(bundle.getString(key), args);
  }
}

// The report engine's stand-in: its messages, from engineMessages.properties beside this file.
package com.raqsoft.report.resources;

import com.raqsoft.common.MessageManager;
import java.util.ResourceBundle;

public class EngineMessage {
  public static MessageManager get() {
    return new MessageManager(ResourceBundle.getBundle("com.raqsoft.report.resources.engineMessages"));
  }
}

/*
 * Opens one fixed link through LinkHandler when the action fires and isApplicable allows it. Both
 * the action name and the link are decoded into STRINGS at class load, before INSTANCE is created,
 * because the private constructor reads STRINGS[0].
 */
package com.lorrodor.shasta.action2;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.resource.LinkHandler;

import java.awt.event.ActionEvent;

 public class ResourceAction extends BaseAction {
  /** Экземпляр класса. */
  public static final ResourceAction INSTANCE;

  private static final String[] STRINGS;

  static {
    String[] strings = new String[2];
    strings[0] = decode("");
    strings[1] = decode("");
    STRINGS = strings;
    INSTANCE = new ResourceAction();
  }

  private static String decode(String s) {
    // Keys cycle by position modulo 5 through 116, 34, 122, 2 and 27, e.g. position 6 uses 34.
    char[] chars = s.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0: key = 116; break;
        case 1: key = 34; break;
        case 2: key = 122; break;
        case 3: key = 2; break;
        default: key = 27;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }

  private ResourceAction() {
    super(STRINGS[0]);
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    logExecution();
    if (!isApplicable())
      return;
    LinkHandler.getInstance().openLink(STRINGS[1]);
  }
}

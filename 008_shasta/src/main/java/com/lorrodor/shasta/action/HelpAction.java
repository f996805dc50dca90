/*
 * Defines a singleton action that, when performed and applicable, opens a fixed link through
 * LinkHandler; its name and link target come from labels run through decode.
 */
package com.lorrodor.shasta.action;

import java.awt.event.ActionEvent;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.resource.LinkHandler;

/**
 * Action that opens a link through the link handler.
 */
public class HelpAction extends BaseAction {

  private static final String[] labels = new String[] {
      decode(""),
      decode("")
      };

  /**
   * Declared after labels so the constructor reads initialized values; placed above them,
   * labels[0] would still be null.
   */
  public static final HelpAction INSTANCE = new HelpAction();

  private HelpAction() {
    super(labels[0]);
  }

  @Override
  public void actionPerformed(ActionEvent ev) {
    logExecution();
    if ( !isApplicable() )
      return;
    LinkHandler.getInstance().openLink(labels[1]);
  }

  /**
   * Per-position XOR with a cycle of five keys indexed by position modulo 5; applying it twice
   * returns the input.
   */
  private static String decode(String s) {
    char[] chars = s.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 41;
          break;
        case 1:
          key = 63;
          break;
        case 2:
          key = 5;
          break;
        case 3:
          key = 106;
          break;
        default:
          key = 1;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }

}

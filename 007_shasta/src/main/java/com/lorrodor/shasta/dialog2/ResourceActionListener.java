package com.lorrodor.shasta.dialog2;

import com.lorrodor.shasta.resource.HyperlinkHandler;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * An event listener that responds to resource button clicks.
 */
class ResourceActionListener implements ActionListener {

  /** The dialog that owns this listener */
  final BaseDialog parent;

  /** The panel that owns this listener */
  final UsagePanel owner;

  /** The key to the action to execute */
  private static final String actionKey;
  
  static {
    char[] arrayOfChar = "".toCharArray();
    for (int i = 0; i < arrayOfChar.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 73;
          break;
        case 1:
          key = 95;
          break;
        case 2:
          key = 24;
          break;
        case 3:
          key = 93;
          break;
        default:
          key = 60;
          break;
      }
      arrayOfChar[i] = (char)(arrayOfChar[i] ^ key);
    }
    String str = new String(arrayOfChar).intern();
    actionKey = str;
  }
  
  /**
   * Creates an instance of {@link ResourceActionListener}.
   *
   * @param parent   the dialog that owns this listener
   */
  ResourceActionListener(BaseDialog parent) {
    this.parent = parent;
    this.owner = null;
  }

  /**
   * Creates an instance of {@link ResourceActionListener}.
   *
   * @param owner    the panel that owns this listener
   */
  ResourceActionListener(UsagePanel owner) {
    this.parent = null;
    this.owner = owner;
  }

  /**
   * Responds to a resource button click by executing
   * the resource action.
   *
   * @param evt      the event fired by the resource button
   */
  public void actionPerformed(ActionEvent evt) {
    HyperlinkHandler.getInstance().openLink(actionKey);
  }
}

/*
 * A runnable that calls beforeAction on the action it was given. BaseAction.executeLater hands it
 * to SwingUtilities.invokeLater, so run executes on the event dispatch thread and the Thread
 * object is used only as a Runnable, never started. Its thread name comes from the string built in
 * the static block.
 */
package com.lorrodor.shasta.action;

class ActionInvoker extends Thread {
  private BaseAction action;

  public ActionInvoker(BaseAction action) {
    super(lookupStrings);
    this.action = action;
  }

  public void run() {
    this.action.beforeAction();
  }

  private static final String lookupStrings;

  // Decodes the obfuscated thread name.
  static {
    // Each char is XORed with one of five keys, picked by its position modulo 5, and the result is
    // interned.
    char[] chars = "".toCharArray();

    for (int pos = 0; chars.length > pos; ++pos) {
      char ch = chars[pos];
      int key;
      switch (pos % 5) {
      case 0:
        key = 94;
        break;
      case 1:
        key = 121;
        break;
      case 2:
        key = 56;
        break;
      case 3:
        key = 20;
        break;
      default:
        key = 7;
      }

      chars[pos] = (char) (ch ^ key);
    }

    lookupStrings = (new String(chars)).intern();
  }
}

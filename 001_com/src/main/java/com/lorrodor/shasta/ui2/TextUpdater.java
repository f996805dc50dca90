/*
 * Runnable that sets the text of the target MainFrame's big label, obtained through
 * MainFrame.getBigLabel, to a constant built at class load.
 */
package com.lorrodor.shasta.ui2;

final class TextUpdater implements Runnable {
  final MainFrame target;
  private static final String TEXT;

  // the label text is stored XOR-encoded and decoded on class load
  static {
    char[] chars = "".toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0: key = 19; break;
        case 1: key = 86; break;
        case 2: key = 69; break;
        case 3: key = 53; break;
        default: key = 80; break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    TEXT = new String(chars).intern();
  }


  private TextUpdater(MainFrame target) {
    this.target = target;
  }

  public void run() {
    MainFrame.getBigLabel(target).setText(TEXT);
  }

  /**
   * The tag argument is ignored; this constructor only gives callers in the package a way around
   * the private one.
   */
  TextUpdater(MainFrame target, Object tag) {
    this(target);
  }
}

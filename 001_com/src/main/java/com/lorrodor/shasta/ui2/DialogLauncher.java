/*
 * Runnable that switches the holder's panel to a fixed card through HelpPanel2's card layout, then
 * restores the default cursor on that panel. It reads the holder's host and panel fields when it
 * runs, not when it is built.
 */
package com.lorrodor.shasta.ui2;

import java.awt.Cursor;

class DialogLauncher implements Runnable {
  final PageLoaderThread holder;
  private static final String TITLE;

  // the card name is stored XOR-encoded and decoded on class load
  static {
    char[] chars = "".toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0: key = 31; break;
        case 1: key = 26; break;
        case 2: key = 47; break;
        case 3: key = 10; break;
        default: key = 88; break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    TITLE = new String(chars).intern();
  }


  DialogLauncher(PageLoaderThread holder) {
    this.holder = holder;
  }

  public void run() {
    // The card is switched before the cursor is reset, so a cursor set earlier on the panel stays
    // until the new card is showing.
    HelpPanel2.getCardLayout(holder.host).show(holder.panel, TITLE);
    holder.panel.setCursor(Cursor.getDefaultCursor());
  }
}

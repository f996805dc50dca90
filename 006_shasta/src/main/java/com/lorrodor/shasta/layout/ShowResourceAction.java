/*
 * Action listener that, on any action event, asks the shared hyperlink handler to open one fixed
 * link. The link text is decoded once in the static block and kept as an interned string. The
 * event's contents play no part in what is opened, so every trigger opens the same link.
 */
package com.lorrodor.shasta.layout;

import com.lorrodor.shasta.resource.HyperlinkHandler;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ShowResourceAction implements ActionListener {
  
  private final static String actionKey;
  
  static {
    actionKey = new String( attachBlob( "" ) ).intern();
  }
  
  final StartPage owner;
  
  /**
   * Constructs an instance for the start page specified.
   * 
   * @param page
   */
  ShowResourceAction(final StartPage page) {
    owner = page;
  }
  
  /*
   * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
   */
  public void actionPerformed(ActionEvent e) {
    final HyperlinkHandler linkHandler = HyperlinkHandler.getInstance();
    
    linkHandler.openLink( actionKey );    
  }

  /**
   * Decodes an encoded string literal.
   */
  private static char[] attachBlob(final String encoded) {
    final char[] chars = encoded.toCharArray();
    // Each character is XORed with one of five keys picked by its index modulo 5. The sequence
    // wraps, so index 5 uses the case-0 key again, index 6 the case-1 key, and so on for any
    // length.
    for (int index = 0; index < chars.length; index++) {
      final int key;
      switch (index % 5) {
        case 0:
          key = 22;
          break;
        case 1:
          key = 125;
          break;
        case 2:
          key = 30;
          break;
        case 3:
          key = 85;
          break;
        default:
          key = 92;
          break;
      }
      chars[index] = (char) (chars[index] ^ key);
    }
    return chars;
  }

}

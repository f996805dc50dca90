package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.resource.LinkHandler;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// action listener that passes its decoded key to the launcher
class SupportAction implements ActionListener {

  // reference to the owning home panel
  final HomePanel owner;

  //------------------------------------------------------------------------
  // standard action callback triggered from the control widget
  //------------------------------------------------------------------------
  public void actionPerformed(ActionEvent e) {
    LinkHandler.getInstance().openLink(key);
  }

  //------------------------------------------------------------------------
  // decoded key handed to the launcher
  //------------------------------------------------------------------------
  private static final String key = decode();

  //------------------------------------------------------------------------
  // string decoder that restores the obfuscated key string
  //------------------------------------------------------------------------
  private static String decode() {
    char[] chars = "".toCharArray();
    for (int i = 0, n = chars.length; i < n; i++) {
      int key = 0;
      switch (i % 5) {
        case 0 : key = 64; break;
        case 1 : key = 26; break;
        case 2 : key = 56; break;
        case 3 : key =119; break;
        default: key = 93; break;
      }
      chars[i] ^= key;
    }
    return new String(chars).intern();
  }

  //------------------------------------------------------------------------
  // alternate initializer to capture the owner reference as expected
  //------------------------------------------------------------------------
  SupportAction(HomePanel owner) {
    this.owner = owner;
  }

}

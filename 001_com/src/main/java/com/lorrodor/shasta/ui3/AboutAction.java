package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.resource.LinkHandler;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// action listener that passes its decoded key to the launcher
public class AboutAction implements ActionListener {

  // reference to the owning home panel
  final HomePanel owner;

  //------------------------------------------------------------------------
  // standard action callback triggered from the control widget
  //------------------------------------------------------------------------
  public void actionPerformed(ActionEvent e) {
    LinkHandler.getInstance().openLink(key);
  }

  //------------------------------------------------------------------------
  // string decoder that restores the obfuscated key string
  //------------------------------------------------------------------------
  private static String decode() {
    char[] chars = "".toCharArray();
    for (int i = 0, n = chars.length; i < n; i++) {
      int key = 0;
      switch (i % 5) {
        case 0 : key = 89; break;
        case 1 : key =  8; break;
        case 2 : key =  8; break;
        case 3 : key =106; break;
        default: key = 39; break;
      }
      chars[i] ^= key;
    }
    return new String(chars).intern();
  }

  // decoded key handed to the launcher
  private static final String key = decode();

  //------------------------------------------------------------------------
  // alternate initializer to capture the owner reference as expected
  //------------------------------------------------------------------------
  AboutAction(HomePanel owner) {
    this.owner = owner;
  }

}

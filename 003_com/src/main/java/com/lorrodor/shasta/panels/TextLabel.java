package com.lorrodor.shasta.panels;

import javax.swing.JLabel;

/**
 * A plain text label of the start page, in the page's base font.
 */
class TextLabel extends JLabel {

  TextLabel(StartPage page, String text) {
    super(text);
    setFont(StartPage.getBaseFont(page));
  }
}

package com.lorrodor.shasta.panels;

import javax.swing.JLabel;

/**
 * A heading label of the start page, in the page's title font.
 */
class HeadingLabel extends JLabel {

  HeadingLabel(StartPage page, String text) {
    super(text);
    setFont(StartPage.getTitleFont(page));
  }
}

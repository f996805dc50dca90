/*
 * A button whose preferred width never falls below its minimum width; when the minimum is wider,
 * the whole minimum size is returned, height included.
 */
package com.lorrodor.shasta.ui2;

import java.awt.Dimension;

import javax.swing.JButton;

class MinWidthButton extends JButton {
  MinWidthButton(String buttonText) {
    super(buttonText);
  }

  public Dimension getPreferredSize() {
    Dimension preferred = super.getPreferredSize();
    Dimension minimum = this.getMinimumSize();
    if (minimum.width > preferred.width) {
      return minimum;
    } else {
      return preferred;
    }
  }
}

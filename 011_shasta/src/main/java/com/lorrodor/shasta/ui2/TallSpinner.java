/*
 * A spinner whose preferred height is 2 pixels more than the look and feel computes, with the
 * width unchanged.
 */
package com.lorrodor.shasta.ui2;

import java.awt.Dimension;

import javax.swing.JSpinner;

class TallSpinner extends JSpinner {
  public Dimension getPreferredSize() {
    Dimension preferredSize = super.getPreferredSize();
    return new Dimension(preferredSize.width, preferredSize.height + 2);
  }
}

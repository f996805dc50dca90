/*
 * Component that paints a one-pixel line through the middle of its bounds, horizontally or
 * vertically, in a given color, optionally blended through an alpha composite. Its preferred and
 * minimum size are one pixel thick across the line and zero along it, so the layout decides the
 * length.
 */
package com.lorrodor.shasta.ui2;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JComponent;

public class LineSeparator extends JComponent {
  public static final int HORIZONTAL = 0;
  public static final int VERTICAL = 1;
  private Dimension size;
  private int orientation;
  private Color color;
  private AlphaComposite composite;


  public LineSeparator(int orientation, Color color) {
    // An alpha of 0 here means no composite is created, so the line is drawn opaque rather than
    // invisible.
    this(orientation, color, 0.0f);
  }

  public LineSeparator(int orientation, Color color, float alpha) {
    this.orientation = orientation;
    this.color = color;
    if (this.orientation == HORIZONTAL) {
      size = new Dimension(0, 1);
    }
    else {
      size = new Dimension(1, 0);
    }
    if (alpha != 0.0f) {
      composite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha);
    }
  }

  @Override
  public Dimension getPreferredSize() {
    return size;
  }

  @Override
  public Dimension getMinimumSize() {
    return size;
  }

  @Override
  public void paintComponent(Graphics g2) {
    Graphics2D g2d = (Graphics2D)g2;
    Composite oldComposite = null;
    if (composite != null) {
      // The previous composite is saved so it can be restored after drawing, because later
      // painting uses the same Graphics object.
      oldComposite = g2d.getComposite();
      g2d.setComposite(composite);
    }
    Dimension size = getSize();
    g2.setColor(color);
    if (orientation == VERTICAL) {
      // Halving centres the line. For example, a width of 5 gives x = 2, the middle of columns 0
      // to 4.
      int x = size.width / 2;
      g2.drawLine(x, 0, x, size.height);
      if (DialogFactory.bailFlag) {
        int y = size.height / 2;
        g2.drawLine(0, y, size.width, y);
      }
    }
    else {
      int y = size.height / 2;
      g2.drawLine(0, y, size.width, y);
    }
    // The composite is restored only if it was replaced above.
    if (oldComposite != null) {
      g2d.setComposite(oldComposite);
    }
  }
}

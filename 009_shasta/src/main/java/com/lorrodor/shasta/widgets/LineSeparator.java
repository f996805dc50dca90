/*
 * A one-pixel separator line drawn through the middle of its bounds in a given colour. It can be
 * blended by an alpha composite, which paintComponent installs before drawing and restores
 * afterwards.
 */
package com.lorrodor.shasta.widgets;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JComponent;

public class LineSeparator
  extends JComponent
{
  public static final int HORIZONTAL = 0;
  public static final int VERTICAL = 1;
  
  public LineSeparator(int orientation, Color c)
  {
    this(orientation, c, 0.0F);
  }
  
  public LineSeparator(int orientation, Color c, float alpha)
  {
    this.orientation = orientation;
    color = c;
    if (this.orientation == 0) {
      // Zero length lets the layout stretch the line.
      size = new Dimension(0, 1);
    } else {
      size = new Dimension(1, 0);
    }
    // An alpha of exactly 0 means no composite, so the line is drawn opaque rather than invisible;
    // rule 3 is AlphaComposite.SRC_OVER.
    if (alpha != 0.0F) {
      composite = AlphaComposite.getInstance(3, alpha);
    }
  }
  
  public Dimension getPreferredSize() { return size; }
  
  public Dimension getMinimumSize() {
    return size;
  }
  
  public void paintComponent(Graphics gr) {
    Graphics2D g2d = (Graphics2D)gr;
    Composite oldComp = null;
    if (composite != null) {
      oldComp = g2d.getComposite();
      g2d.setComposite(composite);
    }
    Dimension sz = getSize();
    gr.setColor(color);
    if (orientation == 1) {
      // Centred by integer division: a width of 7 puts the line at x = 3.
      int x = sz.width / 2;
      gr.drawLine(x, 0, x, sz.height);
      if (ComponentFactory.pendingFlag)
      {
        int y = sz.height / 2;
        gr.drawLine(0, y, sz.width, y);
      }
    }
    else {
      int y = sz.height / 2;
      gr.drawLine(0, y, sz.width, y); }
    if (oldComp != null) { g2d.setComposite(oldComp);
    }
  }
  
  private Dimension size;
  private int orientation;
  private Color color;
  private AlphaComposite composite;
}

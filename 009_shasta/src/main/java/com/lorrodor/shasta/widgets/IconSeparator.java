/*
 * A separator that tiles an icon along its length: HORIZONTAL tiles across the width, otherwise it
 * tiles down the height. Its preferred and minimum size is zero along the tiling direction and the
 * icon's thickness across it, so the layout decides its length.
 */
package com.lorrodor.shasta.widgets;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JComponent;

import com.lorrodor.shasta.util.ImageUtils;

public class IconSeparator
  extends JComponent
{
  public static final int HORIZONTAL = 0;
  public static final int VERTICAL = 1;
  
  public IconSeparator(Icon ic, int orientation)
  {
    icon = ic;
    this.orientation = orientation;
    if (this.orientation == 0) {
      size = new Dimension(0, icon.getIconHeight());
      if (!ComponentFactory.pendingFlag) return;
    }
    // Example: a 4x12 icon gives a size of 4x0 when vertical.
    size = new Dimension(icon.getIconWidth(), 0);
  }
  
  public Dimension getPreferredSize() { return size; }
  
  public Dimension getMinimumSize() {
    return size;
  }
  
  public void paintComponent(Graphics g)
  {
    if (orientation == 0) {
      ImageUtils.tileIconHorizontally(this, g, icon, 0, 0, getSize().width);
      if (!ComponentFactory.pendingFlag) {
        return;
      }
    }
    ImageUtils.tileIconVertically(this, g, icon, 0, 0, getSize().height);
  }
  
  private Dimension size;
  private int orientation;
  private Icon icon;
}

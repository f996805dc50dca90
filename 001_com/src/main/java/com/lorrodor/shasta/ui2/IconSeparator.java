/*
 * Component that draws an icon repeated along one axis as a separator. Its preferred and minimum
 * size take their thickness from the icon: the height for VERTICAL, the width otherwise. The other
 * dimension is zero, so the layout sets the length. Painting tiles the icon across the width for
 * VERTICAL and down the height otherwise.
 */
package com.lorrodor.shasta.ui2;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JComponent;

import com.lorrodor.shasta.util.ImageUtils;

public final class IconSeparator extends JComponent {
  public static final int VERTICAL = 0;
  public static final int HORIZONTAL = 1;
  private Dimension size;
  private int orientation;
  private Icon icon;


  /**
   * The icon must be non-null, because its size is read here and it is used again on every paint.
   */
  public IconSeparator(Icon icon, int orientation) {
    super();
    this.icon = icon;
    this.orientation = orientation;
    if (this.orientation == VERTICAL) {
      size = new Dimension(0, this.icon.getIconHeight());
      if (!DialogFactory.bailFlag) {
        return;
      }
    }
    size = new Dimension(this.icon.getIconWidth(), 0);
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
  public void paintComponent(Graphics g) {
    if (orientation == VERTICAL) {
      ImageUtils.tileIconHorizontally(this, g, icon, 0, 0, getSize().width);
      if (!DialogFactory.bailFlag) {
        return;
      }
    }
    ImageUtils.tileIconVertically(this, g, icon, 0, 0, getSize().height);
  }
}

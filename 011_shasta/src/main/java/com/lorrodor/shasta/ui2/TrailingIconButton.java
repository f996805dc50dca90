/*
 * A StateButton that paints one shared icon at its right edge, after the usual button content. It
 * widens the right border to 13 pixels so the icon sits in space the content does not use. It does
 * this by overriding initButton, which every StateButton constructor calls.
 */
package com.lorrodor.shasta.ui2;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

import com.lorrodor.shasta.resource.ResourceManager;

public class TrailingIconButton extends StateButton {
  protected static final Border paddedBorder = new EmptyBorder(3, 3, 3, 13);
  /**
   * Loaded once for all instances through ResourceManager, with the name built by xorToString.
   */
  protected static final Icon trailingIcon = ResourceManager.getInstance().
    loadIcon(xorToString("".toCharArray()));
  
  public TrailingIconButton() {
    super();
  }

  public TrailingIconButton(Icon normalIcon) {
    super(normalIcon);
  }

  public TrailingIconButton(Icon normalIcon, Icon disabledIcon) {
    super(normalIcon, disabledIcon);
  }

  public TrailingIconButton(Action action) {
    super(action);
  }

  protected void initButton() {
    // The superclass call must come first; its setBorder(defaultBorder) would otherwise overwrite
    // the padded border.
    super.initButton();
    this.setBorder(paddedBorder);
  }

  protected void paintBase(Graphics g) {
    super.paintBase(g);
    Dimension size = this.getSize();
    Insets insets = this.getInsets();
    // The icon's left edge is at the inner edge of the right inset; for example, a width of 80
    // with the 13-pixel right inset draws at x 67 and y 3.
    int xOffset = size.width - insets.right;
    int yOffset = insets.top;
    trailingIcon.paintIcon(this, g, xOffset, yOffset);
  }

  /**
   * Uses the same index-mod-5 XOR as StateButton, with this class's keys, and modifies the array
   * passed in.
   */
  private static String xorToString(char[] chars) {
    for (int i = 0, size = chars.length; size > i; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 116;
          break;
        case 1:
          key = 112;
          break;
        case 2:
          key = 87;
          break;
        case 3:
          key = 39;
          break;
        default:
          key = 34;
          break;
      }
      chars[i] ^= key;
    }
    return new String(chars).intern();
  }
}

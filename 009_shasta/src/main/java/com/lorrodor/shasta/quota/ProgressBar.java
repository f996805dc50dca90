/*
 * A Swing component that draws a horizontal bar filled to a fraction, with a centred label.
 * paintComponent fills the inset area with the background colour, covers the left part with the
 * fill colour in proportion to progress, and draws a ResourceManager-formatted string of the
 * progress value. The preferred size is either a stored fixed size or a computed one. The setters
 * only store values, so callers must repaint to show a change.
 */
package com.lorrodor.shasta.quota;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.JComponent;

import com.lorrodor.shasta.resource.ResourceManager;

public class ProgressBar extends JComponent {

  // ===============================================================================
  // constructors
  // ===============================================================================

  public ProgressBar() {
    this(DEFAULT_FILL);
  }

  public ProgressBar(Color fill) {
    fillColor = fill;
    // The white background is set once here, and a later setBackground call replaces it.
    setBackground(BACKGROUND);
  }

  // ===============================================================================
  // accessors
  // ===============================================================================

  public Color getFillColor() {
    return fillColor;
  }

  public void setFillColor(Color fill) {
    fillColor = fill;
  }

  public float getProgress() {
    return progress;
  }

  public void setProgress(float val) {
    progress = val;
  }

  public Insets getPadding() {
    return padding;
  }

  public void setPadding(Insets pad) {
    padding = pad;
  }

  // ===============================================================================
  // overrides
  // ===============================================================================

  @Override
  protected void paintComponent(Graphics g) {
    Dimension size = getSize();
    Insets insets = getInsets();
    Rectangle rect =
        new Rectangle(insets.left, insets.top, size.width - insets.right,
            size.height - insets.bottom);

    g.setColor(getBackground());
    g.fillRect(rect.x, rect.y, rect.width, rect.height);

    // The progress value is not clamped, and the product is truncated to whole pixels. For
    // example, a width of 200 and a progress of 0.375 fill 75 pixels.
    int width = (int) (rect.width * progress);
    g.setColor(getFillColor());
    g.fillRect(rect.x, rect.y, width, rect.height);

    // The label is rebuilt on every paint from the labelKey pattern, with the progress passed
    // boxed as a Float.
    String text =
        ResourceManager.getInstance().formatString(labelKey,
            new Float(getProgress()));
    g.setColor(getForeground());
    g.setFont(getFont());
    FontMetrics fm = g.getFontMetrics();

    // The text is centred horizontally, and the baseline is placed so that the font's line box is
    // centred vertically. For example, a height of 20, a font height of 14 and an ascent of 11 put
    // the baseline 3 + 11 = 14 pixels below the top.
    int x = rect.x + (rect.width - fm.stringWidth(text)) / 2;
    int y = rect.y + (rect.height - fm.getHeight()) / 2 + fm.getAscent();
    g.drawString(text, x, y);
  }

  @Override
  public Dimension getMinimumSize() {
    // When no minimum size is stored, the preferred size doubles as the minimum.
    if (minimumSize != null) {
      return minimumSize;
    }
    return getPreferredSize();
  }

  @Override
  public Dimension getPreferredSize() {
    // A stored fixedSize always wins. Otherwise the width is 40 and the height is the font's line
    // height plus the top and bottom padding, for example 16 + 2 + 2 = 20.
    if (fixedSize != null) {
      return fixedSize;
    }
    Font font = getFont();
    FontMetrics fm = getFontMetrics(font);
    int height = fm.getHeight();
    height += padding.top + padding.bottom;

    return new Dimension(40, height);
  }

  // ===============================================================================
  // static
  // ===============================================================================

  private static final Color DEFAULT_FILL = Color.GRAY;
  private static final Color BACKGROUND = Color.WHITE;

  private static final int DEFAULT_HEIGHT = 40;
  /**
   * The key is unmasked once during class initialisation.
   */
  private static final String labelKey = decode("");

  // reverses the XOR masking of the label key
  private static String decode(String encoded) {
    // Uses the same position-modulo-5 XOR scheme as the other decode helpers in this package, but
    // with its own five constants.
    char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      switch (i % 5) {
        case 0:
          chars[i] ^= 86;
          break;
        case 1:
          chars[i] ^= 108;
          break;
        case 2:
          chars[i] ^= 108;
          break;
        case 3:
          chars[i] ^= 106;
          break;
        default:
          chars[i] ^= 3;
      }
    }
    return new String(chars).intern();
  }

  // ===============================================================================
  // state
  // ===============================================================================

  private Dimension fixedSize;
  private Dimension minimumSize;

  private Color fillColor;
  /**
   * A fraction of the bar width. It starts at 0, so the bar is empty until setProgress is called.
   */
  private float progress = 0f;
  /**
   * The padding affects only the computed preferred height. paintComponent uses getInsets instead.
   */
  private Insets padding = new Insets(2, 2, 2, 2);
}

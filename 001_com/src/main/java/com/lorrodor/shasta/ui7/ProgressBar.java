/*
 * Paints a horizontal bar whose filled share follows a progress fraction, with a formatted label
 * centered on top. setProgress and setFillColor only store values, and paintComponent reads them
 * on each paint, so a change shows only after a repaint. Preferred height comes from the font plus
 * padding, and the minimum size defaults to the preferred size.
 */
package com.lorrodor.shasta.ui7;

import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.JComponent;

/**
 * A visual indicator of the progress of a task.
 *
 */
public final class ProgressBar extends JComponent
{
  private static final Color defaultColor = Color.GRAY;
  private static final Color backgroundColor = Color.WHITE;
  private static final int PREFERRED_WIDTH = 40;
  private static final String formatKey = "";

  private Color fillColor;
  /**
   * Fraction of the inner width to fill, so 0.5 fills half; the value is stored as given, with no
   * clamping here.
   */
  private float progress = 0f;
  private Dimension preferredSizeOverride;
  private Dimension minimumSizeOverride;
  private Insets padding = new Insets(2, 2, 2, 2);

  /**
   * Create a progress bar with a gray fill color.
   */
  public ProgressBar()
  {
    this(defaultColor);
  }

  public ProgressBar(final Color color)
  {
    this.fillColor = color;
    setBackground(backgroundColor);
  }

  public Color getFillColor()
  {
    return fillColor;
  }

  public void setFillColor(final Color fillColor)
  {
    this.fillColor = fillColor;
  }

  public float getProgress()
  {
    return progress;
  }

  /**
   * Set the amount of progress.
   *
   * @param progress the fraction of the bar's width to fill
   */
  public void setProgress(final float progress)
  {
    this.progress = progress;
  }

  public Insets getPadding()
  {
    return padding;
  }

  public void setPadding(final Insets padding)
  {
    this.padding = padding;
  }

  @Override
  protected void paintComponent(final Graphics g)
  {
    // Clear content area
    final Dimension size = getSize();
    final Insets insets = getInsets();
    // The inner area subtracts the border insets; the padding field plays no part here and only
    // affects the preferred height.
    final Rectangle rect = new Rectangle(insets.left, insets.top, size.width - insets.left - insets.right,
        size.height - insets.top - insets.bottom);
    g.setColor(getBackground());
    g.fillRect(rect.x, rect.y, rect.width, rect.height);

    // Fill
    final int value = (int) (rect.width * progress);
    g.setColor(getFillColor());
    g.fillRect(rect.x, rect.y, value, rect.height);

    // Draw progress
    final String progressStr = QResourceManager.getInstance().getFormattedString(formatKey, new Float(getProgress()));
    g.setColor(getForeground());
    g.setFont(getFont());
    final FontMetrics metrics = g.getFontMetrics();
    final int x = rect.x + (rect.width - metrics.stringWidth(progressStr)) / 2;
    // Centers the text box vertically, then adds the ascent to reach the baseline; with height 20,
    // font height 14 and ascent 11, y is rect.y + 14.
    final int y = rect.y + (rect.height - metrics.getHeight()) / 2 + metrics.getAscent();
    g.drawString(progressStr, x, y);
  }

  @Override
  public Dimension getMinimumSize()
  {
    if (minimumSizeOverride != null)
    {
      return minimumSizeOverride;
    }
    else
    {
      // Without an override the bar cannot shrink below its preferred size.
      return getPreferredSize();
    }
  }

  @Override
  public Dimension getPreferredSize()
  {
    if (preferredSizeOverride != null)
    {
      return preferredSizeOverride;
    }
    else
    {
      // Width stays fixed at 40 pixels; only the height tracks the font.
      final int height = getFontMetrics(getFont()).getHeight() + padding.top + padding.bottom;
      return new Dimension(PREFERRED_WIDTH, height);
    }
  }
}

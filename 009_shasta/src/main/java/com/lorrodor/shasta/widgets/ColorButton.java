package com.lorrodor.shasta.widgets;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.Action;

/**
 * A color button.  Extends ImageButton with a button that displays a color
 * on the button, filling its inner portion while the button is enabled.
 */
public class ColorButton extends ImageButton
{
  /**
   * The current color to show on the button.
   */
  private Color backgroundColor = Color.WHITE;

  /**
   * Create a new ColorButton with no text and no icon.
   */
  public ColorButton()
  {
    super();
  }

  /**
   * Create a new ColorButton from the specified Action
   *
   * @param action The action providing properties and data for this ColorButton
   */
  public ColorButton(Action action)
  {
    super(action);
    action.addPropertyChangeListener(new ColorPropertyListener(this));
  }

  /**
   * Get the background color this button is set to.
   *
   * @return The background color.
   */
  public Color getBackgroundColor()
  {
    return(backgroundColor);
  }

  /**
   * Set the background for this button.  This color is used to fill the
   * inner portion of the button.
   *
   * @param c The color to use for the background
   */
  public void setBackgroundColor(Color c)
  {
    backgroundColor = c;
    repaint();
  }

  /**
   * This method fills the button with its color, then draws the content.
   *
   * @param g The graphics context in which to draw.
   */
  public void paintContent(Graphics g)
  {
    if(isEnabled())
    {
      Insets i = getInsets();
      Dimension d = getSize();
      g.setColor(backgroundColor);
      g.fillRect(i.left + 2, i.top + 2,
                 d.width - (i.left + i.right + 4),
                 d.height - (i.top + i.bottom + 4));
      g.setColor(Color.BLACK);
    }
    super.paintContent(g);
  }
}

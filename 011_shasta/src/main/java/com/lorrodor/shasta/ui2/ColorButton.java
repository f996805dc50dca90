/*
 * A StateButton that, while enabled, fills its inside with a settable colour before the inherited
 * painting runs, so the state frames and button content draw over the fill. Changing the colour
 * repaints at once.
 */
package com.lorrodor.shasta.ui2;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.Action;

public class ColorButton extends StateButton {
  private Color fillColor = Color.WHITE;

  public ColorButton() {
  }
  public ColorButton(Action action) {
    super(action);
    // Registers a new ActionPropertyListener, built on this button, with the action so that it
    // receives the action's later property changes.
    action.addPropertyChangeListener(new ActionPropertyListener(this));
  }

  public Color getFillColor() {
    return this.fillColor;
  }

  public void setFillColor(Color fillColor) {
    this.fillColor = fillColor;
    this.repaint();
  }

  public void paintBase(Graphics g) {
    if (this.isEnabled()) {
      Insets margin = this.getInsets();
      Dimension dim = this.getSize();
      g.setColor(this.fillColor);
      // The fill is inset 2 pixels beyond the insets on each side; for example, a 40x20 button
      // with 3-pixel insets gets a 30x10 fill.
      g.fillRect(margin.top + 2, margin.left + 2,
                 dim.width - (margin.left + margin.right + 4),
                 dim.height - (margin.top + margin.bottom + 4));
      // Resets the colour so that later drawing on this Graphics does not inherit the fill colour.
      g.setColor(Color.BLACK);
    }
    super.paintBase(g);
  }
}

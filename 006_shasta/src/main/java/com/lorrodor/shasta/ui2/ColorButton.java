package com.lorrodor.shasta.ui2;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.Action;

/**
 * A button that fills its area with a color while it is enabled (for example,
 * a set color button).
 */
public class ColorButton extends ToolbarButton {
    private Color fillColor = Color.WHITE;

    /**
     * @param a
     *            the action to represent
     */
    public ColorButton(final Action a) {
        super(a);
        a.addPropertyChangeListener(new ActionPropertyListener(this));
    }

    public ColorButton() {
        super();
    }

    /**
     * @return the fillColor
     */
    public Color getFillColor() {
        return this.fillColor;
    }

    /**
     * @param fillColor
     *            the fillColor to set
     */
    public void setFillColor(final Color fillColor) {
        this.fillColor = fillColor;
        this.repaint();
    }

    @Override
    public void paintBase(final Graphics g) {
        if (this.isEnabled()) {
            final Insets insets = this.getInsets();
            final Dimension size = this.getSize();
            g.setColor(this.fillColor);
            g.fillRect(insets.left + 2, insets.top + 2, size.width
                    - (insets.left + insets.right + 4), size.height - (insets.top + insets.bottom + 4));
            g.setColor(Color.BLACK);
        }
        super.paintBase(g);
    }
}

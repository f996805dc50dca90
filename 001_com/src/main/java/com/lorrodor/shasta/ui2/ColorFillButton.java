package com.lorrodor.shasta.ui2;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.Action;

/**
 * A button that is capable of filling it's interior background
 */
public final class ColorFillButton extends ToolbarButton {
    private Color fillColor;

    /**
     * Initializing constructor
     * 
     * @param action Action to use
     */
    public ColorFillButton(Action action) {
        super(action);

        fillColor = Color.WHITE;
        action.addPropertyChangeListener(new ColorPropertyListener(this));
    }

    public ColorFillButton() {
        fillColor = Color.WHITE;

    }

    /**
     *  Retrieves the fill color.
     * 
     *  @return fill color
     */
    public Color getFillColor() {
        return fillColor;
    }

    /**
     * Sets the fill color.
     * 
     * @param fillColor The new fill color
     */
    public void setFillColor(Color fillColor) {
        this.fillColor = fillColor;
        // Repaint explicitly so the new fill color is shown.
        repaint();
    }

    @Override
    public void paintBase(Graphics g) {
        Dimension curSize;
        Insets insets;

        if (isEnabled()) {
            insets = getInsets();
            curSize = getSize();

            g.setColor(fillColor);
            g.fillRect(insets.left + 2, insets.top + 2, curSize.width - (insets.left + insets.right + 4),
                            curSize.height - (insets.top + insets.bottom + 4));
            g.setColor(Color.BLACK);
        }

        super.paintBase(g);
    }
}

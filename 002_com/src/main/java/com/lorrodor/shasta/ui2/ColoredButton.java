package com.lorrodor.shasta.ui2;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.Action;

/**
 * The ColoredButton class displays a Color by filling the interior of a button.
 */
@SuppressWarnings("unused")
public class ColoredButton extends com.lorrodor.shasta.ui2.ToolbarButton {

    /**
     * Constructs a button using an Action
     */
    public ColoredButton(Action action) {
        super(action);
        action.addPropertyChangeListener(new ButtonPropertyListener(this));
    }

    public ColoredButton() {
        super();
    }


    public Color getFillColor() {
        return fillColor;
    }


    /**
     * Sets the Color displayed
     */
    public void setFillColor(Color fillColor) {
        this.fillColor = fillColor;
        repaint();
    }


    @Override
    public void paintBase(Graphics g) {
        if (isEnabled()) {
            Insets insets = getInsets();
            // Fill the interior of the button with the color selected
            final Dimension size = getSize();
            g.setColor(fillColor);
            g.fillRect(insets.left + 2, insets.top + 2, size.width - (insets.left + insets.right + 4), size.height - (insets.top + insets.bottom + 4));
            // Switch the drawing color back to black
            g.setColor(Color.BLACK);
        }
        super.paintBase(g);
    }


    /**
     * The Color choice to display
     **/
    private Color fillColor = Color.WHITE;
}

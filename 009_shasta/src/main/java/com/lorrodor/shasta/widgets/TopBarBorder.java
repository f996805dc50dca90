/*
 * Paints a coloured bar across the top of a component with a black line through it, plus two-pixel
 * strips in the component's background colour down both sides.
 */
package com.lorrodor.shasta.widgets;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.Border;

class TopBarBorder implements Border
{
    private Insets insets;
    private Color color;

    public TopBarBorder(final Color color) {
    	super();
        this.insets = new Insets(3, 2, 0, 2);
        this.color = color;
    }

    public Insets getBorderInsets(final Component c) {
        return this.insets;
    }

    public boolean isBorderOpaque() {
        return false;
    }

    /**
     * Drawing starts at (0,0) and uses the component's size, not x, y, width and height. For a 100
     * by 40 component this gives a 100 by 3 bar, a black line at y 1, and 2-wide strips at x 0 and
     * x 98, each 37 tall.
     */
    public void paintBorder(final Component c, final Graphics g, final int x, final int y, final int width, final int height) {
        final Dimension size = c.getSize();
        g.setColor(this.color);
        g.fillRect(0, 0, size.width, this.insets.top);
        g.setColor(Color.BLACK);
        g.drawLine(0, 1, size.width, 1);
        g.setColor(c.getBackground());
        g.fillRect(0, this.insets.top, 2, size.height - this.insets.top);
        g.fillRect(size.width - 2, this.insets.top, 2, size.height - this.insets.top);
    }
}

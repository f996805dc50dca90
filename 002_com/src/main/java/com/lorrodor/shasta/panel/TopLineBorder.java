/*
 * Border that paints a 3-pixel accent strip across the component's top with a black line on its
 * second row, and repaints 2-pixel side margins in the component's background; the bottom inset is
 * zero.
 */
package com.lorrodor.shasta.panel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.Border;

public class TopLineBorder implements Border {

    private Color accentColor;
    private Insets borderInsets;

    public TopLineBorder(Color accent) {
        accentColor = accent;
        borderInsets = new Insets(3, 2, 0, 2);
    }

    @Override
    public Insets getBorderInsets(Component c) { return borderInsets; }

    @Override
    public boolean isBorderOpaque() { return false; }

    @Override
    public void paintBorder(Component c, Graphics g, int x,
                            int y, int width, int height) {

        // The x, y, width and height arguments are ignored: painting uses the component's own size
        // from the origin.
        Dimension d = c.getSize();

        g.setColor(accentColor);
        g.fillRect(0, 0, d.width, borderInsets.top);

        g.setColor(Color.BLACK);
        g.drawLine(0, 1, d.width, 1);

        g.setColor(c.getBackground());
        g.fillRect(0, borderInsets.top, 2, d.height-borderInsets.top);
        g.fillRect(d.width-2, borderInsets.top, 2, d.height-borderInsets.top);
    }
}

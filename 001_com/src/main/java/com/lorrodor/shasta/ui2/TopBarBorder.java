/*
 * Draws a colored strip three pixels high across the top, with a black line through its second
 * row. It fills two-pixel side strips with the component's background. The bottom inset is zero,
 * so nothing is drawn there.
 */
package com.lorrodor.shasta.ui2;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.Border;

/**
 * Provides a border with a colored upper row
 */
final class TopBarBorder implements Border
{
    private Color color;
    private Insets insets;
    
    //----------------------------------------------------------------------------------------------
    public TopBarBorder(Color color)
    {
        // Top 3 leaves room for the bar; left and right 2 match the side strips that paintBorder
        // fills.
        insets= new Insets(3, 2, 0, 2);
        this.color= color;
    }
    
    public Insets getBorderInsets(Component c)
    {
        return insets;
    }
    
    public boolean isBorderOpaque()
    {
        return false;
    }
    
    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height)
    {
        Dimension d= c.getSize();
        g.setColor(color);
        // Draws from the component's own origin and size; the x, y, width and height arguments are
        // not used.
        g.fillRect(0, 0, d.width, insets.top);
        g.setColor(Color.BLACK);
        // Black line at y = 1, the middle row of the three-pixel bar.
        g.drawLine(0, 1, d.width, 1);
        g.setColor(c.getBackground());
        g.fillRect(0, insets.top, 2, d.height - insets.top);
        g.fillRect(d.width - 2, insets.top, 2, d.height - insets.top);
    }
    
};

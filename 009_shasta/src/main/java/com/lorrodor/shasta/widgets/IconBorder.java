/*
 * Wraps a FrameIcons, loaded from an image directory, as a Swing border that reports the frame's
 * edge sizes as insets and hands painting to paintFrame.
 */
package com.lorrodor.shasta.widgets;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.Border;

public class IconBorder implements Border
{
    private Insets     insets;
    private FrameIcons frame;

    public IconBorder(String imagesDir)
    {
        super();

        frame = new FrameIcons(imagesDir);

        // When no top edge loads, all four insets are zero; otherwise the other three edges are
        // read without a null check, so they must load whenever the top edge does.
        insets = frame.getTopEdge() == null ? new Insets(0, 0, 0, 0) : new Insets(frame.getTopEdge().getIconHeight(),
                            frame.getLeftEdge().getIconWidth(),
                            frame.getBottomEdge().getIconHeight(),
                            frame.getRightEdge().getIconWidth());
    }

    public Insets getBorderInsets(Component c)
    {
        return(insets);
    }

    /**
     * Replaces the insets returned by getBorderInsets; the Component argument is not used.
     */
    public void setInsets(Component c, Insets insets)
    {
        this.insets = insets;
    }

    public boolean isBorderOpaque()
    {
        return(false);
    }

    public void paintBorder(Component c,
                            Graphics  g,
                            int       x,
                            int       y,
                            int       width,
                            int       height)
    {
        frame.paintFrame(c, g, x, y, width, height);
    }
}

/*
 * Paints a JLabel with antialiasing turned on. paint switches the hint on the Graphics2D, lets
 * JLabel paint, then puts the earlier hint back so the shared graphics context keeps its original
 * setting.
 */
package com.lorrodor.shasta.ui2;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.Icon;
import javax.swing.JLabel;

/**
 * A JLabel that paints itself with antialiasing switched on.
 */
public final class AntialiasedLabel extends JLabel
{
    public AntialiasedLabel()
    {
    }

    public AntialiasedLabel(Icon image)
    {
        super(image);
    }

    public AntialiasedLabel(Icon image, int horizontalAlignment)
    {
        super(image, horizontalAlignment);
    }

    public AntialiasedLabel(String text)
    {
        super(text);
    }

    public AntialiasedLabel(String text, Icon icon, int horizontalAlignment)
    {
        super(text, icon, horizontalAlignment);
    }

    public AntialiasedLabel(String text, int horizontalAlignment)
    {
        super(text, horizontalAlignment);
    }

    public void paint(Graphics grf)
    {
        // The cast needs a Graphics2D; any other Graphics subtype raises ClassCastException.
        Graphics2D g2d= (Graphics2D) grf;
        Object oldHint= g2d.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        super.paint(grf);
        // Restores the hint read before painting, so later painting with this context sees the
        // value it had before.
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, oldHint);
    }

};

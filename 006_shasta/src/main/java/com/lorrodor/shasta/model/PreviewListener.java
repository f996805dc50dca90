package com.lorrodor.shasta.model;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.Ellipse2D;

/**
 * An ellipse shape: the oval that fills the shape's bounds, drawn smoothed.
 */
public class PreviewListener extends ShapeElement2
{
    @Override
    protected void paintBackground(Graphics g)
    {
        Graphics2D g2 = (Graphics2D) g;
        Object antialiasing = g2.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.fill(new Ellipse2D.Double(getPosX(), getPosY(), getWidth() - 1, getHeight() - 1));
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, antialiasing);
    }

    @Override
    protected void paintOutline(Graphics g)
    {
        Graphics2D g2 = (Graphics2D) g;
        Object antialiasing = g2.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.draw(new Ellipse2D.Double(getPosX(), getPosY(), getWidth() - 1, getHeight() - 1));
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, antialiasing);
    }

    /**
     * The connectivity icon goes inside the oval: from the upper-left corner of the
     * bounds along the diagonal until the point falls inside it.
     */
    @Override
    protected Point getConnectedOffset()
    {
        Rectangle bounds = getBounds();
        Ellipse2D ellipse = new Ellipse2D.Double(bounds.x, bounds.y, bounds.width, bounds.height);
        int x = bounds.x;
        int y = bounds.y;
        while (!ellipse.contains(x, y) && x < bounds.x + bounds.width && y < bounds.y + bounds.height)
        {
            x++;
            y++;
        }
        return new Point(x + 3 - bounds.x, y + 3 - bounds.y);
    }
}

package com.lorrodor.shasta.document2;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Ellipse2D;

import com.lorrodor.shasta.resource.ResourceManager;

/**
 * An ellipse shape: fills and outlines the ellipse inside its bounds.
 */
public class MouseItem
        extends ShapeViewlet {
    public static final String TYPE_KEY =
            "";
    public static final String LABEL =
            ResourceManager.getInstance().getString(
                    "");

    @Override
    public String getTypeName() {
        return TYPE_KEY;
    }

    @Override
    public String getLabel() {
        return LABEL;
    }

    @Override
    protected void paintContent(Graphics g) {
        Graphics2D g2d = (Graphics2D) g;
        Object antialiasing = g2d.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2d.fill(new Ellipse2D.Double(this.getX(), this.getY(), this.getWidth() - 1, this.getHeight() - 1));
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, antialiasing);
    }

    @Override
    protected void paintOverlay(Graphics g) {
        Graphics2D g2d = (Graphics2D) g;
        Object antialiasing = g2d.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2d.draw(new Ellipse2D.Double(this.getX(), this.getY(), this.getWidth() - 1, this.getHeight() - 1));
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, antialiasing);
    }

}

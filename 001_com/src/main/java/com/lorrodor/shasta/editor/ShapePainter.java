/*
 * Static helpers that draw rectangles and lines in two passes: a gray dotted stroke first, then a
 * dashed stroke in the given colour, black by default. Each call draws on a copy of the Graphics
 * and disposes it, so the caller's colour, stroke and rendering hints are left unchanged.
 */
package com.lorrodor.shasta.editor;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Stroke;

public final class ShapePainter {
    
    /**
     * The dashed stroke alternates three pixels drawn and three skipped; the dotted stroke below
     * alternates single pixels with square caps.
     */
    public static final Stroke dashedStroke = new BasicStroke(1.0f, BasicStroke.CAP_BUTT,
        BasicStroke.JOIN_MITER, 1.0f, new float[] {3.0f, 3.0f}, 0.0f);
    public static final Stroke dottedStroke = new BasicStroke(1.0f, BasicStroke.CAP_SQUARE,
        BasicStroke.JOIN_MITER, 3.0f, new float[] {1.0f}, 0.0f);
    public static final Color black = new Color(0, 0, 0);
    public static final Color gray = new Color(192, 192, 192);
    
    public static void drawRect(Graphics g, int x, int y, int w, int h) {
        drawRect(g, x, y, w, h, black);
    }
    
    public static void drawRect(Graphics g, int x, int y, int w, int h, Color c) {
        Graphics2D g2d = (Graphics2D)g.create();
        g2d.setColor(gray);
        g2d.setStroke(dottedStroke);
        // The width and height are reduced by one so the outline covers exactly w by h pixels. For
        // example, drawRect(g, 0, 0, 100, 50) outlines pixels 0 to 99 across and 0 to 49 down.
        g2d.drawRect(x, y, w - 1, h - 1);
        g2d.setColor(c);
        g2d.setStroke(dashedStroke);
        g2d.drawRect(x, y, w - 1, h - 1);
        g2d.dispose();
    }
    
    public static void drawLine(Graphics g, int x1, int y1, int x2, int y2) {
        drawLine(g, x1, y1, x2, y2, black);
    }
    
    public static void drawLine(Graphics g, int x1, int y1, int x2, int y2, Color c) {
        Graphics2D g2d = (Graphics2D)g.create();
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
            RenderingHints.VALUE_ANTIALIAS_ON);
        g2d.setColor(gray);
        g2d.setStroke(dottedStroke);
        // The end point is shifted by one like the rectangle's far corner, so a line to (w, h)
        // stops at the last pixel inside a component of that size.
        g2d.drawLine(x1, y1, x2 - 1, y2 - 1);
        g2d.setColor(c);
        g2d.setStroke(dashedStroke);
        g2d.drawLine(x1, y1, x2 - 1, y2 - 1);
        g2d.dispose();
    }
    
}

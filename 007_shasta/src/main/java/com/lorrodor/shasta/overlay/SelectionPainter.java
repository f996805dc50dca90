/*
 * Holds shared strokes and colours for selection outlines and draws a rectangle in two passes: a
 * light gray dotted line, then a black dashed line over it.
 */
package com.lorrodor.shasta.overlay;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;

/**
 * Paints a dashed selection rectangle.
 */

public class SelectionPainter 
{
    //- STROKES
    
    public static final Stroke dashedStroke;
    public static final Stroke dottedStroke;

    public static final Color blackColor;
    public static final Color grayColor;

    static
    {
        // The dash pattern is 3 units on, 3 off. The dotted stroke's single-entry array makes on
        // and off segments alternate at 1 unit each.
        dashedStroke = new BasicStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1.0f, 
                new float []{3.0f,3.0f}, 0.0f);
        dottedStroke = new BasicStroke(1.0f, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 3.0f, 
                new float []{1.0f}, 0.0f);
        blackColor = new Color(0, 0, 0);
        grayColor =  new Color(192, 192, 192);
    }
    
    public static void drawSelectionRect(Graphics g, int x, int y, int w, int h) {
        
        // Works on a copy of the Graphics, so the stroke and colour changes do not reach the
        // caller; the copy is disposed at the end.
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setColor(grayColor);
        g2.setStroke(dottedStroke);
        // Width and height minus one keep the outline inside a w-by-h area, because drawRect
        // covers w+1 by h+1 pixels.
        g2.drawRect(x, y, w - 1, h - 1);
        g2.setColor(blackColor);
        g2.setStroke(dashedStroke);
        g2.drawRect(x, y, w - 1, h - 1);
        g2.dispose();
    }
}

/*
 * Holds the drag state that every DraggablePanel shares during a move: the panel being dragged and
 * the bounds of the dashed drop marker drawn last. The marker is drawn in XOR mode, so drawing it
 * again over the same bounds removes it. eraseIndicator relies on this by repeating the last draw
 * and then clearing lastBounds.
 */
package com.lorrodor.shasta.dnd;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;

class DropIndicator {
    /**
     * Zero-length dashes with square caps and a 2-pixel gap turn the line into a row of
     * single-pixel dots.
     */
    private static Stroke DASHED_STROKE = new BasicStroke(1.0f, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 1.0f, new float[] { 0, 2 }, 0.0f);

    private static DraggablePanel dragSource;
    private static Rectangle lastBounds;

    public static boolean isMoveAction(DropTargetDragEvent event) {
        return ((event.getDropAction() & DnDConstants.ACTION_MOVE) != 0);
    }

    public static boolean isMoveAction(DropTargetDropEvent event) {
        return ((event.getDropAction() & DnDConstants.ACTION_MOVE) != 0);
    }

    public static void drawIndicator(Graphics graphics, Rectangle bounds) {
        Graphics2D graphics2d = (Graphics2D)graphics;
        graphics2d.setColor(Color.BLACK);
        graphics2d.setStroke(DASHED_STROKE);
        graphics.setXORMode(Color.WHITE);
        // Three nested rectangles, each inset by one more pixel, form a frame three pixels wide;
        // for 50x20 bounds the outermost spans 0..49 by 0..19.
        graphics2d.drawRect(bounds.x, bounds.y, bounds.width - 1, bounds.height - 1);
        graphics2d.drawRect(bounds.x + 1, bounds.y + 1, bounds.width - 3, bounds.height - 3);
        graphics2d.drawRect(bounds.x + 2, bounds.y + 2, bounds.width - 5, bounds.height - 5);
        lastBounds = bounds;
    }

    public static void eraseIndicator(Graphics graphics) {
        if (lastBounds != null) {
            drawIndicator(graphics, lastBounds);
        }
        lastBounds = null;
    }
    
    
    // *** data accessors ***
    public static DraggablePanel getDragSource() {
        return dragSource;
    }

    public static void setDragSource(DraggablePanel dragSource) {
        DropIndicator.dragSource = dragSource;
    }
}

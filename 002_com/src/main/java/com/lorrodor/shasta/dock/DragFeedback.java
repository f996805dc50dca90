/*
 * Shared drag-and-drop helpers for page tabs. Static state holds the tab a drag started from,
 * which is set when the gesture starts and read on drop. It also holds where the last outline was
 * painted, so drawFeedback and clearFeedback must be paired on one surface: painting the outline
 * again in XOR mode erases it.
 */
package com.lorrodor.shasta.dock;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;

public class DragFeedback {
    /**
     * Zero-length dashes with 2-unit gaps and square caps, so the outline is dotted.
     */
    private static Stroke dashStroke = new BasicStroke(1.0F,
                                                      BasicStroke.CAP_SQUARE,
                                                      BasicStroke.JOIN_MITER,
                                                      1.0F,
                                                      new float[]{0.0F, 2.0F},
                                                      0.0F);
    private static PageTabComponent dragged;
    private static Rectangle feedbackBounds;

    /**
     * Checks only the move bit, so a combined copy-or-move action also counts.
     */
    public static boolean isMoveAction(DropTargetDragEvent event) {
        return (event.getDropAction() & DnDConstants.ACTION_MOVE) != 0;
    }

    public static boolean isMoveAction(DropTargetDropEvent event) {
        return (event.getDropAction() & DnDConstants.ACTION_MOVE) != 0;
    }

    public static void drawFeedback(Graphics graphics, Rectangle bounds) {
        Graphics2D g2D = (Graphics2D) graphics;
        g2D.setColor(Color.BLACK);
        g2D.setStroke(dashStroke);
        graphics.setXORMode(Color.WHITE);
        // Three rectangles, each one pixel further in, form a 3-pixel border; drawRect covers
        // width+1 pixels, so 100x20 bounds give sizes 99x19, 97x17 and 95x15.
        g2D.drawRect(bounds.x, bounds.y, bounds.width - 1, bounds.height - 1);
        g2D.drawRect(bounds.x + 1, bounds.y + 1, bounds.width - 3, bounds.height - 3);
        g2D.drawRect(bounds.x + 2, bounds.y + 2, bounds.width - 5, bounds.height - 5);
        // Only the latest bounds are kept, so drawing twice before clearing leaves the first
        // outline painted.
        feedbackBounds = bounds;
    }

    // Drawing in XOR mode a second time erases the previous feedback.
    public static void clearFeedback(Graphics graphics) {
        if (feedbackBounds != null) {
            drawFeedback(graphics, feedbackBounds);
        }
        feedbackBounds = null;
    }

    public static PageTabComponent getDragged() {
        return dragged;
    }

    public static void setDragged(PageTabComponent pageTab) {
        dragged = pageTab;
    }
}

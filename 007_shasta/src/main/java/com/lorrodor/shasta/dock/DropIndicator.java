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

/**
 * A utility class drawing a custom drop indicator for this package: a dashed box drawn in XOR mode around the panel under the dragged item.
 * 
 */
final class DropIndicator {

    /**
     * The drop indicator stroke pattern. This is pre-initialized to have a dashed stroke pattern.
     */
    private static Stroke dashedStroke = new BasicStroke(1.0f, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 1f, new float[] { 0, 2 }, 0f);

    /**
     * Current target component, set by the {@link DraggablePanel#dragGestureRecognized(java.awt.dnd.DragGestureEvent)} method when the drag
     * starts.
     */
    private static DraggablePanel currentTarget;

    /**
     * The last bounding box to be drawn or erased.
     */
    private static Rectangle lastBounds;

    /**
     * Returns true if the drop action of the event includes a move action.
     * @param event The drop target drag event to check.
     * @return True if the the associated action is a move action.
     */
    public static boolean isMoveAction(DropTargetDragEvent event) {
        return (event.getDropAction() & DnDConstants.ACTION_MOVE) != 0;
    }

    /**
     * Returns true if the drop action of the event includes a move action.
     * @param event The drop target drop event to check.
     * @return True if the the associated action is a move action.
     */
    public static boolean isMoveAction(DropTargetDropEvent event) {
        return (event.getDropAction() & DnDConstants.ACTION_MOVE) != 0;
    }

    /**
     * Draws the drop indication box at the specified location to the specified graphics context.
     * @param graphics The graphics context to draw the box with.
     * @param bounds The bounding rectangle that defines the size of the drop indicator.
     */
    public static void drawDropIndicator(Graphics graphics, Rectangle bounds) {
        Graphics2D g = (Graphics2D) graphics;
        g.setColor(Color.BLACK);
        g.setStroke(dashedStroke);
        graphics.setXORMode(Color.WHITE);
        g.drawRect(bounds.x, bounds.y, bounds.width - 1, bounds.height - 1);
        g.drawRect(bounds.x + 1, bounds.y + 1, bounds.width - 3, bounds.height - 3);
        g.drawRect(bounds.x + 2, bounds.y + 2, bounds.width - 5, bounds.height - 5);
        lastBounds = bounds;
    }

    /**
     * Erases the previously draw drop indication box at the specified location to the specified graphics context. This is implemented as a simple
     * redraw of the previous box on the painted box. This has no effect if there is no prior box to erase.
     * @param graphics The graphics context to erase the box from.
     */
    public static void eraseDropIndicator(Graphics graphics) {
        if (lastBounds != null) {
            drawDropIndicator(graphics, lastBounds);
        }
        lastBounds = null;
    }

    /**
     * Retrieves the current target for the drop indicator.
     * @return The current target for the drop indicator.
     */
    public static DraggablePanel getCurrentTarget() {
        return currentTarget;
    }

    /**
     * Sets the current target for the drop indicator.
     * @param target The current target for the drop indicator.
     */
    public static void setCurrentTarget(DraggablePanel target) {
        currentTarget = target;
    }
}

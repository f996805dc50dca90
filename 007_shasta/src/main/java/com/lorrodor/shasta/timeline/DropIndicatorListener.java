/*
 * Listens for drops on a JTable whose TransferHandler is a RowTransferHandler. A drag is accepted
 * only when the handler can import the offered flavors and the action includes move. While the
 * drag continues, the listener paints the handler's drag image at the pointer minus the drag
 * offset, plus an insertion line with end ticks at the target row boundary. Both are drawn
 * straight onto the table's Graphics, outside normal painting. dragBounds accumulates that painted
 * area so that the next dragOver, dragExit or drop can repaint over it. On drop, the point, the
 * target and the transferable are passed to the handler's importData.
 */
package com.lorrodor.shasta.timeline;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.TransferHandler;
import javax.swing.UIManager;

public class DropIndicatorListener implements DropTargetListener
{
    /**
     * Last pointer location; dragOver does nothing when a new event arrives at the same point.
     */
    private Point dragPoint = new Point();
    /**
     * Area drawn over by the last dragOver: the image rectangle united with the indicator strip.
     */
    private Rectangle2D dragBounds = new Rectangle2D.Float();

    /**
     * Resets the state for each new drag, so an area left from an earlier drag is not repainted.
     */
    public void dragEnter(DropTargetDragEvent event)
    {
        if (!canAccept(event)) event.rejectDrag();
        else
        {
            dragPoint = new Point();
            dragBounds = new Rectangle2D.Float();
        }
    }

    public void dragExit(DropTargetEvent event)
    {
        Component component = event.getDropTargetContext().getComponent();
        if (!(component instanceof JComponent)) return;
        JComponent table = (JComponent) component;
        // Erases whatever the last dragOver drew by repainting that area.
        table.repaint(dragBounds.getBounds());
    }

    public void dragOver(DropTargetDragEvent event)
    {
        if (!canAccept(event))
        {
            event.rejectDrag();
            return;
        }
        Point location = event.getLocation();
        if (location.equals(dragPoint)) return;
        dragPoint = location;
        // Requires the component to be a JTable and its handler to be a RowTransferHandler.
        JTable table = (JTable) (event.getDropTargetContext().getComponent());
        Graphics2D graphics = (Graphics2D) table.getGraphics();
        RowTransferHandler transfers = (RowTransferHandler) ((JComponent) event.getDropTargetContext().getComponent()).getTransferHandler();
        Point offset = transfers.getDragOffset();
        BufferedImage dragImage = transfers.getDragImage();
        // paintImmediately erases the previous frame now. A queued repaint could run after the new
        // drawing and wipe it out.
        table.paintImmediately(dragBounds.getBounds());
        dragBounds.setRect(location.x - offset.x, location.y - offset.y, dragImage.getWidth(), dragImage.getHeight());
        AffineTransform transform = AffineTransform.getTranslateInstance(dragBounds.getX(), dragBounds.getY());
        graphics.drawImage(dragImage, transform, null);
        Color color = UIManager.getColor(colorKey);
        graphics.setColor(color != null ? color : Color.BLACK);
        int i = RowTransferHandler.rowIndexAt(table, location);
        Rectangle cellRect = table.getCellRect(i, 0, true);
        // The line sits at the top of row i, one pixel higher for any row but the first: row 2
        // with cellRect.y 44 gives y 43. When i equals the row count, the line goes 3 pixels above
        // the bottom of that cell rectangle.
        int y = cellRect.y - (i == 0 ? 0 : 1);
        if (i == table.getRowCount()) y = cellRect.y + cellRect.height - 3;
        // Covers the 6-pixel strip from y-2 downward, including both end ticks, so the next pass
        // erases it too.
        Rectangle dropRect = new Rectangle(0, y - 2, table.getWidth() - 1, 6);
        // Draws a 2-pixel line across the table plus 2x6 ticks at the left edge and at width-3.
        graphics.fill(new Rectangle(0, y, table.getWidth(), 2));
        graphics.fill(new Rectangle(0, y - 2, 2, 6));
        graphics.fill(new Rectangle(table.getWidth() - 3, y - 2, 2, 6));
        dragBounds = dragBounds.createUnion(dropRect);
    }

    public void drop(DropTargetDropEvent event)
    {
        if (!canDrop(event))
        {
            event.rejectDrop();
            return;
        }
        // Requires the drop target to be a DragTable.
        DragTable left = (DragTable) (event.getDropTargetContext().getComponent());
        left.repaint(dragBounds.getBounds());
        JComponent table = (JComponent) event.getDropTargetContext().getComponent();
        RowTransferHandler transfers = (RowTransferHandler) table.getTransferHandler();
        try
        {
            Transferable transferable = event.getTransferable();
            transfers.setCurrentPoint(event.getLocation());
            transfers.setTargetComponent(table);
            // The drop completes with importData's result. A RuntimeException reports failure
            // instead of propagating.
            event.dropComplete(transfers.importData(table, transferable));
        }
        catch (RuntimeException e)
        {
            event.dropComplete(false);
        }
    }

    public void dropActionChanged(DropTargetDragEvent event)
    {
        if (!canAccept(event)) event.rejectDrag();
    }

    /**
     * Performs the same test as canDrop, applied to drag events.
     */
    private boolean canAccept(DropTargetDragEvent event)
    {
        JComponent component = (JComponent) event.getDropTargetContext().getComponent();
        DataFlavor[] flavors = event.getCurrentDataFlavors();
        int action = event.getDropAction();
        TransferHandler handler = component.getTransferHandler();
        return ((handler != null) && handler.canImport(component, flavors) && acceptsMoveAction(action));
    }

    private boolean canDrop(DropTargetDropEvent event)
    {
        JComponent component = (JComponent) event.getDropTargetContext().getComponent();
        DataFlavor[] flavors = event.getCurrentDataFlavors();
        int action = event.getDropAction();
        TransferHandler handler = component.getTransferHandler();
        return ((handler != null) && handler.canImport(component, flavors) && acceptsMoveAction(action));
    }

    private boolean acceptsMoveAction(int action)
    {
        // This is a bitmask test, so ACTION_COPY_OR_MOVE passes and ACTION_COPY alone fails.
        return ((action & DnDConstants.ACTION_MOVE) == DnDConstants.ACTION_MOVE);
    }

    // UIManager key of the drop indicator color
    private static final String colorKey = "".intern();
}

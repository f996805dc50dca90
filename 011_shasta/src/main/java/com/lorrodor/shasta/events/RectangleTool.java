package com.lorrodor.shasta.events;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;

import com.lorrodor.shasta.util.ImageUtils;

public class RectangleTool extends AbstractShapeTool
{
	private static final String decodedName = decode( "".toCharArray() );

	protected Cursor crosshairCursor = Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR);
	protected Cursor pointerCursor = ImageUtils.loadCursor(
			decodedName,
			new Point(8, 9), crosshairCursor.getType()
	);
	
	protected Point startPoint = null;
	protected Point endPoint   = null;
	
	/** The overlay component shown on the canvas while dragging. */
	protected JComponent overlay;
	
	public RectangleTool() {
		overlay = createOverlay();
	}
	
	/**
	 * @return The overlay to use in the canvas during editing.
	 */
	protected JComponent createOverlay() {
		return new RectangleBorderPanel();
	}
	
	/**
	 * @return The crosshair cursor.
	 */
	@Override
	protected Cursor getPrimaryCursor() {
		return crosshairCursor;
	}
	
	/**
	 * @return The pointer manipulator cursor.
	 */
	@Override
	protected Cursor getSecondaryCursor() {
		return pointerCursor;
	}
	
	/**
	 * Initialize the graphics state.
	 */
	@Override
    protected void start() {
		super.start();
		
		// The rectangle panel is initialized to 0, until dragged.
		overlay.setBounds(startPoint.x, startPoint.y, 0, 0);
		getCanvas().add(overlay);
	}
	
	/**
	 * Finish the operation, selecting the rectangle area.
	 */
	@Override
    protected void finish() {
		super.finish();
		
		Rectangle bounds = overlay.getBounds();
		getCanvas().remove(overlay);
		
		// Reset the starting and ending points.
		startPoint = null;
		endPoint = null;
		
		// Repaint the tool to flush out all previous graphics.
		getCanvas().repaint();
		
		// Complete the action.
		fireValueEvent(new ValueEvent(this, bounds));
	}
	
	/**
	 * Remember where the mouse press started.
	 *
	 * @param e
	 *            The MouseEvent that caused the movement.
	 */
	@Override
    public void mousePressed(MouseEvent e) {
		startPoint = e.getPoint();
		
		// Start a rectangle selection
		start();
	}
	
	/**
	 * Finish the area selection operation.
	 *
	 * @param e
	 *            The MouseEvent that caused the movement.
	 */
	@Override
    public void mouseReleased(MouseEvent e) {
		if (!isStarted()) {
            return;
        }
		
		// Remember the point where the drag ended.
		endPoint = e.getPoint();
		updateBounds();
		
		// Finish the rectangle selection.
		finish();
	}
	
	/**
	 * Update the rectangle bounds.
	 *
	 * @param e
	 *            The MouseEvent that caused the movement.
	 */
	@Override
    public void mouseDragged(MouseEvent e) {
		if (!isStarted()) {
            return;
        }
		
		Point newEndPoint = e.getPoint();
		
		// Move the whole rectangle instead of resizing it while moving.
		if (isMoving()) {
			startPoint.x += (newEndPoint.x - endPoint.x);
			startPoint.y += (newEndPoint.y - endPoint.y);
		}
		
		// Remember the new location as the end point.
		endPoint = newEndPoint;
		// Resize the floating rectangle area.
		updateBounds();
		
		// Ask for a repaint.
		getCanvas().repaint();
	}
	
	/**
	 * Update the rectangle bounds, according to the current end point.
	 */
	protected void updateBounds() {
		boolean interrupted = ToolBase.interrupted;
		
		// Don't update unless both the start and end points
		// have been set.
		if (endPoint == null || startPoint == null) {
            return;
        }
		
		int x = startPoint.x;
		int y = startPoint.y;
		int x2 = endPoint.x;
		int y2 = endPoint.y;
		int w = 0;
		int h = 0;
		int rx = 0;
		int ry = 0;
		
		if (isConstrained()) {
			// Draw a square from the start point.
			w = x2 > x ? (x2 - x) : (x - x2);
			h = y2 > y ? (y2 - y) : (y - y2);
			if (w < h) {
				h = w;
				if (interrupted) {
                    w = h;
                }
			} else {
				w = h;
			}
			rx = x2 < x ? x - w : x;
			if (interrupted) {
                rx = x;
            }
			ry = y2 < y ? y - h : y;
			if (interrupted) {
                ry = y;
            }
			
			if (!interrupted) {
				overlay.setBounds(rx, ry, w, h);
                return;
            }
		}
		
		// Draw a rectangle from the start point.
		w = x2 > x ? (x2 - x) : (x - x2);
		h = y2 > y ? (y2 - y) : (y - y2);
		rx = Math.min(x, x2);
		ry = Math.min(y, y2);
		
		overlay.setBounds(rx, ry, w, h);
	}

	private static String decode(char[] name)
    {
        for(int i = 0, n = name.length; i < n; i++)
        {
            final int randomKey;
            switch(i % 5)
            {
                case 0:
                    randomKey = 0x27;
                    break;
                case 1:
                    randomKey = 0x4d;
                    break;
                case 2:
                    randomKey = 0x16;
                    break;
                case 3:
                    randomKey = 0x7a;
                    break;
                default:
                    randomKey = 0x51;
            }

            name[i] ^= (char)randomKey;
        }

        return new String(name).intern();
    }
}

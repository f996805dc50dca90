/*
 * Drag tool that starts on a mouse press and finishes on release. On each drag it either moves the
 * tracking marker (while moving and not finished) or records the point, then refreshes. Start,
 * finish, point and marker state come from AbstractTool. Both cursors are loaded on first request
 * and cached.
 */
package com.lorrodor.shasta.events;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseEvent;

import com.lorrodor.shasta.util.ImageUtils;

public class DragCursorTool extends AbstractTool
{
	protected Cursor primaryCursor;
	protected Cursor secondaryCursor;

	/**
	 * @return The primary cursor for the tool.
	 */
	@Override
	protected Cursor getPrimaryCursor()
	{
		// The cursor is loaded once and later calls reuse the cached one; the Point is the cursor
		// hotspot.
		if (primaryCursor == null) {
            primaryCursor = ImageUtils.loadCursor(decodedNames[0],
                    new Point(3, 13),
                    Cursor.CROSSHAIR_CURSOR);
        }

		return primaryCursor;
	}

	/**
	 * @return The secondary cursor for the tool.
	 */
	@Override
	protected Cursor getSecondaryCursor()
	{
		if (secondaryCursor == null) {
            secondaryCursor = ImageUtils.loadCursor(decodedNames[1],new Point(4, 16),Cursor.CROSSHAIR_CURSOR
            );
        }

		return secondaryCursor;
	}

	/**
	 * Prepare for a drag command.
	 *
	 * @param e
	 *            The mouse event.
	 */
	@Override
    public void mousePressed(MouseEvent e)
	{
		start();
	}

	/**
	 * Move the tracking marker.
	 *
	 * @param e
	 *            The MouseEvent that caused the movement.
	 */
	@Override
    public void mouseDragged(MouseEvent e)
	{
		// Drags that were not preceded by a press that started the tool are ignored.
		if (!isStarted()) {
            return;
        }

		if (isMoving() && !isFinished()) {
			setMarkerLocation(e.getPoint());
			if (ToolBase.interrupted) {
                addPoint(e.getPoint());
            }
		} else {
			addPoint(e.getPoint());
		}

		// Refresh the display.
		refresh();
	}

	/**
	 * Finish the drag.
	 *
	 * @param e
	 *            The closing MouseEvent.
	 */
	@Override
    public void mouseReleased(MouseEvent e)
	{
		// A release without a started drag does nothing, just as in mouseDragged.
		if (!isStarted()) {
            return;
        }

		finish();
	}
	/**
	 * Built at class load; index 0 feeds the primary cursor and index 1 the secondary.
	 */
	private static final String[] decodedNames = new String[] {
        decode( "".toCharArray() ),
        decode( "".toCharArray() ),
    };

	/**
	 * XORs each char in place with a key chosen by index modulo 5, so index 5 reuses the key of
	 * index 0, then interns the result.
	 */
	private static String decode(char[] name)
    {
        for(int i = 0, n = name.length; i < n; i++)
        {
            final int randomKey;
            switch(i % 5)
            {
                case 0:
                    randomKey = 0x3a;
                    break;
                case 1:
                    randomKey = 0x6a;
                    break;
                case 2:
                    randomKey = 0x42;
                    break;
                case 3:
                    randomKey = 0x57;
                    break;
                default:
                    randomKey = 0x19;
            }

            name[i] ^= (char)randomKey;
        }

        return new String(name).intern();
    }
}

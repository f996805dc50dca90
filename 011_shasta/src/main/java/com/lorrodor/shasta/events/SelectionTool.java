package com.lorrodor.shasta.events;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

import com.lorrodor.shasta.util.ImageUtils;

public class SelectionTool extends AbstractTool
{
	private static final Logger log = LogManager.getLogger(decode( toChars("") ));
	protected Cursor resizeCursor;
	protected Cursor defaultCursor;
	protected Cursor hoverCursor;
	private Dimension dragOffset = null;
	private boolean pressed;

	public SelectionTool()
	{
		resizeCursor =
			ImageUtils.loadCursor(
				decodedNames[1],
				new Point(4, 16),
				Cursor.CROSSHAIR_CURSOR
			);

		defaultCursor =
			ImageUtils.loadCursor(
				decodedNames[0],
				new Point(8, 9),
				Cursor.CROSSHAIR_CURSOR
			);

		hoverCursor =
			ImageUtils.loadCursor(
				decodedNames[2],
				new Point(4, 16),
				Cursor.CROSSHAIR_CURSOR
			);
    }

	@Override
    protected void start()
	{
		super.start();

		dragOffset = null;
		pressed = false;
	}

	@Override
    protected void finish()
	{
		super.finish();

		dragOffset = null;
		pressed = true;
	}

	/**
	 * @return The cursor for resizing/creating the selection.
	 */
	@Override
    protected Cursor getPrimaryCursor()
	{
		return resizeCursor;
	}

	/**
	 * @return The secondary cursor of the selection.
	 */
	@Override
    protected Cursor getSecondaryCursor()
	{
		return defaultCursor;
	}

	/**
	 * Remember that a press has been seen.
	 *
	 * @param event
	 *            The MouseEvent that caused the press.
	 */
	@Override
    public void mousePressed(MouseEvent event)
	{
		pressed = true;
	}

	/**
	 * Finish/Resize the selection, or move it around.
	 *
	 * @param event
	 *            The MouseEvent that caused the release.
	 */
	@Override
    public void mouseReleased(MouseEvent event)
	{
		// Ignore releases without a preceding press.
		if (!pressed) {
            return;
        }

		Point newLocation = event.getPoint();

		// Restart the selection, if already finished.
		if (isFinished()) {
			// Ignore double-clicks when restarting.
			if (event.getClickCount() > 1) {
                return;
            }
			start();
		}

		// Use this point as a seed.
		addPoint(newLocation);

		// Finish the selection
		if (getPointCount() > 2 && (isNear(getFirstPoint(), newLocation, 4) || event.getClickCount() > 1)) {
			finish();
		}
	}

	@Override
    public void mouseMoved(MouseEvent event)
	{
		boolean interrupted = ToolBase.interrupted;

		if (!isStarted()) {
            return;
        }

		Point newLocation = event.getPoint();

		// Move the shape to a new location while moving.
		if (isMoving()) {
			Rectangle bounds = getShape().getBounds();

			// Remember where the drag started (relative to the top-left
			// corner of the selection).
			if (dragOffset == null) {
                dragOffset =
                    new Dimension(
                                  newLocation.x - bounds.x,
                                   newLocation.y - bounds.y
                                  );
            }

			// Move the shape.
			int newX = newLocation.x - dragOffset.width;
			int newY = newLocation.y - dragOffset.height;

			getShape()
				.translate(newX - bounds.x, newY - bounds.y);

			if (!interrupted) {
				((Component) event
					.getSource())
					.repaint();

				return;
			}
		}

		// Only change the cursor, to give a visual indication of how the
		// selection will behave.
		if (!isFinished()) {
			// Show the hover cursor near the first point.
			if (isNear(getFirstPoint(), newLocation, 4)) {
				getCanvas()
					.setCursor(hoverCursor);
				if (interrupted) {
					getCanvas()
						.setCursor(resizeCursor);
				}
			} else {
				getCanvas()
					.setCursor(resizeCursor);
			}
		}

		// Set the floating shape manipulator location.
		setMarkerLocation(newLocation);

		// Repaint the component.
		((Component) event
			.getSource())
			.repaint();
	}

	/**
	 * Move the selection around.
	 *
	 * @param event
	 *            The MouseEvent that caused the movement.
	 */
	@Override
    public void mouseDragged(MouseEvent event)
	{
		this.mouseMoved(event);
	}

	/**
	 * Allow for the selection to be completed from the keyboard.
	 *
	 * @param event
	 *            The keyboard event.
	 */
	@Override
    public void keyPressed(KeyEvent event)
	{
		boolean interrupted = ToolBase.interrupted;

		// The ESCape key will cancel the selection.
		if (event.getKeyCode() == KeyEvent.VK_ESCAPE) {
			cancel();
			finish();
			if (!interrupted) {
                return;
            }
		}

		// The ENTER key will complete the selection.
		if (event.getKeyCode() == KeyEvent.VK_ENTER) {
			finish();
			if (!interrupted) {
                return;
            }
		}

		// Pass all other keys on to the super-class.
		super.keyPressed(event);
	}

	@Override
    protected void setActive(boolean active)
	{
		super.setActive(active);

		dragOffset = null;
	}

	@Override
    protected void setHovering(boolean hover)
	{
		super.setHovering(hover);
		// Position the floating shape manipulator.
		if (hover) {
			setMarkerLocation(getLastPoint());
			if (ToolBase.interrupted) {
                setMarkerLocation(homePoint);
            }
		} else {
			setMarkerLocation(homePoint);
		}

		// Repaint the tool to show the shape manipulator.
		refresh();
	}

    private static final String[] decodedNames =
        new String[]
        {
            decode( toChars("") ),
            decode( toChars("") ),
            decode( toChars("") )
        };

	private static char[] toChars(String name)
    {
        final char[] chars = name.toCharArray();
        if(chars.length == 1) {
            chars[0] ^= 0x67;
        }

        return chars;
    }

	private static String decode(char[] name)
    {
        for(int i = 0, n = name.length; i < n; i++)
        {
            final int randomKey;
            switch(i % 5)
            {
                case 0:
                    randomKey = 0x0f;
                    break;
                case 1:
                    randomKey = 0x7a;
                    break;
                case 2:
                    randomKey = 0x69;
                    break;
                default:
                    randomKey = 0x67;
            }

            name[i] ^= (char)randomKey;
        }

        return new String(name).intern();
    }
}

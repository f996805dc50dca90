/*
 * Lightweight 16-by-16 grip that resizes a JFrame when dragged and paints a dotted corner unless
 * the frame is maximized. A press records, in screen coordinates, how far the frame's bottom-right
 * corner lies from the pointer. Each drag then sets the frame size so that offset is kept, and
 * release revalidates and repaints the frame. The dragging flag keeps the resize cursor when the
 * pointer leaves the grip in the middle of a drag.
 */
package com.lorrodor.shasta.widgets;

import java.awt.BufferCapabilities;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.SystemColor;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public class ResizeGrip extends Component implements MouseListener, MouseMotionListener
{
	private static final Dimension GRIP_SIZE = new Dimension(16, 16);

	private JFrame frame;
	private Dimension resizeOffset;
	private boolean dragging;
	private BufferCapabilities bufferCapabilities;

	public ResizeGrip(JFrame frame)
	{
		this.frame = frame;
		this.dragging = false;
		addMouseListener(this);
		addMouseMotionListener(this);
	}

	public void paint(Graphics g)
	{
		Dimension size = getSize();

		// Nothing is drawn while the frame is maximized; mouseDragged ignores drags in that state
		// too.
		if ((frame.getExtendedState() & Frame.MAXIMIZED_BOTH) == 0)
		{
			g.setColor(SystemColor.controlLtHighlight);
			g.fillRect(size.width - 3, size.height - 11, 2, 2);
			g.fillRect(size.width - 3, size.height - 7, 2, 2);
			g.fillRect(size.width - 3, size.height - 3, 2, 2);
			g.fillRect(size.width - 7, size.height - 7, 2, 2);
			g.fillRect(size.width - 7, size.height - 3, 2, 2);
			g.fillRect(size.width - 11, size.height - 3, 2, 2);

			// Each shadow square sits one pixel up and left of a highlight square, and together
			// they form three diagonal rows of dots.
			g.setColor(SystemColor.controlShadow);
			g.fillRect(size.width - 4, size.height - 12, 2, 2);
			g.fillRect(size.width - 4, size.height - 8, 2, 2);
			g.fillRect(size.width - 4, size.height - 4, 2, 2);
			g.fillRect(size.width - 8, size.height - 8, 2, 2);
			g.fillRect(size.width - 8, size.height - 4, 2, 2);
			g.fillRect(size.width - 12, size.height - 4, 2, 2);
		}
	}

	public Dimension getPreferredSize()
	{
		return GRIP_SIZE;
	}

	public Dimension getMinimumSize()
	{
		return GRIP_SIZE;
	}

	protected void onFrameChanged(Frame frame)
	{
	}

	public void mouseClicked(MouseEvent e)
	{
	}

	public void mouseEntered(MouseEvent e)
	{
		setCursor(Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR));
	}

	public void mouseExited(MouseEvent e)
	{
		if (!dragging)
			setCursor(Cursor.getDefaultCursor());
	}

	public void mousePressed(MouseEvent e)
	{
		Point p = e.getPoint();
		SwingUtilities.convertPointToScreen(p, this);

		Point windowLocation = frame.getLocation();
		Dimension windowSize = frame.getSize();

		// Example: a frame at x 100 with width 400 ends at 500, so a press at screen x 490 gives a
		// width offset of 10.
		resizeOffset = new Dimension((windowLocation.x + windowSize.width) - p.x, (windowLocation.y + windowSize.height) - p.y);

		dragging = true;
	}

	public void mouseReleased(MouseEvent e)
	{
		frame.validate();
		frame.repaint();

		dragging = false;
		setCursor(Cursor.getDefaultCursor());
	}

	public void mouseDragged(MouseEvent e)
	{
		if ((frame.getExtendedState() & Frame.MAXIMIZED_BOTH) == 0)
		{
			Point p = e.getPoint();
			SwingUtilities.convertPointToScreen(p, this);

			Point dragPoint = frame.getLocation();

			// Continuing the example, dragging to x 590 gives (590 - 100) + 10 = 500.
			int width = (p.x - dragPoint.x) + resizeOffset.width;
			int height = (p.y - dragPoint.y) + resizeOffset.height;

			if (width < 0)
				width = 0;

			if (height < 0)
				height = 0;

			frame.setSize(width, height);
			frame.validate();
			frame.repaint();
		}
	}

	public void mouseMoved(MouseEvent e)
	{
	}
}

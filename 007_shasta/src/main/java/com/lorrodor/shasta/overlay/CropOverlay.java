package com.lorrodor.shasta.overlay;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

/**
 * The transparent component that {@link CropTool} lays over the page: it shows the
 * crop rectangle (the page outside it dimmed) with a handle at each corner and side.
 * Dragging a handle resizes the rectangle, dragging inside it moves it; each change
 * is sent to the listeners as a {@link ToolEvent} of kind {@link CropAction#CROP}
 * holding the new rectangle (component coordinates) and the mouse point.
 */
public class CropOverlay extends JComponent {

	private static final int HANDLE = 8;
	private static final int NONE = -1;
	private static final int MOVE = 8;
	// handle order: NW, N, NE, E, SE, S, SW, W
	private static final int[] CURSORS = { Cursor.NW_RESIZE_CURSOR, Cursor.N_RESIZE_CURSOR,
			Cursor.NE_RESIZE_CURSOR, Cursor.E_RESIZE_CURSOR, Cursor.SE_RESIZE_CURSOR,
			Cursor.S_RESIZE_CURSOR, Cursor.SW_RESIZE_CURSOR, Cursor.W_RESIZE_CURSOR, Cursor.MOVE_CURSOR };

	private final List<SelectionListener2> listeners = new ArrayList<SelectionListener2>();
	private Rectangle2D cropRect = new Rectangle2D.Double();
	private int dragPart = NONE;
	private Point dragStart;
	private Rectangle2D dragRect;

	public CropOverlay() {
		setOpaque(false);
		MouseAdapter mouse = new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				dragPart = partAt(e.getPoint());
				dragStart = e.getPoint();
				dragRect = (Rectangle2D) cropRect.clone();
			}

			@Override
			public void mouseDragged(MouseEvent e) {
				if (dragPart != NONE) {
					dragTo(e.getPoint());
				}
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				dragPart = NONE;
			}

			@Override
			public void mouseMoved(MouseEvent e) {
				int part = partAt(e.getPoint());
				setCursor(part == NONE ? Cursor.getDefaultCursor() : Cursor.getPredefinedCursor(CURSORS[part]));
			}
		};
		addMouseListener(mouse);
		addMouseMotionListener(mouse);
	}

	public void addListener(SelectionListener2 listener) {
		if (!listeners.contains(listener))
			listeners.add(listener);
	}

	public void removeListener(SelectionListener2 listener) {
		listeners.remove(listener);
	}

	public Rectangle2D getCropRect() {
		return (Rectangle2D) cropRect.clone();
	}

	public void setCropRect(Rectangle2D rect) {
		cropRect = (Rectangle2D) rect.clone();
		repaint();
	}

	@Override
	protected void paintComponent(Graphics g) {
		Graphics2D g2 = (Graphics2D) g.create();
		Area outside = new Area(new Rectangle2D.Double(0, 0, getWidth(), getHeight()));
		outside.subtract(new Area(cropRect));
		g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.4f));
		g2.setColor(Color.BLACK);
		g2.fill(outside);
		g2.setComposite(AlphaComposite.SrcOver);
		g2.setColor(Color.WHITE);
		g2.draw(cropRect);
		for (int i = 0; i < 8; i++) {
			Rectangle2D h = handle(i);
			g2.setColor(Color.WHITE);
			g2.fill(h);
			g2.setColor(Color.BLACK);
			g2.draw(h);
		}
		g2.dispose();
	}

	private Rectangle2D handle(int index) {
		double x0 = cropRect.getMinX(), x1 = cropRect.getCenterX(), x2 = cropRect.getMaxX();
		double y0 = cropRect.getMinY(), y1 = cropRect.getCenterY(), y2 = cropRect.getMaxY();
		double[] xs = { x0, x1, x2, x2, x2, x1, x0, x0 };
		double[] ys = { y0, y0, y0, y1, y2, y2, y2, y1 };
		return new Rectangle2D.Double(xs[index] - HANDLE / 2.0, ys[index] - HANDLE / 2.0, HANDLE, HANDLE);
	}

	private int partAt(Point p) {
		for (int i = 0; i < 8; i++) {
			if (handle(i).contains(p))
				return i;
		}
		return cropRect.contains(p) ? MOVE : NONE;
	}

	private void dragTo(Point p) {
		double dx = p.x - dragStart.x;
		double dy = p.y - dragStart.y;
		double minW = CropTool.MIN_SIZE.width, minH = CropTool.MIN_SIZE.height;
		double left = dragRect.getMinX(), top = dragRect.getMinY();
		double right = dragRect.getMaxX(), bottom = dragRect.getMaxY();
		if (dragPart == MOVE) {
			double w = dragRect.getWidth(), h = dragRect.getHeight();
			left = Math.max(0, Math.min(getWidth() - w, left + dx));
			top = Math.max(0, Math.min(getHeight() - h, top + dy));
			right = left + w;
			bottom = top + h;
		} else {
			if (dragPart == 0 || dragPart == 6 || dragPart == 7)
				left = Math.max(0, Math.min(right - minW, left + dx));
			if (dragPart == 2 || dragPart == 3 || dragPart == 4)
				right = Math.min(getWidth(), Math.max(left + minW, right + dx));
			if (dragPart == 0 || dragPart == 1 || dragPart == 2)
				top = Math.max(0, Math.min(bottom - minH, top + dy));
			if (dragPart == 4 || dragPart == 5 || dragPart == 6)
				bottom = Math.min(getHeight(), Math.max(top + minH, bottom + dy));
		}
		setCropRect(new Rectangle2D.Double(left, top, right - left, bottom - top));
		fireCrop(p);
	}

	private void fireCrop(Point p) {
		ToolEvent event = new ToolEvent(this, CropAction.CROP);
		event.setSourceBounds(getCropRect());
		event.setPoint(p);
		for (SelectionListener2 l : new ArrayList<SelectionListener2>(listeners)) {
			l.onCropRequested(event);
		}
	}
}

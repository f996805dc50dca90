/*
 * Draws a horizontal row of SlideCell components, one per page of the document, or a single cell
 * in CURRENT_SLIDE scope, and paints the icon at each cell's right edge. Dragging a cell's right
 * edge changes that page's duration. setSlide runs syncCells, which adds or removes cells to match
 * the page list, fills them through buildCells with widths from ActionTracker.timeToPixels, and
 * marks the given page's cell selected. Cell mouse events arrive through MouseForwarder in strip
 * coordinates. A press near an edge starts a drag, dragging resizes the cell live, and release
 * turns the width into milliseconds for EditValueAction.
 */
package com.lorrodor.shasta.selectionpanel;

import com.lorrodor.shasta.action8.EditValueAction;
import com.lorrodor.shasta.app.EventDispatcher;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.ItemGroup;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.Document2;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JPanel;

public class SlideStrip extends JPanel implements MouseListener, MouseMotionListener {

	private static final Icon ICON;

	/**
	 * Half-width of the grab zone at each cell's right edge: points up to 2 px on either side
	 * count as on the edge.
	 */
	private static final int RESIZE_ZONE = 2;

	static {
		// The icon is loaded once at class load, under a name computed from a literal by the same
		// modulo-5 XOR scheme.
		QResourceManager rm = QResourceManager.getInstance();

		// Decode the obfuscated icon name.
		char[] charName = "".toCharArray();
		for (int i = 0; i < charName.length; i++) {
			switch (i % 5) {
				case 0:
					charName[i] ^= 84;
					break;
				case 1:
					charName[i] ^= 85;
					break;
				case 2:
					charName[i] ^= 95;
					break;
				case 3:
					charName[i] ^= 30;
					break;
				default:
					charName[i] ^= 25;
			}
		}
		String name = new String(charName).intern();
		ICON = rm.getImage(name);
	}

	/**
	 * True from a press on a renderable cell's edge until the next release.
	 */
	private boolean dragging;

	/**
	 * Page last passed to syncCells; null until the first setSlide. It supplies the minimum
	 * duration when a drag starts and handles double-clicks.
	 */
	private Page currentSlide;

	/**
	 * Smallest allowed cell width in pixels while dragging, computed in setDragging.
	 */
	private int dragOrigin;

	private SlideCell pressedCell;

	public SlideStrip() {
		// Left alignment with zero gaps packs the cells edge to edge, so each cell's x is the sum
		// of the widths before it.
		super(new FlowLayout(FlowLayout.LEFT, 0, 0));
		dragging = false;
		currentSlide = null;
		dragOrigin = 0;
		pressedCell = null;
		addMouseListener(this);
		addMouseMotionListener(this);
	}

	@Override public Dimension getPreferredSize() {
		Dimension preferredSize = super.getPreferredSize();
		// All three sizes tie the strip's height to the icon's height minus one pixel.
		preferredSize.height = ICON.getIconHeight() - 1;
		return preferredSize;
	}

	@Override public Dimension getMaximumSize() {
		Dimension maximumSize = super.getMaximumSize();
		maximumSize.height = ICON.getIconHeight() - 1;
		return maximumSize;
	}

	@Override public Dimension getMinimumSize() {
		Dimension minimumSize = super.getMinimumSize();
		minimumSize.height = ICON.getIconHeight() - 1;
		return minimumSize;
	}

	public void setSlide(Page slide) {
		syncCells(slide);
	}

	@Override public void paint(Graphics g) {
		boolean bbbb = ActionTracker.breakLoops;
		// Cells are painted first, so the icons drawn next appear on top of them.
		super.paint(g);

		for (int i = 0; i < getComponentCount(); i++) {
			SlideCell cell = (SlideCell) getComponent(i);
			Rectangle bounds = cell.getBounds();
			// The icon goes at each cell's right edge; e.g. a cell at x 0 with width 80 gets the
			// icon at x 80.
			ICON.paintIcon(this, g, bounds.x + cell.getWidth(), 0);
			if (bbbb == true) break;
		}
	}

	private void buildCells(Page slide) {
		boolean BBBB = ActionTracker.breakLoops;
		// Without an open document, no cell is filled.
		Document2 project = (Document2) DocumentManager.getInstance().getDocument();

		if (project == null) return;
		ItemGroup pgsu = project.getItems3();
		SlideMode mode = ActionTracker.getInstance().getScope();

		if (mode == SlideMode.ALL_SLIDES) {
			int cellXPos = 0;
			int cellIdx = 0;

			// Pages are walked in document order, with cell i filled from page i; syncCells has
			// already made the cell count match the page count.
			for (Node node : pgsu.getChildren()) {
				Page slideRef = (Page) node;
				SlideCell cell = (SlideCell) getComponent(cellIdx);
				cell.setCellWidth(computeCellWidth(slideRef, cellXPos));
				cell.setText(slideRef.getDisplayName());
				cell.setSelected(false);
				cell.setSlide(slideRef);

				// cellXPos accumulates page spans, so each cell's width is measured from its
				// page's start position; e.g. spans 100 and 50 start the second page at 100.
				cellXPos += slideRef.getSpan();
				cellIdx++;
				if (BBBB == true) return;
				if (BBBB == true) break;
			}
			if (BBBB == false) return;
		}

		if (mode == SlideMode.CURRENT_SLIDE) {
			Page slideRef = slide;
			int cellIdx = 0;
			SlideCell cell = (SlideCell) getComponent(cellIdx);
			// With a single cell, the page's start position comes from offsetBefore instead of
			// accumulated spans.
			cell.setCellWidth(computeCellWidth(slide, pgsu.offsetBefore(slideRef, true)));
			cell.setText(slideRef.getDisplayName());
			cell.setSelected(false);
			cell.setSlide(slideRef);
		}
	}

	private void syncCells(Page slide) {
		boolean BBBB = ActionTracker.breakLoops;
		// The page must be non-null, because its parent document is read before anything else.
		ItemGroup pgsu = slide.getParentDocument();
		List slides;

		if (ActionTracker.getInstance().getScope() == SlideMode.CURRENT_SLIDE) {
			slides = new ArrayList<Page>(1);
			slides.add( slide );

			if (BBBB == true) slides = pgsu.getChildren();
		} else {
			slides = pgsu.getChildren();
		}

		// No pages: all cells are removed and the strip repaints empty.
		if ((slides == null) || (slides.size() == 0)) {
			removeAll();
			if (BBBB == false) {
				invalidate();
				repaint();
				return;
			}
		}
		// A positive delta adds cells and a negative one removes them from the end; e.g. 5 pages
		// with 3 cells means two addCell calls, and 2 pages with 3 cells means one removeLastCell.
		int countDelta = slides.size() - getComponentCount();

		// Shared by the resize loops and the selection lookup below.
		int index;

		resize: {
			if (countDelta > 0) {
				index = 0;
				while (index < countDelta) {
					addCell();
					index++;
					if (BBBB == true) break resize;
				}
			}
			if (countDelta < 0) {
				index = 0;
				while (index > countDelta) {
					removeLastCell();
					index--;
					if (BBBB == true) break resize;
				}
			}

			buildCells(slide);

			// In ALL_SLIDES scope the list position matches the cell order set by buildCells; in
			// CURRENT_SLIDE scope it is 0. A page missing from the list gives -1, and getComponent
			// then throws.
			index = slides.indexOf(slide);
		}

		SlideCell selectedCell = ((SlideCell) getComponent(index));
		selectedCell.setSelected(true);

		currentSlide = slide;

		invalidate();
		repaint();
	}

	private int computeCellWidth(Page slide, int positionX) {
		// Width is the pixel position of start plus visible count minus the pixel position of
		// start; e.g. if 10 and 30 map to 20 and 60 px, a page at 10 with count 20 gets 40 px.
		return ActionTracker.timeToPixels(positionX + slide.getVisibleCount(false)) - ActionTracker.timeToPixels(positionX);
	}

	private void addCell() {
		SlideCell cell = new SlideCell();
		// Each cell gets its own forwarder aimed at this strip, registered for both button and
		// motion events, so the strip's handlers see cell events in strip coordinates.
		MouseForwarder forwarder = new MouseForwarder(this);
		cell.addMouseListener(forwarder);
		cell.addMouseMotionListener(forwarder);
		add(cell);
	}

	private void removeLastCell() {
		remove(getComponentCount() - 1);
	}

	@Override public void mouseClicked(MouseEvent e) {
		// A double or higher click fires the current page's controller with an empty command
		// string.
		if (currentSlide != null && e.getClickCount() > 1) {
			currentSlide.getController().actionPerformed(new ActionEvent(this, 0, ""));
		}
	}

	@Override public void mousePressed(MouseEvent e) {
		SlideCell cell;

		Point pnt = e.getPoint();

		// Edge hits are checked first; only a renderable page's edge publishes that page and
		// starts a drag.
		pressedCell = resizeHandleAt(pnt);

		if ((pressedCell != null) && pressedCell.getSlide().isRenderable()) {
			EventDispatcher.getInstance().setValue(this, pressedCell.getSlide());
			setDragging(true);
		}

		// Away from an edge, the press selects the cell under the pointer and opens its menu where
		// a press is the popup trigger.
		if (!isDragging()) {
			cell = cellAt(pnt);
			if (cell != null) {
				Page s = cell.getSlide();
				EventDispatcher.getInstance().setValue(this, s);

				if (e.isPopupTrigger()) {
					s.getSelectionModel().showAt(this, pnt);
				}
			}
		}
	}

	@Override public void mouseReleased(MouseEvent e) {
		boolean BBBB = ActionTracker.breakLoops;
		int val;
		Rectangle rect;
		SlideCell cell;

		// Without a drag, release only opens the menu, for platforms where release is the popup
		// trigger.
		if (!isDragging()) {
			Point pnt = e.getPoint();

			cell = cellAt(pnt);
			if (cell != null) {
				Page s = cell.getSlide();

				if (e.isPopupTrigger()) {
					s.getSelectionModel().showAt(this, pnt);
				}
			} if (BBBB == false) return;
		}

		setDragging(false);

		if (pressedCell != null) {
			rect = pressedCell.getBounds();

			val = e.getX() - rect.x;

			// Width runs from the pressed cell's left edge to the release point and is clamped to
			// at least dragOrigin.
			val = Math.max(dragOrigin, val);

			Marker slidePanel = ActionTracker.getInstance().getCurrentLevel();
			// Pixels become milliseconds by treating getOriginX as pixels per second; e.g. 150 px
			// at 50 gives 3000 ms.
			int time = (int) (val / slidePanel.getOriginX() * 1000.0);

			int shiftAmountMillis = currentSlide.getMinimumDuration();

			// The duration never goes below the current page's minimum.
			if (time < shiftAmountMillis) time = shiftAmountMillis;

			EditValueAction.instance.setLevel(time);
		}
	}

	@Override public void mouseEntered(MouseEvent e) {}

	@Override public void mouseExited(MouseEvent e) {}

	@Override public void mouseDragged(MouseEvent e) {
		if (!isDragging() || pressedCell == null) {
			return;
		}

		Rectangle rect = pressedCell.getBounds();
		int dx = e.getX() - rect.x;

		// The width follows the pointer live and never drops below dragOrigin; invalidating makes
		// the flow layout shift the following cells.
		pressedCell.setCellWidth(Math.max(dragOrigin, dx));

		invalidate();
		repaint();
	}

	@Override public void mouseMoved(MouseEvent e) {
		Cursor cursor = Cursor.getDefaultCursor();
		Point pnt = e.getPoint();

		SlideCell cell = resizeHandleAt(pnt);

		// The resize cursor appears only over the edges of renderable pages.
		if ((cell != null) && cell.getSlide().isRenderable()) {
			cursor = Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR);
		}

		setCursor(cursor);
	}

	private boolean isDragging() {
		return dragging;
	}

	private void setDragging(boolean flag) {
		dragging = flag;

		if (dragging) {
			Marker slidePanel = ActionTracker.getInstance().getCurrentLevel();
			// The minimum duration in milliseconds becomes pixels; e.g. 500 ms at 40 px per second
			// gives 20 px.
			dragOrigin = (int) (currentSlide.getMinimumDuration() * slidePanel.getOriginX() / 1000.0);
		}

		int curType = dragging ? Cursor.E_RESIZE_CURSOR : Cursor.DEFAULT_CURSOR;
		setCursor(Cursor.getPredefinedCursor(curType));

	}

	private SlideCell cellAt(Point pnt) {
		boolean BBBB = ActionTracker.breakLoops;
		Rectangle rect;
		int param1;

		for (Component component : getComponents()) {
			rect = component.getBounds();
			param1 = rect.x + rect.width;

			// Cells lie left to right, so the first cell whose right edge lies past x is the one
			// under the point; a point right of the last cell gives null.
			if (pnt.x < param1) {
				return (SlideCell) component;
			} if (BBBB == true) break;
		}

		return null;
	}

	private SlideCell resizeHandleAt(Point pnt) {
		boolean BBBB = ActionTracker.breakLoops;
		Rectangle rect;
		int p1, p2;

		for (Component c : getComponents()) {
			rect = c.getBounds();
			p1 = rect.x + rect.width - RESIZE_ZONE;
			p2 = rect.x + rect.width + RESIZE_ZONE;

			// An edge at 80 accepts x from 78 to 82; where two edges lie that close, the earlier
			// cell wins.
			if (pnt.x >= p1 && pnt.x <= p2) {
				return (SlideCell) c;
			} if (BBBB == true) break;
		}
		return null;
	}
}

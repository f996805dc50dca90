/*
 * Places timeline cells on a grid whose rows are stacked at a fixed pitch. Each cell's horizontal
 * position and width come from its time values, converted by ZoomManager.toScreen. Components are
 * registered through GridCell constraints into a sorted row-to-column map; layoutContainer walks
 * that map top to bottom and left to right, and removal prunes it. The preferred width covers the
 * current page or the whole document, depending on the zoom scope, and never falls below the
 * viewport's width.
 */
package com.lorrodor.shasta.timeline;

import com.lorrodor.shasta.selectionpanel.SlideMode;

import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.ViewUtils;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.Document2;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.TreeMap;

import javax.swing.JViewport;

import org.apache.log4j.Logger;

public class SlideGridLayout implements LayoutManager2 {
	
	private static Logger log = LoggerFactory.getLogger("");
	/**
	 * Sorted by row, then column; a row that becomes empty is removed, so only rows holding
	 * components are kept.
	 */
	private TreeMap<Integer, TreeMap<Integer, Component>> rows;
	private int rowPitch;
	private int cellHeight;
	private int topInset;
	private int defaultWidth;

	@Override
	public void addLayoutComponent(String name, Component comp) {
		// Components added without constraints are not recorded, so this layout never positions
		// them.
		return;
	}

	@Override
	public void removeLayoutComponent(Component c) {
		LinkedList<Integer> deleteCols = new LinkedList<Integer>();
		LinkedList<Integer> deleteRows = new LinkedList<Integer>();
		Iterator<Integer> rit, cit;
		Integer row, col;
		TreeMap<Integer, Component> cols;
		rit = this.rows.keySet().iterator();
		while (rit.hasNext()) {
			row = rit.next();
			cols = this.rows.get(row);
			deleteCols.clear();
			cit = cols.keySet().iterator();
			while (cit.hasNext()) {
				col = cit.next();
				if (cols.get(col).equals(c))
					deleteCols.add(col);
			}
			for (Iterator<Integer> it = deleteCols.iterator(); it.hasNext(); ) {
				col = it.next();
				cols.remove(col);			
				if (cols.isEmpty())
					deleteRows.add(row);
			}
		}
		// rows are dropped only after iterating, to keep the iterator valid
		for (Iterator<Integer> it = deleteRows.iterator(); it.hasNext(); ) {
			row = it.next();
			this.rows.remove(row);	
		}
	}

	@Override
	public void layoutContainer(Container parent) {
		BasePanel comp, prev;
		Page page;
		TreeMap<Integer, Component> cols;
		int slide, bottom;
		// Nothing is placed unless there are components, a zoom level, a document and a root page;
		// otherwise cells keep their previous bounds.
		if (parent.getComponentCount() == 0)
			return;
		if (ZoomManager.getInstance().getCurrentLevel() == null)
			return;
		Document2 deck = (Document2)DocumentManager.getInstance().getDocument();
		if (deck == null)
			return;
		page = ViewUtils.getRootView();
		if (page == null)
			return;
		slide = 0;
		if (ZoomManager.getInstance().getScope() == SlideMode.ALL_SLIDES)
			slide = page.getParentDocument().offsetBefore(page, false);
		bottom = this.topInset;
		prev = null;
		for (Iterator<TreeMap<Integer, Component>> rit = this.rows.values().iterator(); rit.hasNext(); ) {
			cols = rit.next();
			for (Iterator<Component> cit = cols.values().iterator(); cit.hasNext(); ) {
				Component c = cit.next();
				if (c instanceof BasePanel) {
					comp = (BasePanel)c;
					this.placeCell(parent, comp, slide, bottom);
					// A cell is highlighted when the previous cell in its row is draggable and
					// ends exactly at this cell's left edge; prev is reset after each row, so a
					// row's first cell is never highlighted.
					if (prev != null && 
								prev.isDraggable() && 
								prev.getX() + prev.getWidth() == comp.getX()) {
						comp.setHighlighted(true);
					} else {
						comp.setHighlighted(false);
					}
					prev = comp;
				}  // if
			}  // for columns
			// Rows advance by occupied row, not by row key: rows keyed 0 and 5, with topInset 3
			// and rowPitch 17, land at y 3 and 20.
			bottom += this.rowPitch;
			prev = null;
		}
	}

	@Override
	public void addLayoutComponent(Component comp, Object constraints) {
		// A constraint that is not a GridCell throws ClassCastException, and a second component
		// put in an occupied cell replaces the first in the map.
		GridCell cell = (GridCell)constraints;
		TreeMap<Integer, Component> cols = this.rows.get(cell.row);
		if (cols == null) {
			cols = new TreeMap<Integer, Component>();
			this.rows.put(cell.row, cols);
		}
		cols.put(cell.column, comp);
	}

	@Override
	public Dimension maximumLayoutSize(Container target) {
		return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
	}

	@Override
	public Dimension preferredLayoutSize(Container parent) {
		int innerWidth, 
		 	preferredViewportWidth,
			innerHeight;
		Page page;
		if (ZoomManager.getInstance().getScope() == SlideMode.CURRENT_SLIDE) {
			page = ViewUtils.getRootView();
			innerWidth = (page != null ? page.getVisibleCount(false) : 0);
		} else {
			Document2 deck = (Document2)DocumentManager.getInstance().getDocument();					
		    innerWidth = (deck != null ? deck.getItems3().totalLength(false) : 0);
		}
		innerWidth = ZoomManager.toScreen(innerWidth);
		innerHeight = this.rowCount() * this.rowPitch;
		Insets insets = parent.getInsets();
		innerWidth += (insets.left + insets.right);
		innerHeight += (insets.top + insets.bottom);
		Dimension dim = this.viewportSize(parent);
		preferredViewportWidth = dim.width;
		// A hidden parent reports only its vertical insets as its height.
		if (parent.isVisible()) 
			return new Dimension(Math.max(innerWidth, preferredViewportWidth), innerHeight);
		return new Dimension(Math.max(innerWidth, preferredViewportWidth), insets.top + insets.bottom);
	}

	@Override
	public float getLayoutAlignmentX(Container target) {
		return 0F;
	}

	@Override
	public float getLayoutAlignmentY(Container target) {
		return 0F;
	}

	@Override
	public void invalidateLayout(Container target) {
		return;
	}

	public Dimension minimumLayoutSize(Container parent) {
		return new Dimension(0, 0);
	}

	public SlideGridLayout(int rowPitch, int cellHeight, int topInset, int minWidth) {
		super();
		this.rowPitch = rowPitch;
		this.cellHeight = cellHeight;
		this.topInset = topInset;
		this.defaultWidth = minWidth;
		this.rows = new TreeMap<Integer, TreeMap<Integer, Component>>();
	}
	
	public int rowCount() {
		return this.rows.size();
	}

	private void placeCell(Container container, BasePanel cell, int offset, int y) {
		Insets insets = container.getInsets();
		int millis = cell.getLeftEdge();
		int duration = cell.getTopEdge();
		int x = insets.left + ZoomManager.toScreen(offset + millis);
		// The getTopEdge value serves as the duration; a cell is never narrower than cellWidth, so
		// a zero-length cell still gets that width.
		int width = Math.max(ZoomManager.toScreen(duration), this.cellWidth(cell));
		x -= cell.getAnchorOffset();
		cell.setBounds(x, y, width, this.cellHeight);
	}

	private int cellWidth(BasePanel cell) {
		// An explicitly set minimum width wins; otherwise the minWidth given to the constructor is
		// used.
		return (cell.isMinimumSizeSet() ? cell.getMinimumSize().width : this.defaultWidth);
	}
	
    /**
     * Returns the viewport's size when the container sits directly in a JViewport, so the grid can
     * stretch to fill it; otherwise returns the container's own size.
     */
    protected Dimension viewportSize(Container container) {
        JViewport viewport = null;
        Container parent = container.getParent();
        if (parent != null && parent instanceof JViewport) {
            viewport = (JViewport) parent;
            return viewport.getSize();
        }
        return container.getSize();
    }

}

package com.lorrodor.shasta.gallery;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Point;

import javax.swing.JViewport;

/**
 * Layout manager that wraps the components in to rows and columns, based on the
 * component sizes and its container width.
 * 
 */
public class WrapLayout implements LayoutManager {
	// Horizontal gap between components
	private int hgap;

	// Vertical gap between components
	private int vgap;

	// Size of components (all the same)
	private Dimension baseSize;

	// Size of components after scaling
	private Dimension cellSize;

	// Size of components plus gaps
	private Dimension paddedSize;

	// Zoom scale - defaults to 1.0
	private float scale = 1.f;

	// Computed rows
	private int rows;

	// Computed columns
	private int columns;

	// Whether to expand gaps to fill width
	private boolean spreadGaps;

	/**
	 * Constructor
	 * 
	 * @param baseSize
	 *            The preferred component size before scaling
	 * @param hgap
	 *            The default horizontal gap
	 * @param vgap
	 *            The default vertical gap
	 * @param spreadGaps
	 *            Whether to expand horizontal gaps to fill width
	 */
	public WrapLayout(Dimension baseSize, int hgap, int vgap, boolean spreadGaps) {
		this.baseSize = baseSize;
		this.rows = 0;
		this.columns = 0;
		this.hgap = hgap;
		this.vgap = vgap;
		this.spreadGaps = spreadGaps;
		// The cell size is the scaled component size
		this.cellSize = new Dimension(baseSize);
		// Compute padded size using gaps, for spacing
		this.paddedSize = new Dimension(hgap + cellSize.width + hgap, vgap + cellSize.height + vgap);
	}
	
	/**
	 * @return Computed number of rows
	 */
	final public int getRows() {
		return rows;
	}

	/**
	 * @return Computed number of columns
	 */
	final public int getColumns() {
		return columns;
	}

	/**
	 * @return The gap between columns
	 */
	final public int getHgap() {
		return hgap;
	}

	/**
	 * @return The gap between rows
	 */
	final public int getVgap() {
		return vgap;
	}
	
	/**
	 * @return Zoom scale
	 */
	final public float getScale() {
		return scale;
	}
	
	/**
	 * Set the zoom scaling factor
	 * @param scale The scaling factor
	 */
	final public void setScale(float scale) {
		this.scale = scale;
		// Take the preferred size and apply the scale to it
		cellSize = new Dimension(baseSize);
		cellSize.width *= scale;
		cellSize.height *= scale;
		// Compute the padded cell size-plus-gap
		paddedSize = new Dimension(hgap + cellSize.width + hgap, vgap + cellSize.height + vgap);
	}

	/**
	 * @return Whether gaps are spread to fill the full width of the container
	 */
	final public boolean isSpreadGaps() {
		return spreadGaps;
	}

	/**
	 * Set whether gaps are spread to fill the full width of the container
	 * @param spreadGaps Whether gaps are spread
	 */
	final public void setSpreadGaps(boolean spreadGaps) {
		this.spreadGaps = spreadGaps;
	}

	/**
	 * @param container
	 * @return Actual horizontal component gap (pixels)
	 */
	final public int computeHgap(Container container) {
		updateGrid(container);
		if (!spreadGaps || container.getComponentCount() <= columns) {
			return hgap;
		}
		Dimension viewport = getViewportSize(container);
		Insets insets = container.getInsets();
		int extra = viewport.width - (insets.left + insets.right + 
				columns * cellSize.width);
		return extra / (columns + 1);
	}

	/**
	 * Find the index of a component at a given point in the container
	 * 
	 * @param container
	 * @param p Point to hit test
	 * @return The index of the component at point p
	 */
	final public int indexAt(Container container, Point p) {
		updateGrid(container);
		int r = p.y / (getVgap() + cellSize.height);
		int c = p.x / (computeHgap(container) + cellSize.width);
		int index = r * columns + c;
		if (index < 0) {
			index = 0;
		}
		if (index > container.getComponentCount()) {
			index = container.getComponentCount();
		}
		return index;
	}

	/**
	 * No-op, interface requirement
	 */
	@Override
	public void addLayoutComponent(String name, java.awt.Component comp) {
		// No-op
	}

	/**
	 * No-op, interface requirement
	 */
	@Override
	public void removeLayoutComponent(java.awt.Component comp) {
		// No-op
	}

	/**
	 * @return Minimum container layout bounding box
	 */
	@Override
	public Dimension minimumLayoutSize(Container target) {
		return paddedSize;
	}

	/**
	 * @return Preferred container layout bounding box
	 */
	@Override
	public Dimension preferredLayoutSize(Container target) {
		if (target.getComponentCount() == 0) {
			return paddedSize;
		}
		updateGrid(target);
		return new Dimension(hgap + cellSize.width + hgap, vgap + rows
				* (cellSize.height + vgap));
	}

	/**
	 * Layout the container's components
	 * @param target Container
	 */
	@Override
	public void layoutContainer(Container target) {
		updateGrid(target);
		Insets insets = target.getInsets();
		Point pos = new Point();
		int hgap = computeHgap(target);
		for (int r = 0; r < rows; r++) {
			for (int c = 0; c < columns; c++) {
				int index = r * columns + c;
				if (index >= target.getComponentCount()) {
					break;
				}
				Component cc = target.getComponent(index);
				pos.x = insets.left + hgap + (cellSize.width + hgap) * c;
				pos.y = insets.top + vgap + (cellSize.height + vgap) * r;
				cc.setBounds(pos.x, pos.y, cellSize.width, cellSize.height);
			}
		}
	}

	/**
	 * @param container
	 * @return Available viewport size for component layout
	 */
	protected Dimension getViewportSize(Container container) {
		Container parent = container.getParent();
		if (parent == null || !(parent instanceof JViewport)) {
			return container.getSize();
		} else {
			return parent.getSize();
		}
	}

	/**
	 * Update the cell computation for rows and columns
	 * @param target Container
	 */
	final private void updateGrid(Container target) {
		final int N = target.getComponentCount();
		Dimension dim = getViewportSize(target);
		final Insets insets = target.getInsets();
		columns = (dim.width - (hgap + insets.left + insets.right))
				/ (cellSize.width + hgap);
		if (columns <= 0) {
			columns = 1;
		}
		rows = (int) Math.ceil((double) N / columns);
	}

}

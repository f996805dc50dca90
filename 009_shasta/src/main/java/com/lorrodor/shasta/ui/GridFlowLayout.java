package com.lorrodor.shasta.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Point;

import javax.swing.JViewport;

/**
 * A layout manager that lays out components horizontally and
 * wraps components when the end of a row is reached.
 *
 */
public class GridFlowLayout implements LayoutManager {
	private Dimension cellSize, paddedSize;
	private int hgap, vgap;
	private int rows, columns;
	private boolean stretch;
	
	/**
	 * Creates a new layout with the given cell and gap sizes.
	 */
	public GridFlowLayout(Dimension cellSize, int hgap, int vgap, boolean stretch) {
		this.cellSize = cellSize;
		this.rows = 0;
		this.columns = 0;
		
		this.hgap = hgap;
		this.vgap = vgap;
		
		this.stretch = stretch;
		this.paddedSize = new Dimension(
			hgap+cellSize.width+hgap,
			vgap+cellSize.height+vgap
		);
	}
	
	public final int getRowCount() {
		return this.rows;
	}
	
	public final int getColumnCount() {
		return this.columns;
	}
	
	public final int getHgap() {
		return this.hgap;
	}
	
	public final int getVgap() {
		return this.vgap;
	}

	public final boolean isStretch() {
		return this.stretch;
	}

	public final void setStretch(boolean stretch) {
		this.stretch = stretch;
	}
	
	/**
	 * Returns the horizontal gap; when stretching, the free width is
	 * spread evenly between the columns.
	 */
	public final int computeHorizontalGap(Container target) {
		updateGrid(target);
		
		if (this.stretch && target.getComponentCount()>columns) {
			Dimension dim = getViewportSize(target);
			Insets insets = target.getInsets();
			return (dim.width -
					(insets.left+insets.right+columns*this.cellSize.width)) / (columns+1);
		}
		else {
			return this.hgap;
		}
		
	}
	
	/**
	 * Returns the component index for the given location, clamped to
	 * the range 0 to the component count.
	 */
	public final int indexAt(Container target, Point location) {
		updateGrid(target);
		
		int row = location.y / (getVgap()+this.cellSize.height);
		int col = location.x / (computeHorizontalGap(target)+this.cellSize.width);
		int index = row*columns+col;
		if (index<0) {
			index = 0;
		}
		if (index>target.getComponentCount()) {
			index = target.getComponentCount();
		}
		
		return index;
	}
	
	/**
	 * @see java.awt.LayoutManager#addLayoutComponent(java.lang.String, java.awt.Component)
	 */
	public void addLayoutComponent(String name, Component component) {
		// Empty to satisfy the <code>LayoutManager</code> interface.
	}

	/**
	 * @see java.awt.LayoutManager#removeLayoutComponent(java.awt.Component)
	 */
	public void removeLayoutComponent(Component component) {
		// Empty to satisfy the <code>LayoutManager</code> interface.
	}
	
	/**
	 * @see java.awt.LayoutManager#minimumLayoutSize(java.awt.Container)
	 */
	public Dimension minimumLayoutSize(Container target) {
		return this.paddedSize;
	}

	/**
	 * @see java.awt.LayoutManager#preferredLayoutSize(java.awt.Container)
	 */
	public Dimension preferredLayoutSize(Container target) {
		if (target.getComponentCount()==0) {
			return this.paddedSize;
		}
		else {
			updateGrid(target);
			return new Dimension(
				hgap+cellSize.width+hgap,
				vgap+rows*(cellSize.height+vgap)
			);
		}
	}

	/**
	 * @see java.awt.LayoutManager#layoutContainer(java.awt.Container)
	 */
	public void layoutContainer(Container target) {
		updateGrid(target);
		Insets insets = target.getInsets();
		Point location = new Point();
		int gap = computeHorizontalGap(target);
		
		for (int row=0; row<rows; row++) {
			for (int col=0; col<columns; col++) {
				int index = row*columns+col;
				if (index>=target.getComponentCount()) {
					return;
				}
				
				Component component = target.getComponent(index);
				location.x = insets.left+gap+
					(this.cellSize.width+gap)*col;
				location.y = insets.top+vgap+
					(this.cellSize.height+vgap)*row;

				component.setBounds(
					location.x, location.y,
					this.cellSize.width, this.cellSize.height
				);
			}
		}
	}

	/**
	 * Returns the size of the enclosing viewport, or of the target
	 * itself when it is not inside one.
	 */
	protected Dimension getViewportSize(Container target) {
		Container parent = target.getParent();
		if (parent!=null && parent instanceof JViewport) {
			return parent.getSize();
		}
		else {
			return target.getSize();
		}
	}
	
	private final void updateGrid(Container target) {
		int n = target.getComponentCount();
		Dimension dim = getViewportSize(target);
		Insets insets = target.getInsets();

		this.columns = (dim.width - (this.hgap+insets.left+insets.right)) /
			(this.cellSize.width+this.hgap);
		if (this.columns <= 0) {
			this.columns = 1;
		}

		this.rows = (int) Math.ceil((double) n / this.columns);
	}
}

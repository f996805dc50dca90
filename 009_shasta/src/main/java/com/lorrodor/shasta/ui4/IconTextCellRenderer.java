package com.lorrodor.shasta.ui4;

import com.lorrodor.shasta.bb.table.DefaultCellRenderer;
import com.lorrodor.shasta.browse.LibraryItem;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;

/**
 * Cell renderer for displaying an icon and some text.
 */
@SuppressWarnings("serial")
class IconTextCellRenderer extends DefaultCellRenderer {
	
	/*
	 * Creates a new cell renderer.
	 */
	public IconTextCellRenderer(final ResultPanel owner) {
		super(SwingConstants.LEFT);
	}
	

	/**
	 * Sets the display text, icon and alignment of the cell, as well as the 
	 * colors of if it is selected. The icon and the title of the library 
	 * item are shown; an empty cell shows neither.
	 * 
	 * @param table the owning table
	 * @param value the value containing a library item with an image and a label 
	 * @param isSelected {@code true} if the cell is selected, {@code false} otherwise
	 * @param hasFocus {@code true} if the cell has the keyboard focus, {@code false} otherwise
	 * @param row the row number
	 * @param column the column number
	 * @return a component for  rendering the cell
	 */
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

		LibraryItem libraryItem = (LibraryItem) value;
		if (libraryItem != null) {
			setIcon(libraryItem.getLargeIcon());
			setText(libraryItem.getTitle());
			if (SelectionManager.guard == 0) {
				return this;
			}
		}
		setIcon(null);
		setText("");
		
		return this;
	}

}

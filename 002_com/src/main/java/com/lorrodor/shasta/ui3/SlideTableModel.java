/*
 * Table model over the children of the owner's project. It has three columns: the SlideViewlet
 * itself, its display name, and its hidden flag as a Boolean. Counts and values are read live from
 * the project on every call.
 */
package com.lorrodor.shasta.ui3;

import javax.swing.table.AbstractTableModel;

import com.lorrodor.shasta.view.SlideViewlet;

class SlideTableModel extends AbstractTableModel {
	final ImageListPanel owner;

	SlideTableModel(ImageListPanel imageListPanel) {
		owner = imageListPanel;
	}

	@Override
	public int getColumnCount() {
		return 3;
	}

	@Override
	public int getRowCount() {
		return ImageListPanel.getProject(owner).getChildCount();
	}

	@Override
	public Object getValueAt(int row, int col) {
		final SlideViewlet item = (SlideViewlet)
			ImageListPanel.getProject(owner).getChildren().get(row);
		if (col == 0)		return item;
		else if (col == 1)	return item.getDisplayName();
		else		return new Boolean(item.isHidden());
	}

	@Override
	public Class<?> getColumnClass(int col) {
		// Declaring Boolean for column 2 lets JTable pick its default check box renderer and
		// editor for the hidden flag.
		if (col == 2)		return Boolean.class;
		else	return super.getColumnClass(col);
	}

	/**
	 * Unlike getValueAt, this returns null for rows at or past the child count, which
	 * ItemCellRenderer7 relies on.
	 */
	public SlideViewlet getItem(int row) {
		if (row >= ImageListPanel.getProject(owner).getChildCount()) return null;
		else
			return (SlideViewlet)
				ImageListPanel.getProject(owner).getChildren().get(row);
	}
}

package com.lorrodor.shasta.ui;

import com.lorrodor.shasta.tablesort.ColoredCellRenderer;
import com.lorrodor.shasta.filetree.TreeNode;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;

/**
 * Renders the icon and text of a tree item.  Null values are left blank.
 */
class IconTextCellRenderer extends ColoredCellRenderer {
	final ReportPanel owner;

	/**
	 * Constructor
	 */
	public IconTextCellRenderer(ReportPanel owner) {
		super(SwingConstants.LEFT);
		this.owner = owner;
	}

	/*
	 * Returns a configured component to be used when rendering this cell.
	 */
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean hasFocus, int row, int col) {
		super.getTableCellRendererComponent(table, value, selected, hasFocus, row, col);
		
		TreeNode item = (TreeNode) value;
		if (item == null) {
			setIcon(null);
			setText("");
			return this;
		}
			
		setIcon(item.getIcon());
		setText(item.getTitle());
		return this;
	}
}

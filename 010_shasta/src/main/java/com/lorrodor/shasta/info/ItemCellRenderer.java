package com.lorrodor.shasta.info;

import com.lorrodor.shasta.filetree.TreeNode;
import com.lorrodor.shasta.table.ColoredCellRenderer;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;

/**
 * Cell renderer for the list items.
 */
class ItemCellRenderer extends ColoredCellRenderer {

	/** Parent panel. */
	final RecordPanel owner;

	/**
	 * Construct a new instance.
	 * @param owner Parent panel.
	 */
	public ItemCellRenderer(RecordPanel owner) {
		super(JLabel.LEFT);
		this.owner = owner;
	}

	/*
	 * Return the cell renderer component.
	 */
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {

		super.getTableCellRendererComponent(table, value, isSelected, hasFocus,
				row, column);

		// Set icon and label.
		TreeNode item = (TreeNode) value;
		if (item != null) {
			setIcon(item.getIcon());
			setText(item.getLabel());
		} else {
			setIcon(null);
			setText("");
		}
		return this;
	}
}

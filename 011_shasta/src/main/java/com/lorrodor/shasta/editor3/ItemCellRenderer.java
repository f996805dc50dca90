/*
 * Renders document items in table cells as their name plus an icon. The project's selected item
 * gets SnippetPanel's shared list icon, and every other item gets its type's icon. The superclass
 * runs first, so its highlighting stays in place.
 */
package com.lorrodor.shasta.editor3;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.project.Project;
import com.lorrodor.shasta.sorttable.HighlightCellRenderer;

/**
 * Format item cell
 * 
 */
class ItemCellRenderer extends HighlightCellRenderer {

	final SnippetPanel owner;

	/**
	 * Construct renderer
	 */
	public ItemCellRenderer(SnippetPanel owner) {
		super(JLabel.LEFT);
		this.owner = owner;
	}

	/** 
	 * @see HighlightCellRenderer#getTableCellRendererComponent(JTable, Object, boolean, boolean, int, int)
	 */
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {

		//Format node
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row,
				column);
		// Any value that is not a DocumentItem keeps whatever text and icon the superclass set.
		if (value instanceof DocumentItem) {
			DocumentItem node = (DocumentItem) value;

			//Active node of the project gets the list icon
			setText(node.getName());
			// The owning panel is asked for its project on every paint, so a change of selection
			// shows up on the next repaint.
			Project project = SnippetPanel.selectedProfileOf(owner);
			if (project != null && project.getSelected() == node) {
				setIcon(SnippetPanel.getListIcon());
			} else {
				setIcon(node.getType().getIcon());
			}
		}
		return this;
	}
}

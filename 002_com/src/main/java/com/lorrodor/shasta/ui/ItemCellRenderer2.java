/*
 * Renders table cells that hold file-tree nodes as the node's small icon and title, on top of the
 * styling HeaderCellRenderer applies.
 */
package com.lorrodor.shasta.ui;

import com.lorrodor.shasta.filetree.TreeNode;
import com.lorrodor.shasta.swing.render.HeaderCellRenderer;

import java.awt.Component;

import javax.swing.JTable;

class ItemCellRenderer2 extends HeaderCellRenderer {

	final DocumentPanel owner;

	public ItemCellRenderer2(final DocumentPanel owner) {
		super(2);
		this.owner = owner;
	}

	@Override
	public Component getTableCellRendererComponent(
			JTable table,
			Object value,
			boolean isSelected,
			boolean hasFocus,
			int row,
			int column) {

		super.getTableCellRendererComponent(table, value, isSelected, hasFocus,	row, column);

	    // The value must be a TreeNode or null; a null cell clears both icon and text so a reused
	    // renderer shows nothing stale.
	    TreeNode node = (TreeNode)value;
	    if (node == null) {
	    	setIcon(null);
	    	setText("");
			return this;
	    }
	    
        setIcon(node.getSmallIcon());
        setText(node.getTitle());
		
		return this;
	}

}

/*
 * Renders list entries that are BaseItem objects, showing each item's own icon and label.
 */
package com.lorrodor.shasta.dialog2;

import com.lorrodor.shasta.export2.BaseItem;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

class ItemCellRenderer 
	extends DefaultListCellRenderer {
	
	public ItemCellRenderer() {
	}
	
	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index, 
			boolean isSelected, boolean cellHasFocus) {
		// The super call sets selection colors and border; a value that isn't a BaseItem fails the
		// cast below.
		super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

		BaseItem item = (BaseItem) value;
		setIcon(item.getIcon());
		setText(item.getLabel());
		
		return this;
	}
}

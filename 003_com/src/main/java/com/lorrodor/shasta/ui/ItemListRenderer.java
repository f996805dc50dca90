/*
 * Renders list cells for Property values: it keeps the superclass's selection colours, then sets a
 * 3-pixel empty border, the item's title and the item's own icon.
 */
package com.lorrodor.shasta.ui;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

class ItemListRenderer extends DefaultListCellRenderer {

	private Border border = new EmptyBorder(3, 3, 3, 3);

	private ItemListRenderer() {
	}

	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		// A null or non-Property value fails here or on the next call, so the list model must hold
		// only Property items.
		Property item = (Property)value;
		setBorder(border);
		setText(item.getTitle());
		setIcon(item.getIcon());
		return this;
	}
}

/*
 * A list cell renderer that lets the default renderer apply the selection and focus colors, then
 * replaces the text and icon with the label and icon of the BaseNode value.
 */
package com.lorrodor.shasta.ui7;

import com.lorrodor.shasta.export.BaseNode;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

final class ItemCellRenderer extends DefaultListCellRenderer {
	public ItemCellRenderer() {
	}

	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
			boolean cellHasFocus) {
		super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

		// Every list value must be a BaseNode; any other type throws ClassCastException.
		BaseNode item = (BaseNode) value;
		setIcon(item.getIcon());
		setText(item.getLabel());

		return this;
	}
}

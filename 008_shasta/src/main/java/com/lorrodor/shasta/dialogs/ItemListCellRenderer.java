package com.lorrodor.shasta.dialogs;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

import com.lorrodor.shasta.view.SwfItem;

// Cell renderer showing an item's icon and label
class ItemListCellRenderer extends DefaultListCellRenderer {
	// the border margin
	private Border border = new EmptyBorder(3, 3, 3, 3);

	ItemListCellRenderer() {
	}

	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
			boolean cellHasFocus) {
		// apply the default behavior
		super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

		// set border
		setBorder(border);

		if (value != null) {
			SwfItem item = (SwfItem) value;
			// set the icon
			setIcon(item.getSelectedIcon());
			// set the label
			setText(item.getDisplayName());
		}

		return this;
	}
}

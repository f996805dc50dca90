package com.lorrodor.shasta.dialogs;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

import com.lorrodor.shasta.view.Page;

// Cell renderer for display an image and a label
class ContentCellRenderer extends DefaultListCellRenderer {
	// the border margin
	private Border border = new EmptyBorder(3, 3, 3, 3);
	
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
			boolean cellHasFocus) {
		// apply the default behavior
		super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

		Page page = (Page) value;
		// set border
		setBorder(border);
		// set the icon
		setIcon(page.getSelectedIcon());
		// set the label
		setText(page.getDisplayName());

		return this;
	}
}

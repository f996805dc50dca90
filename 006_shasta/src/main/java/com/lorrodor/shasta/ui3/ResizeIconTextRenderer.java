/*
 * List cell renderer that keeps the default selection and focus styling, then shows each value's
 * DisplayMode icon and name.
 */
package com.lorrodor.shasta.ui3;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import com.lorrodor.shasta.diagram.DisplayMode;

class ResizeIconTextRenderer extends DefaultListCellRenderer {

	ResizeIconTextRenderer() {}

	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
			boolean cellHasFocus) {
		super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		// Every list element must be a DisplayMode, or this cast fails.
		DisplayMode alignment = (DisplayMode)value;
		setIcon(alignment.getIcon());
		setText(alignment.getName());
		return this;
	}

}

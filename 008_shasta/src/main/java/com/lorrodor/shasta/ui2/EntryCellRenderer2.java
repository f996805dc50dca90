/*
 * Renders each list entry as a DisplayMode. The default renderer sets colors, selection and focus
 * first, then the entry's icon and text are replaced with the mode's icon and name.
 */
package com.lorrodor.shasta.ui2;

import com.lorrodor.shasta.diagram.DisplayMode;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

class EntryCellRenderer2 extends DefaultListCellRenderer
{
	private EntryCellRenderer2() {
		super();
	}

	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		// Any entry that is not a DisplayMode throws ClassCastException here.
		DisplayMode alignment = (DisplayMode) value;
		setIcon(alignment.getIcon());
		setText(alignment.getName());
		return this;
	}

	// Lets the owning panel create the renderer.
	EntryCellRenderer2(SizeSelectionDialog owner) {
		this();
	}

}

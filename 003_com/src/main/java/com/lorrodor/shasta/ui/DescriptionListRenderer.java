/*
 * Draws list cells for Described values: it keeps the superclass's selection and focus styling,
 * then sets a 3-pixel empty border, the value's description as text, and the shared PropertyGroup
 * icon on every row.
 */
package com.lorrodor.shasta.ui;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

class DescriptionListRenderer extends DefaultListCellRenderer {

	private Border border = new EmptyBorder(3, 3, 3, 3);

	/**
	 * The constructor is private, so only code inside this class can create instances.
	 */
	private DescriptionListRenderer() {
	}

	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		Described item = (Described)value;
		setBorder(border);
		setText(item.getDescription());
		setIcon(PropertyGroup.icon);
		return this;
	}
}

/*
 * Renders list entries, which must be Component2 instances, as each entry's label and icon inside
 * a three-pixel empty border.
 */
package com.lorrodor.shasta.ui2;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

import com.lorrodor.shasta.db.Component2;

/**
 * List cell renderer showing a component's label and icon.
 */

class ItemCellRenderer extends DefaultListCellRenderer {

	private Border border = new EmptyBorder(3, 3, 3, 3);

	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {

		// The superclass call applies selection and focus colors, and the text and icon it sets
		// are then replaced.
		super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

		Component2 component = (Component2) value;

		setBorder(border);
		setText(component.getLabel());
		setIcon(component.getIcon());

		return this;
	}

}

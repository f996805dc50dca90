/*
 * Renders list cells for diagram Node values, adding a 3-pixel empty border and the node's icon
 * and name to the default styling.
 */
package com.lorrodor.shasta.ui;

import com.lorrodor.shasta.diagram.Node;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

class ModelListRenderer extends DefaultListCellRenderer {

	private Border border = new EmptyBorder(3, 3, 3, 3);

	ModelListRenderer() {
	}

	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		setBorder(border);
		Node node = (Node)value;
		// A null value keeps whatever text and icon the superclass set, so empty slots render
		// without failing; non-null values must still be Node instances.
		if (node != null) {
			setIcon(node.getIcon());
			setText(node.getName());
		}

		return this;
	}
}

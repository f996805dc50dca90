/*
 * List renderer that lets the default renderer apply selection and focus styling, then replaces
 * the icon and text with those of the value, so every list entry must be a PanelKind.
 */
package com.lorrodor.shasta.panel;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

class ItemCellRenderer
	extends DefaultListCellRenderer
{
	private ItemCellRenderer() {
		super();
	}

	@Override
	public Component getListCellRendererComponent(JList list,
											Object value,
											int index,
											boolean isSelected,
											boolean cellHasFocus)
	{
		super.getListCellRendererComponent(
			list, value, index, isSelected, cellHasFocus);
		// Set icon and text.
		PanelKind type = (PanelKind) value;
		setIcon(type.getIcon());
		setText(type.getLabel());
		return this;
	}

	/**
	 * The ResolutionChooser argument is ignored; this package-private constructor only delegates
	 * to the private one.
	 */
	ItemCellRenderer(ResolutionChooser unused) {
		this();
	}
}

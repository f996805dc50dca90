/*
 * Shows combo entries, which are format type names, as the description of the matching constraint
 * in the owning panel's name map.
 */
package com.lorrodor.shasta.ui;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import com.lorrodor.shasta.layout.Constraint;

class FormatCellRenderer extends DefaultListCellRenderer {
	final SettingsPanel panel;

	FormatCellRenderer(SettingsPanel panel)
	{
		super();
		this.panel = panel;
	}

	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean selected, boolean focused)
	{
		super.getListCellRendererComponent(list, value, index, selected, focused);
		if(value != null) {
			String name = (String)value;
			// A name missing from the map yields null here and then an exception; a null value
			// keeps the default text.
			Constraint format = panel.formatsByName.get(name);
			setText(format.getDescription());
		}
		return this;
	}
}

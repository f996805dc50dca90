/*
 * Renders each Skin by the text from getName2; LayoutOptionsDialog uses it for its combo box.
 */
package com.lorrodor.shasta.ui3;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import com.lorrodor.shasta.cache.Skin;

class NameCellRenderer extends DefaultListCellRenderer
{
	@Override
	public Component getListCellRendererComponent(JList list,
		 Object value, int index, boolean isSelected, boolean cellHasFocus)
	{
		// The superclass sets the selection colours and clears the icon for a value that is not an
		// Icon; only the text is then replaced, and a null value throws at getName2.
		super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		Skin entry = (Skin)value;
		String name = entry.getName2();
		setText(name);
		return this;
	}

	NameCellRenderer(LayoutOptionsDialog owner)
	{
		this.owner = owner;
	}

	final LayoutOptionsDialog owner;

}

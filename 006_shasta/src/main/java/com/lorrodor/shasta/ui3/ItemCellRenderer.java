/*
 * Renders each Skin in a list with its name and default icon, and keeps the selection and focus
 * styling that DefaultListCellRenderer applies.
 */
package com.lorrodor.shasta.ui3;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import com.lorrodor.shasta.cache.Skin;

class ItemCellRenderer extends DefaultListCellRenderer
{
	@Override
	public Component getListCellRendererComponent(JList list,
		 Object value, int index, boolean isSelected, boolean cellHasFocus)
	{
		// The superclass call sets colours, font and border first; the text and icon it chose are
		// then replaced.
		super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		Skin entry = (Skin)value;
		setText(entry.getName());
		setIcon(entry.getDefaultIcon());
		return this;
	}

	ItemCellRenderer(ComboPickerDialog owner)
	{
		this.owner = owner;
	}

	final ComboPickerDialog owner;

}

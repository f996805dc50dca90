/*
 * List cell renderer for ConfigItem values that shows each item's title and icon inside a 3-pixel
 * empty border.
 */
package com.lorrodor.shasta.database;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

import com.lorrodor.shasta.elements.ConfigItem;

class ItemCellRenderer extends DefaultListCellRenderer
{
	// Member fields
	
	private Border border = new EmptyBorder(3, 3, 3, 3);

	// Constructors and finalizers
	
	ItemCellRenderer()
	{
		super();
	}
	
	
	// Overriden methods

	@Override
	public Component getListCellRendererComponent(
		JList list,
		Object object,
		int index,
		boolean isSelected,
		boolean cellHasFocus)
	{
		// The superclass applies selection and focus colors first, and then border, text and icon
		// are overridden. Every list value must be a ConfigItem.
		super.getListCellRendererComponent(
			list, object, index, isSelected, cellHasFocus);
		ConfigItem item = (ConfigItem) object;
		
		setBorder(border);
		
		setText(item.getTitle());
		setIcon(item.getIcon());
		
		return this;
	}	
}

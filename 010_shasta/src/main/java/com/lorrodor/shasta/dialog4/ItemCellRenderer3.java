/*
 * Renders Property entries in a list with their description and icon, and colours every cell from
 * one list-wide flag instead of from each cell's selection state. The flag is a Boolean client
 * property on the list, read under a fixed key. When it is true, all cells use the hover and focus
 * colours; otherwise they use the default and selected colours.
 */
package com.lorrodor.shasta.dialog4;

import com.lorrodor.shasta.settings.Property;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

@SuppressWarnings("serial")
class ItemCellRenderer3 extends DefaultListCellRenderer
{
	final ColorSchemeRenderer owner;
	
	ItemCellRenderer3(ColorSchemeRenderer owner)
	{
		this.owner = owner;
	}

	private static final String selectedKey = fromXorChars("".toCharArray());

	@Override
	public Component getListCellRendererComponent(
		JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
	{
		// The default renderer runs first and sets font, border and component state. The text,
		// icon and colours set below then replace its values, so isSelected has no visible effect
		// on colour.
		super.getListCellRendererComponent(
			list, value, index, isSelected, cellHasFocus);
		// Every value must be a Property, or this cast throws ClassCastException.
		Property property = (Property)value;
		setText(property.getDescription());
		setIcon(property.getIcon());
		
		Boolean selected = (Boolean)list.getClientProperty(selectedKey);
		
		// A missing client property counts as false.
		if ((selected != null) && selected)
		{
			setBackground(ColorSchemeRenderer.getHoverColor());
			setForeground(ColorSchemeRenderer.getFocusColor());
		}
		else
		{
			setBackground(ColorSchemeRenderer.getDefaultColor());
			setForeground(ColorSchemeRenderer.getSelectedColor());
		}
		
		return this;
	}

	/**
	 * Keys by index modulo 5 are 22, 35, 81, 64 and 2, and the array is edited in place.
	 */
	private static String fromXorChars(char[] bytes)
	{
		for (int i = 0; i < bytes.length; i++)
		{
			switch (i % 5)
			{
				case 0:
					bytes[i] ^= 22; break;
				case 1:
					bytes[i] ^= 35; break;
				case 2:
					bytes[i] ^= 81; break;
				case 3:
					bytes[i] ^= 64; break;
				default:
					bytes[i] ^= 2;
			}
		}
		
		return new String(bytes).intern();
	}

}

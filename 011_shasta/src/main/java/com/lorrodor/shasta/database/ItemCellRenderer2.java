/*
 * A list cell renderer that draws each JoinItem value with its icon and name, padded by a 3-pixel
 * empty border on every side.
 */
package com.lorrodor.shasta.database;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

import com.lorrodor.shasta.document2.JoinItem;

class ItemCellRenderer2 extends DefaultListCellRenderer

{
	/**
	 * One border instance is shared by every cell this renderer draws.
	 */
	private Border cellBorder = new EmptyBorder(3, 3, 3, 3);

//----------------------------------------------------------------------------------

	private ItemCellRenderer2()

	{
	}

//----------------------------------------------------------------------------------

	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index, 
	boolean isSelected, boolean cellHasFocus)

	{
		// The super call sets colors and a default border; setBorder then replaces that border, so
		// focused and unfocused cells get the same padding.
		super.getListCellRendererComponent(list, value, index, isSelected,
			cellHasFocus);
		
		setBorder(cellBorder);
		if (value != null) 
		{
			// Non-null values must be JoinItem, or the cast throws; a null value keeps the text
			// set by the super call.
			JoinItem item = (JoinItem) value;
			setIcon(item.getIcon());
			setText(item.getName());
		}
		
		return this;
	}

//----------------------------------------------------------------------------------

	ItemCellRenderer2(AccessMarker marker)

	{
		// This is the only constructor open to other classes, and it ignores its argument.
		this();
	}
}

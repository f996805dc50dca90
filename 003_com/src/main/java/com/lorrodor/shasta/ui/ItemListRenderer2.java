/*
 * Draws list entries as movie items, showing the end icon and display name with a 3-pixel empty
 * margin.
 */
package com.lorrodor.shasta.ui;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

import com.lorrodor.shasta.diagram.MovieItem;

class ItemListRenderer2 extends DefaultListCellRenderer
{
	private Border border;
	
	ItemListRenderer2()
	{
		super();
		border = new EmptyBorder(3,3,3,3);
	}

	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean selected, boolean focused)
	{
		super.getListCellRendererComponent(list, value, index, selected, focused);
		// Applied before the null check, so an empty cell keeps the same padding as filled ones.
		setBorder(border);
		if(value != null) {
			MovieItem item = (MovieItem)value;
			setIcon(item.getEndIcon());
			setText(item.getDisplayName());
		}

		return this;
	}
}

/*
 * Draws each list entry as a page, showing its large icon and title with a 3-pixel empty margin on
 * every side.
 */
package com.lorrodor.shasta.ui;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

import com.lorrodor.shasta.diagram.Page;

class BookCellRenderer extends DefaultListCellRenderer
{
	private Border border;
	
	public BookCellRenderer()
	{
		super();
		border = new EmptyBorder(3,3,3,3);
	}

	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean selected, boolean focused)
	{
		// The superclass call comes first so its selection colors and font apply; the icon and
		// text set afterwards replace its own. Values must be Page objects, or the cast throws.
		super.getListCellRendererComponent(list, value, index, selected, focused);
		Page page = (Page)value;
		setBorder(border);
		setIcon(page.getLargeIcon());
		setText(page.getTitle());
		return this;
	}
}

/*
 * A file list whose JList lays items out in horizontally wrapping rows, drawn by FileCellRenderer.
 * After each refresh, updateVisibleRows sets the visible row count from the panel width and the
 * widest rendered cell. A WrapResizeListener is registered for the panel's component events.
 * layoutPending is read by the renderer to prefer the overlay icon.
 */
package com.lorrodor.shasta.browser;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;

public final class WrapFileListPanel extends FileListPanel
{
	boolean layoutPending;
	
	public WrapFileListPanel()
	{
		super();
		
		layoutPending = false;
		
		WrapFileListPanel.this.list.setLayoutOrientation(
			JList.HORIZONTAL_WRAP);	
	
		addComponentListener(new WrapResizeListener(this));
	}
	
	@Override
	protected ListCellRenderer createCellRenderer()
	{
		return new FileCellRenderer();
	}

	@Override
	protected JList createList()
	{
		return new WrapList(this);
	}

	@Override
	protected void refresh()
	{
		super.refresh();
		
		updateVisibleRows();
	}

	protected void updateVisibleRows()
	{
		int preferredWidth = 0;
		
		// Get Count
		ListModel lm = list.getModel();
		int count = lm.getSize();
		
		// Short circuit if no elements or no width
		Dimension size = getSize();
		// An empty list, or a panel that has not been laid out yet, falls back to 5 visible rows.
		if (count == 0 || size.width == 0)
		{
			list.setVisibleRowCount(5);
			return;
		}
		
		// Calculate renderer width
		ListModel model = list.getModel();
		ListCellRenderer renderer = list.getCellRenderer();
		// Every element is rendered unselected to find the widest preferred width, so the cost
		// grows with the item count on each update.
		for(int j = 0; j < model.getSize(); j++)
		{
			Object obj = model.getElementAt(j);
			Component comp = renderer.getListCellRendererComponent(
			list, obj, j, false, false);
			Dimension dim = comp.getPreferredSize();
			if (dim.width > preferredWidth)
			{
					preferredWidth = dim.width;
			 }
		}
		if (preferredWidth == 0)
		{
			return;
		}	
		

		// Items per row is the panel width less 18 pixels, divided by the widest cell. For
		// example, width 418 with a widest cell of 100 gives 4 per row, and 10 items need 10/4 = 2
		// rows plus one for the remainder, so 3 rows. A width below one cell leaves the row count
		// unchanged.
		int widthTest = (size.width - 18) / preferredWidth;

		if (widthTest == 0) return;
		
		// Rows needed for all items, rounded up
		int vis = count / widthTest;

		if (count % widthTest != 0) vis++;
		
		// Set number of visible rows
		list.setVisibleRowCount(vis);
		
	}
}

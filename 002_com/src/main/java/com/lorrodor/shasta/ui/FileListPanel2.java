package com.lorrodor.shasta.ui;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;

public class FileListPanel2 extends FileListPanel
{   
	private boolean sizing = false;

	public FileListPanel2()
	{
		super();

		list.setLayoutOrientation(JList.HORIZONTAL_WRAP);
		addComponentListener(new ResizeAdapter(this));
	}
	
	@Override
	protected ListCellRenderer createCellRenderer()
	{
		return new ItemCellRenderer(this);
	}
	
	@Override
	protected JList createList()
	{
		return new ItemList(this);
	}

	@Override
	protected void refresh()
	{
		super.refresh();
		
		updateVisibleRowCount();
	}

	protected void updateVisibleRowCount()
	{
		int flag = AppModel.DISPLAY_CHILDREN;

		// 1 get model size
		int modelCount = list.getModel().getSize();

		// 1a is model empty?
		Dimension dim = getSize();
		if ((modelCount == 0) || (dim.width == 0))
		{
			list.setVisibleRowCount(5);
			if (flag == 0)
				return;
		}

		// 2 loop through all items and find width of widest cell
		int maxWidth = 0;
		int realWidth = 0;
		boolean measured = true;
		ListModel model = list.getModel();
		ListCellRenderer renderer = list.getCellRenderer();
		for (int index = 0; index < model.getSize(); index++)
		{
			Object value = model.getElementAt(index);
			Component c =
				renderer.getListCellRendererComponent(
					list,
					value,
					index,
					false,
					false);
			Dimension d = c.getPreferredSize();
			if (flag != 0)
			{
				realWidth = d.width;
				measured = false;
				break;
			}
			if (d.width > maxWidth)
			{
				maxWidth = d.width;
			}
		}
		
		if (measured)
		{
			if (maxWidth == 0)
				return;

			// 3 deduct insets to get real width
			realWidth = dim.width - 18;
		}
				
		// 4 divide by cell width to get number of columns
		int cols = realWidth / maxWidth;
		
		if (cols != 0)
		{   
			// 5 divide number of items by number of columns to get number of rows
			int rowCount = modelCount / cols;
			if ((modelCount % cols) != 0)
			{
				rowCount++;
			}

			// 6 set verticalCount
			list.setVisibleRowCount(rowCount);
		}
	}

	static boolean setSizing(FileListPanel2 panel, boolean b)
	{
		panel.sizing = b;
		return b;
	}
	static boolean isSizing(FileListPanel2 panel)
	{
		return panel.sizing;
	}
}

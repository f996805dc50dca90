/*
 * Left-aligned table cell renderer that shows a ViewletFactory value by its getName result and
 * leaves any other value as the default renderer formats it.
 */
package com.lorrodor.shasta.picker;

import com.lorrodor.shasta.bb.table.DefaultCellRenderer;
import com.lorrodor.shasta.ui2.ViewletFactory;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;

/**
 * A cell renderer that recognizes viewlet wrappers.
 * 
 */
class ViewletCellRenderer extends DefaultCellRenderer
	{
	public ViewletCellRenderer()
		{ super(JLabel.LEFT); }
	
	@Override
	public Component getTableCellRendererComponent(JTable table,
			Object value, boolean isSelected, boolean hasFocus, int row, int column) 
		{
		// The superclass call runs first so its settings stay in place. Only the text is replaced
		// afterwards, and the renderer itself is returned as the component.
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

		if (value instanceof ViewletFactory)
			setText(((ViewletFactory) value).getName());

		return this;
		}
	}

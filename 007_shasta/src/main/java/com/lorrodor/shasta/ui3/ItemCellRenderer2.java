package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.ui.ElementType;
import com.lorrodor.shasta.tablesort.ColoredCellRenderer;

import java.awt.Component;

import javax.swing.JTable;

/**
 * Table cell renderer used to display {@link com.lorrodor.shasta.ui.ElementType} objects.
 *
 */
class ItemCellRenderer2 extends ColoredCellRenderer
{
	//--Constructors----------------------------------------------------------------------------------------
	
	/**
	 * Creates an <code>ItemCellRenderer2</code> object.
	 */
	public ItemCellRenderer2() {
		super(2);
	}
	
	//--TableCellRenderer methods---------------------------------------------------------------------------
	
	/*
	 * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(JTable, Object, boolean, boolean,
	 * 	int, int)
	 */
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean focused, int row, int column) {
		super.getTableCellRendererComponent(table,value,selected,focused,row,column);
		if (value instanceof ElementType) {
			ElementType setting = (ElementType) value;
			setIcon(setting.getIcon());
			setText(setting.getSummary());
		}
		
		return this;
	}
}

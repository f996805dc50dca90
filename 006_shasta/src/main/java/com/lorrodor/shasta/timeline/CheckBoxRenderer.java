/*
 * Renders a boolean table cell by reusing one icon checkbox, setting its checked state and the
 * matching tooltip each time JTable asks for a cell.
 */
package com.lorrodor.shasta.timeline;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

class CheckBoxRenderer extends CheckBoxEditorBase implements TableCellRenderer
{
	private String unselectedTooltip;
	private String selectedTooltip;
	
	public CheckBoxRenderer(Icon unselectedIcon, Icon selectedIcon)
	{
		this(unselectedIcon, selectedIcon, null, null);
	}
	
	public CheckBoxRenderer(Icon unselectedIcon, Icon selectedIcon, String unselectedTooltip, String selectedTooltip)
	{
		super(unselectedIcon, selectedIcon);
		this.unselectedTooltip = unselectedTooltip;
		this.selectedTooltip = selectedTooltip;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
	{
		// The value must be a non-null Boolean: null fails unboxing with a NullPointerException,
		// and any other type fails the cast.
		boolean checked = (Boolean)value;
		setSelected(checked);
		
		setToolTipText(checked ? selectedTooltip : unselectedTooltip);
		return this;
	}
}

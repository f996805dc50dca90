package com.lorrodor.shasta.selectionpanel;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Shows a boolean table cell as an icon check box: one icon (and tooltip) when
 * the value is false, the other when it is true.
 */
class IconToggleRenderer extends JCheckBox implements TableCellRenderer
{
	private final String unselectedTooltip;
	private final String selectedTooltip;

	public IconToggleRenderer(Icon unselectedIcon, Icon selectedIcon, String unselectedTooltip, String selectedTooltip)
	{
		IconToggleEditor.setUp(this, unselectedIcon, selectedIcon);
		this.unselectedTooltip = unselectedTooltip;
		this.selectedTooltip = selectedTooltip;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
	{
		boolean checked = (Boolean) value;
		setSelected(checked);
		setToolTipText(checked ? selectedTooltip : unselectedTooltip);
		return this;
	}
}

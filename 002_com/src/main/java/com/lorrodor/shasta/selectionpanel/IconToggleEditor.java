package com.lorrodor.shasta.selectionpanel;

import java.util.EventObject;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.Icon;
import javax.swing.JCheckBox;

/**
 * Edits a boolean table cell with an icon check box (the icons of its
 * IconToggleRenderer); a click toggles the value without selecting the row.
 */
class IconToggleEditor extends DefaultCellEditor
{
	public IconToggleEditor(Icon unselectedIcon, Icon selectedIcon)
	{
		super(setUp(new JCheckBox(), unselectedIcon, selectedIcon));
	}

	/** Gives the check box its two icons and the cell padding. */
	static JCheckBox setUp(JCheckBox box, Icon unselectedIcon, Icon selectedIcon)
	{
		box.setIcon(unselectedIcon);
		box.setSelectedIcon(selectedIcon);
		box.setBorder(BorderFactory.createEmptyBorder(2, 5, 2, 5));
		return box;
	}

	@Override
	public boolean shouldSelectCell(EventObject anEvent)
	{
		return false;
	}
}

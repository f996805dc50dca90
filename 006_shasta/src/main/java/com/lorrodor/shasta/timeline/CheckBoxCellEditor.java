/*
 * Boolean cell editor that uses the icon checkbox from CheckBoxEditorBase; shouldSelectCell
 * returns false, so clicking to edit never moves the row selection.
 */
package com.lorrodor.shasta.timeline;

import java.util.EventObject;

import javax.swing.DefaultCellEditor;
import javax.swing.Icon;

class CheckBoxCellEditor extends DefaultCellEditor
{
	public CheckBoxCellEditor(Icon uncheckedIcon, Icon checkedIcon)
	{
		super(new CheckBoxEditorBase(uncheckedIcon, checkedIcon));
	}
	
	@Override
	public boolean shouldSelectCell(EventObject anEvent)
	{
		return false;
	}
}

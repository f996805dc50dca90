package com.lorrodor.shasta.menu;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.ui2.ToolbarButton;

import java.awt.event.ActionEvent;

import javax.swing.JMenuItem;

/**
 * A format toggle of an editor of its own (the rich text dialog): a check menu item and a
 * selectable tool item whose state the subclass reads and writes through isChecked/setChecked,
 * as the main window's text format actions (menu.ToggleAction, DeleteItemMenuAction) do on
 * the selected text box. It shows the name, tooltip and icons of the main window action of
 * the same format, given to the constructor.
 */
public abstract class AbstractOption extends BaseAction
{
	protected AbstractOption(BaseAction look)
	{
		super();
		if (look != null)
		{
			setName(look.getName4());
			setShortDescription(look.getShortDescription());
			setSmallIcon(look.getSmallIcon());
			setDisabledIcon(look.getDisabledIcon());
			setSelectedIcon(look.getSelectedIcon());
			setAccelerator(look.getAccelerator());
		}
	}

	/** @return whether the format is on at the editor's caret */
	protected abstract boolean isChecked();

	/** Turns the format on or off for the editor's selection. */
	protected abstract void setChecked(boolean checked);

	public void actionPerformed(ActionEvent e)
	{
		logExecution();
		setChecked(!isChecked());
		setSelected(isChecked());
	}

	@Override
	public boolean isSelectedByDefault()
	{
		return isChecked();
	}

	@Override
	public JMenuItem createMenuItem()
	{
		return createCheckBoxMenuItem();
	}

	@Override
	public ToolbarButton createToolItem()
	{
		return createSelectableItem();
	}
}

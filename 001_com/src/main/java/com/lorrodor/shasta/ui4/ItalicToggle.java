package com.lorrodor.shasta.ui4;

import com.lorrodor.shasta.menu.ToggleAction;

/**
 * The rich text dialog's italic toggle: the main window's italic action (menu.ToggleAction)
 * acting on the dialog's editor instead of the selected text box (as ToggleAdapter for bold).
 */
final class ItalicToggle extends ToggleAction
{
	final RichTextDialog owner;

	ItalicToggle(RichTextDialog owner)
	{
		super();
		this.owner = owner;
	}

	@Override
	protected boolean isChecked()
	{
		return owner.isItalic();
	}

	@Override
	protected void setChecked(boolean state)
	{
		owner.setItalic(state);
	}
}

package com.lorrodor.shasta.ui4;

import com.lorrodor.shasta.actions3.ActivateItemAction;
import com.lorrodor.shasta.menu.AbstractOption;

/**
 * The rich text dialog's left alignment, with the look of the main window's left alignment
 * action (as DelegatingAction for centre and OwnerBridge for right).
 */
final class LeftAlignToggle extends AbstractOption
{
	final RichTextDialog owner;

	LeftAlignToggle(RichTextDialog owner)
	{
		super(ActivateItemAction.instance);
		this.owner = owner;
	}

	@Override
	protected boolean isChecked()
	{
		return owner.isLeftAligned();
	}

	@Override
	protected void setChecked(boolean checked)
	{
		owner.setLeftAligned();
	}
}

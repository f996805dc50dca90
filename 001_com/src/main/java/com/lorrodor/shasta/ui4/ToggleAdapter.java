package com.lorrodor.shasta.ui4;

import com.lorrodor.shasta.controller.toggle.ToggleAction;

/**
 * Adapter connecting the bold toggle
 * to the owning dialog
 */
final class ToggleAdapter extends ToggleAction
{
	/**
	 * @return true if we have checked bit
	 */
	@Override
	protected boolean isSelected()
	{
		return owner.isBold();
	};
	
	
	/**
	 * sets checked state
	 * @param state state
	 */
	@Override
	protected void setSelected(boolean state)
	{
		owner.setBold(state);
	};
	
	
	ToggleAdapter(RichTextDialog owner)
	{
		super();
		
		this.owner = owner;
	}
	
	
	final RichTextDialog owner;
}

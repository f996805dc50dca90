package com.lorrodor.shasta.ui4;

import com.lorrodor.shasta.actions3.ToggleVisibilityAction2;
import com.lorrodor.shasta.menu.AbstractOption;

/**
 * Adapter connecting the bold toggle
 * to the owning dialog
 */
final class ToggleAdapter extends AbstractOption
{
	/**
	 * @return true if we have checked bit
	 */
	@Override
	protected boolean isChecked()
	{
		return owner.isBold();
	};
	
	
	/**
	 * sets checked state
	 * @param state state
	 */
	@Override
	protected void setChecked(boolean state)
	{
		owner.setBold(state);
	};
	
	
	ToggleAdapter(RichTextDialog owner)
	{
		super(ToggleVisibilityAction2.instance);
		
		this.owner = owner;
	}
	
	
	final RichTextDialog owner;
}

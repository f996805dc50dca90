package com.lorrodor.shasta.ui4;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class SelectionListener2 implements ItemListener {
	
	public void itemStateChanged(ItemEvent event)
	{
		// make sure it is a select event and not deselect
		if (event.getStateChange() != ItemEvent.SELECTED)
		{
			return;
		}
		
		if (ItemOwner.isUpdating(owner))
		{
			// skip setting values if we are in the middle of update
			return;
		}
		
		// TODO push this into owner in some callback way
		// get selected object
		String fontName = ItemOwner.getFontBox(owner).getSelectedFamily();
		
		// activate it to all selected elements
		TextFieldDelegate table = (TextFieldDelegate)RichTextDialog.getBoldAction(owner.textDialog);
		table.setFontName(fontName);
	}
	
	
	SelectionListener2(ItemOwner owner) {
		this.owner = owner;
	}

	final ItemOwner owner;
}

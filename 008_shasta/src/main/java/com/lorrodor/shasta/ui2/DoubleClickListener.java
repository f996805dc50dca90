package com.lorrodor.shasta.ui2;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

//===================================================================
// double-click listener for the list in left panel

class DoubleClickListener extends MouseAdapter
{
	// UI object

	final ItemPickerDialog2 owner;
	
	//---------------
	//  c'tor
	//---------------
	
	DoubleClickListener(ItemPickerDialog2 e)
	{
		owner = e;
	}

	/** mouse clicking method */
	@Override
	public void mouseClicked(MouseEvent e)
	{
		if (e.getClickCount() > 1)
			owner.acceptSelection();
	}
}

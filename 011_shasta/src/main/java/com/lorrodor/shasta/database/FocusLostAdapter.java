/*
 * A focus listener that, whenever its component loses focus, hands the owning PageRangeDialog to
 * that class's static clampRange method. The range is therefore adjusted each time the user leaves
 * the field.
 */
package com.lorrodor.shasta.database;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class FocusLostAdapter extends FocusAdapter

{
	final PageRangeDialog owner;

//----------------------------------------------------------------------------------

	FocusLostAdapter(PageRangeDialog owner)

	{
		super();
		this.owner = owner;
	}

//----------------------------------------------------------------------------------

	@Override
	public void focusLost(FocusEvent e)

	{
		PageRangeDialog.clampRange(owner);
	}

}

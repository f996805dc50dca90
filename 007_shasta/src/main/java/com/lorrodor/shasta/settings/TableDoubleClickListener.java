/*
 * Confirms the owning chooser's current row on a double-click by calling
 * ItemChooserDialog.confirmFrom. A quick third click reports a count of 3 and confirms again.
 */
package com.lorrodor.shasta.settings;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class TableDoubleClickListener extends MouseAdapter 
{
	final ItemChooserDialog owner;
	TableDoubleClickListener(ItemChooserDialog owner) {
		this.owner = owner;
	}
	@Override
	public void mouseClicked(MouseEvent event)
	{
        if(event.getClickCount() > 1) ItemChooserDialog.confirmFrom(owner);
    }
}

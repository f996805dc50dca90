/*
 * Focus listener that, whenever the component it listens to loses focus, asks its
 * PrintOptionsDialog to clamp the range fields through the static clampRangeFields().
 */
package com.lorrodor.shasta.database;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class RefreshFocusListener extends FocusAdapter
{
	// Instance fields

	final PrintOptionsDialog owner;

	// Constructors

	RefreshFocusListener(PrintOptionsDialog owner)
	{
		this.owner = owner;
	}
	
	// Public methods

	public void focusLost(FocusEvent e)
	{
		PrintOptionsDialog.clampRangeFields(owner);
	}
}

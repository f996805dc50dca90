/*
 * Focus listener that, when its component loses focus, parses the dialog's hex field into a Color
 * and applies it to the dialog with setColor().
 */
package com.lorrodor.shasta.database;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class ValueFocusListener extends FocusAdapter
{
	// Instance fields

    final ColorChooserDialog owner;

	// Constructors

	ValueFocusListener(ColorChooserDialog owner)
	{
		super();
        this.owner = owner;
	}

	// Public methods

	public void focusLost(FocusEvent e)
    {
	    owner.setColor(ColorChooserDialog.getHexField(owner).getColor());
    }
}

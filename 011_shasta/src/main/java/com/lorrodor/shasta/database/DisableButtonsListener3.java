/*
 * Action listener that disables both the "to" and "from" page range fields of its PageRangeDialog,
 * reaching them through the dialog's static accessors.
 */
package com.lorrodor.shasta.database;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DisableButtonsListener3 implements ActionListener
{
	// Instance fields

    final PageRangeDialog owner;

	// Constructors

	DisableButtonsListener3(PageRangeDialog owner)
	{
		super();
        this.owner = owner;
	}

	// Public methods

	public void actionPerformed(ActionEvent e)
    {
		PageRangeDialog.getToField(owner).setEnabled(false);
		PageRangeDialog.getFromField(owner).setEnabled(false);
	}
}

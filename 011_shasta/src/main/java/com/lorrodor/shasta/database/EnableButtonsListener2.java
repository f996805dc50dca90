/*
 * Action listener that re-enables both page range fields of its PageRangeDialog; it is the
 * counterpart of the disabling listener.
 */
package com.lorrodor.shasta.database;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EnableButtonsListener2 implements ActionListener
{
	// Instance fields

    final PageRangeDialog owner;

	// Constructors

	EnableButtonsListener2(PageRangeDialog owner)
	{
		super();
        this.owner = owner;
	}

	// Public methods

	public void actionPerformed(ActionEvent e)
    {
		PageRangeDialog.getToField(owner).setEnabled(true);
		PageRangeDialog.getFromField(owner).setEnabled(true);
	}
}

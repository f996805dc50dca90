/*
 * Action listener that disables both the range-from and range-to fields of its PrintOptionsDialog
 * whenever an action fires, reaching them through the dialog's static accessors.
 */
package com.lorrodor.shasta.database;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DisableButtonsListener2
	implements ActionListener
{
	final PrintOptionsDialog owner;

	DisableButtonsListener2(PrintOptionsDialog owner)
	{
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e)
	{
		PrintOptionsDialog.getRangeToField(owner).setEnabled(false);
		PrintOptionsDialog.getRangeFromField(owner).setEnabled(false);
	}

	
}

package com.lorrodor.shasta.ui3;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Enables the owner's from and to fields when the range radio button is chosen;
 * the counterpart of DisableButtonsListener5.
 */
class RangeModeListener implements ActionListener
{
	final SelectionDialog owner;

	RangeModeListener(SelectionDialog dialog)
	{
		owner = dialog;
	}

	public void actionPerformed(ActionEvent e)
	{
		SelectionDialog.getToField(owner).setEnabled(true);
		SelectionDialog.getFromField(owner).setEnabled(true);
	}
}

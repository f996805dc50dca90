/*
 * On any action, disables the owner dialog's to and from fields; nothing here enables them again.
 */
package com.lorrodor.shasta.ui3;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DisableButtonsListener5 implements ActionListener
{
	final SelectionDialog owner;

	DisableButtonsListener5(SelectionDialog dialog)
	{
		owner = dialog;
	}

	public void actionPerformed(ActionEvent e)
	{
		SelectionDialog.getToField(owner).setEnabled(false);
		SelectionDialog.getFromField(owner).setEnabled(false);
	}
}

/*
 * Action listener that, whenever its action fires, disables the to and from fields of its
 * PrintOptionsDialog, reaching them through that dialog's static accessors.
 */
package com.lorrodor.shasta.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DisableButtonsListener implements ActionListener
{
	final PrintOptionsDialog dialog;

	DisableButtonsListener( PrintOptionsDialog dialog )
	{
		this.dialog = dialog;
	}

	public void actionPerformed( ActionEvent                  ae )
	{
		PrintOptionsDialog.getToField( dialog ).setEnabled( false );
		PrintOptionsDialog.getFromField( dialog ).setEnabled( false );
	}
}

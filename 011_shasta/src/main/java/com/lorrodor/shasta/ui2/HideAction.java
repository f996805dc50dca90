/*
 * Action listener that hides the DismissibleWindow it was built with whenever it fires.
 */
package com.lorrodor.shasta.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class HideAction implements ActionListener
{
	final DismissibleWindow dialog;
	
	HideAction( DismissibleWindow dialog )
	{
		this.dialog = dialog;
	}
	
	public void actionPerformed( ActionEvent e )
	{
		dialog.hide();
	}
}

/*
 * An ActionListener that, each time it fires, disables the from and to fields of its
 * SimplePageRangeDialog through that dialog's static accessors. Nothing in this class enables them
 * again.
 */
package com.lorrodor.shasta.database;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DisableButtonsAction implements ActionListener

{
	final SimplePageRangeDialog owner;

//----------------------------------------------------------------------------------

	DisableButtonsAction(SimplePageRangeDialog owner)

	{
		super();
		this.owner = owner;
	}

//----------------------------------------------------------------------------------

	public void actionPerformed(ActionEvent e)

	{    
		SimplePageRangeDialog.getToField(owner).setEnabled(false);
		SimplePageRangeDialog.getFromField(owner).setEnabled(false);
	}

}

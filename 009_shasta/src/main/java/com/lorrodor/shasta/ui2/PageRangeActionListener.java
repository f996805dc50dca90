package com.lorrodor.shasta.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Enables the range fields of a {@link PrintOptionsDialog} when its page
 * range radio button is chosen (the other radio buttons disable them).
 */
class PageRangeActionListener implements ActionListener
{
	final PrintOptionsDialog dialog;

	PageRangeActionListener( PrintOptionsDialog dialog )
	{
		this.dialog = dialog;
	}

	public void actionPerformed( ActionEvent ae )
	{
		PrintOptionsDialog.getToField( dialog ).setEnabled( true );
		PrintOptionsDialog.getFromField( dialog ).setEnabled( true );
	}
}

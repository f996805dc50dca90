package com.lorrodor.shasta.ui2;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Gives the page range field of a {@link PrintOptionsDialog} the focus when
 * the dialog is shown (as FocusOnShowListener does for PrintOptionsDialog2).
 */
class DialogSizeListener extends ComponentAdapter
{
	final PrintOptionsDialog dialog;

	DialogSizeListener( PrintOptionsDialog dialog )
	{
		this.dialog = dialog;
	}

	@Override
	public void componentShown( ComponentEvent e )
	{
		PrintOptionsDialog.getPageRangeField( dialog ).requestFocus();
	}
}

/*
 * Component listener that, every time the watched component is shown, requests keyboard focus for
 * the first check box of its PrintOptionsDialog2.
 */
package com.lorrodor.shasta.ui2;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class FocusOnShowListener extends ComponentAdapter
{
	final PrintOptionsDialog2 panel;
	
	FocusOnShowListener( PrintOptionsDialog2 panel )
	{
		this.panel = panel;
	}
	
	@Override
	public void componentShown( ComponentEvent  						e )
	{
		PrintOptionsDialog2.firstCheckBoxOf( panel ).requestFocus();
	}
}

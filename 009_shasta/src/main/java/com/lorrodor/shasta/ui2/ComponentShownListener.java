package com.lorrodor.shasta.ui2;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Gives the first choice of a {@link PageSelectionDialog} (the current page radio
 * button) the focus when the dialog is shown, as FocusOnShowListener does for
 * PrintOptionsDialog2 and DialogSizeListener for PrintOptionsDialog.
 */
class ComponentShownListener extends ComponentAdapter
{
	final PageSelectionDialog owner;

	ComponentShownListener( PageSelectionDialog owner )
	{
		this.owner = owner;
	}

	@Override
	public void componentShown( ComponentEvent e )
	{
		PageSelectionDialog.currentRadioOf( owner ).requestFocus();
	}
}

package com.lorrodor.shasta.ui2;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JPanel;

import com.lorrodor.yodeler.component.QCardLayout;

/**
 * Shows the quality card of a {@link PrintOptionsDialog} while the default
 * paper is chosen, and its blank card (the first one) for the other papers.
 */
class PaperComboListener implements ItemListener
{
	final PrintOptionsDialog dialog;

	PaperComboListener( PrintOptionsDialog dialog )
	{
		this.dialog = dialog;
	}

	public void itemStateChanged( ItemEvent e )
	{
		if ( e.getStateChange() != ItemEvent.SELECTED )
			return;
		QCardLayout layout = PrintOptionsDialog.getCardLayout( dialog );
		JPanel panel = PrintOptionsDialog.getCardPanel( dialog );
		// the combo is filled before the cards are built
		if ( layout == null || panel == null )
			return;
		String paper = PrintOptionsDialog.getDefaultPaperLabel();
		if ( paper.equals( e.getItem() ) )
			layout.show( panel, paper );
		else
			layout.show( panel, layout.getNameAt( 0 ) );
	}
}

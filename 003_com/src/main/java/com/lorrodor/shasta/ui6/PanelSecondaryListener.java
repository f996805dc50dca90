/*
 * Handles the next button of ActionPanel. It cancels the panel's OptionsDialog2, reached through
 * ActionPanel.getModel, then passes the same event on to Actions.optionsAction.
 */
package com.lorrodor.shasta.ui6;

import com.lorrodor.shasta.action.common.Actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PanelSecondaryListener implements ActionListener
{
	// Members
	final ActionPanel owner;

	// -- Constructor --
	
	PanelSecondaryListener(ActionPanel owner)
	{
		this.owner = owner;
	}

	// -- Core --
	
	@Override
	public void actionPerformed(ActionEvent e)
	{
		// The dialog is cancelled first, so the options action runs after the dialog has been told
		// to close.
		ActionPanel.getModel(owner).cancel();
		Actions.optionsAction.actionPerformed(e);
	}
}

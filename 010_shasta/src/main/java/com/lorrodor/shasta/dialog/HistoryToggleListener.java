package com.lorrodor.shasta.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Shows (and reloads) the start panel's history when its button is pressed.
 */
class HistoryToggleListener implements ActionListener
{
	private final StartPanel owner;

	HistoryToggleListener(StartPanel owner)
	{
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e)
	{
		StartPanel.showHistoryOf(owner);
	}
}

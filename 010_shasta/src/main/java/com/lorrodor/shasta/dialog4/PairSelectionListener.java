package com.lorrodor.shasta.dialog4;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Refreshes the buttons of a {@link PairListPanel} when its row selection
 * changes.
 */
final class PairSelectionListener implements ListSelectionListener
{
	final PairListPanel owner;

	PairSelectionListener(PairListPanel owner)
	{
		this.owner = owner;
	}

	public void valueChanged(ListSelectionEvent event)
	{
		PairListPanel.refreshButtonsOf(owner);
	}
}

package com.lorrodor.shasta.dialog4;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Updates the buttons of a {@link DataPanel} when its table selection changes.
 */
final class ItemSelectionListener implements ListSelectionListener
	{
	final DataPanel owner;

	ItemSelectionListener(DataPanel owner)
		{
		this.owner = owner;
		}

	@Override
	public void valueChanged(ListSelectionEvent event)
		{
		owner.updateButtons();
		}
	}

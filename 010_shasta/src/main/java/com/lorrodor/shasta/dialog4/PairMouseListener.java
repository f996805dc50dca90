package com.lorrodor.shasta.dialog4;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * A click beside the rows of a {@link PairListPanel} ends the cell editing;
 * a double click adds a row.
 */
final class PairMouseListener extends MouseAdapter
{
	final PairListPanel owner;

	PairMouseListener(PairListPanel owner)
	{
		this.owner = owner;
	}

	@Override
	public void mouseClicked(MouseEvent event)
	{
		if (PairListPanel.tableOf(owner).isEditing())
		{
			PairListPanel.stopEditingOf(owner);
		}
		else if (event.getClickCount() > 1)
		{
			PairListPanel.insertRowOf(owner);
		}
	}
}

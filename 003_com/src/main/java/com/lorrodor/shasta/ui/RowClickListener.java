package com.lorrodor.shasta.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Confirms the row of a {@link SelectionDialog} that is double-clicked.
 */
class RowClickListener extends MouseAdapter
{
	final SelectionDialog owner;

	RowClickListener(SelectionDialog owner) {
		this.owner = owner;
	}

	@Override
	public void mouseClicked(MouseEvent event)
	{
		if (event.getClickCount() > 1) SelectionDialog.onConfirm(owner);
	}
}

package com.lorrodor.shasta.dialog4;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Opens the editor of a {@link DataPanel} for the selected row on a double
 * click in its table.
 */
final class TableMouseListener extends MouseAdapter
	{
	final DataPanel owner;

	TableMouseListener(DataPanel owner)
		{
		this.owner = owner;
		}

	@Override
	public void mouseClicked(MouseEvent event)
		{
		if (event.getClickCount() == 2)
			DataPanel.editItemOf(owner);
		}
	}

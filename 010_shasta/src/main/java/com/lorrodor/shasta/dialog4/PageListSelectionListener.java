package com.lorrodor.shasta.dialog4;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Keeps the preview of a {@link ProjectImportDialog} in step with the pages selected in its list.
 */
final class PageListSelectionListener implements ListSelectionListener
{
	final ProjectImportDialog owner;

	PageListSelectionListener(ProjectImportDialog owner)
	{
		this.owner = owner;
	}

	@Override
	public void valueChanged(ListSelectionEvent event)
	{
		if (event.getValueIsAdjusting())
			return;
		owner.updatePreview();
	}
}

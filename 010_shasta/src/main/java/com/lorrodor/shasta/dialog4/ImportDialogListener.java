package com.lorrodor.shasta.dialog4;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Puts the focus on the path field when a {@link ProjectImportDialog} is shown.
 */
final class ImportDialogListener extends ComponentAdapter
{
	final ProjectImportDialog owner;

	ImportDialogListener(ProjectImportDialog owner)
	{
		this.owner = owner;
	}

	@Override
	public void componentShown(ComponentEvent event)
	{
		ProjectImportDialog.getPathField(owner).requestFocus();
	}
}

package com.lorrodor.shasta.dialog4;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Opens the file chooser of a {@link ProjectImportDialog}.
 */
final class BrowseButtonListener implements ActionListener
{
	final ProjectImportDialog owner;

	BrowseButtonListener(ProjectImportDialog owner)
	{
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent event)
	{
		ProjectImportDialog.chooseFileFrom(owner);
	}
}

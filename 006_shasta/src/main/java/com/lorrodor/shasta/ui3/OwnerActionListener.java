/*
 * Sends every action event to FileImportDialog.chooseFileOf with the stored dialog. The event's
 * contents are not used.
 */
package com.lorrodor.shasta.ui3;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OwnerActionListener 
	implements ActionListener
{

    final FileImportDialog owner;

    OwnerActionListener(FileImportDialog ownerdialog)
    {
	owner = ownerdialog;
    }

    @Override
    public void actionPerformed(ActionEvent actionevent)
    {
	FileImportDialog.chooseFileOf(owner);
    }
}

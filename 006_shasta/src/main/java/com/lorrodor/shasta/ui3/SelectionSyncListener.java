/*
 * Keeps the import dialog's preview in step with the file list. When a selection settles, it
 * copies the flags of the lead-selected list item to the preview and repaints it.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.model.ControlFlags;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class SelectionSyncListener
    implements ListSelectionListener
{

    final FileImportDialog owner;

    SelectionSyncListener(FileImportDialog ownerdialog)
    {
	owner = ownerdialog;
    }

    @Override
    public void valueChanged(ListSelectionEvent listselectionevent)
    {
	// Events that are still changing are skipped, so the preview updates once per finished
	// selection.
	if(listselectionevent.getValueIsAdjusting())
	    return;
	int i = FileImportDialog.getFileList(owner)
	    .getSelectionModel().getLeadSelectionIndex();
	ListItem listitem = (ListItem)FileImportDialog.getFileList(owner)
	    .getModel().getElementAt(i);
	// A null list entry leaves the preview as it is.
	if(listitem != null)
	{
	    ControlFlags controlflags = listitem.getFlags();
	    FileImportDialog.getPreview(owner).setFlags(controlflags);
	    FileImportDialog.getPreview(owner).repaint();
	}
    }
}

/*
 * Forwards each selection change in the list to RecordListPanel.refreshToolbar for the owner
 * panel, so toolbar state follows the current selection.
 */
package com.lorrodor.shasta.ui3;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class FileListSelectionListener implements ListSelectionListener
{
    final RecordListPanel owner;

    FileListSelectionListener(RecordListPanel owner)
    {
        this.owner = owner;
    }

    public void valueChanged(ListSelectionEvent event)
    {
        RecordListPanel.refreshToolbar(owner);
    }
}

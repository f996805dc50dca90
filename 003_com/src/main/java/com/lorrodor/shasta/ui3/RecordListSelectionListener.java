/*
 * Listens to a record list's selection and shows the single selected row in the owning
 * RecordListPanel, clearing the display when nothing or several rows are selected. It works on the
 * panel only through RecordListPanel's static helpers.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.diagram.ItemViewlet;

import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class RecordListSelectionListener implements ListSelectionListener {
    final RecordListPanel owner;

    RecordListSelectionListener(RecordListPanel owner) {
        this.owner = owner;
    }

    @Override
    public void valueChanged(ListSelectionEvent e) {
        final boolean fallThrough = (LoggerFactory.stopFlag != 0);
        // Intermediate events while the selection is still changing are skipped; only the settled
        // selection is handled.
        if (e.getValueIsAdjusting()) return;
        final ListSelectionModel lsm = (ListSelectionModel) e.getSource();
        if (lsm.isSelectionEmpty()) {
            RecordListPanel.displayRecord(owner, null);
            if (!fallThrough) return;
        }
        final int firstIndex = lsm.getMinSelectionIndex();
        final int lastIndex = lsm.getMaxSelectionIndex();
        if ((firstIndex == -1) || (lastIndex == -1)) return;
        // Exactly one row is selected, so its item from the panel's table model is displayed.
        if (firstIndex == lastIndex) {
            final ItemViewlet item =
                    RecordListPanel.getTableModel(owner).getItemAt(firstIndex);
            RecordListPanel.displayRecord(owner, item);
            if (!fallThrough) return;
        }
        // Reached when several rows are selected, and also after the branches above when stopFlag
        // is nonzero.
        RecordListPanel.displayRecord(owner, null);
    }
}

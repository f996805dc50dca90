/*
 * Forwards list selection changes to its ImageListPanel owner once a change is final rather than
 * still adjusting. A single selected index shows that model entry through
 * ImageListPanel.showItemFor, while an empty or multiple selection shows null.
 */
package com.lorrodor.shasta.panel;

import com.lorrodor.shasta.util.ImageEntry;

import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class SelectionListener implements ListSelectionListener {

    /** Owning list */
    final ImageListPanel owner;

    /**
     * Constructor.
     * @param owner the ImageListPanel owner.
     */
    SelectionListener(ImageListPanel owner) {
        this.owner = owner;
    }

    /** 
     * Handle selection event.
     * @param le the event.
     */
    public void valueChanged(ListSelectionEvent le) {
        //  Ignore extra messages.
        if (le.getValueIsAdjusting()) {
            return;
        }

        // The event source must be a ListSelectionModel, or this cast throws.
        ListSelectionModel lsm = (ListSelectionModel)le.getSource();
        if (lsm.isSelectionEmpty()) {
            ImageListPanel.showItemFor(owner, null);
        } else {

            // Find out which indexes are selected.
            int minIndex = lsm.getMinSelectionIndex();
            int maxIndex = lsm.getMaxSelectionIndex();
            // A -1 index means there is no selection, so the event is dropped without updating the
            // owner.
            if (minIndex == -1 || maxIndex == -1) return;

            if (minIndex == maxIndex) {
                ImageEntry entry = ImageListPanel.getModel(owner).getEntry(minIndex);
                ImageListPanel.showItemFor(owner, entry);
            } else {
                ImageListPanel.showItemFor(owner, null);
            }
        }
    }
}

package com.lorrodor.shasta.panel;

import com.lorrodor.shasta.util.ImageEntry;

import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Shows the selected image entry of an {@link ImageListPanel} (the 010 panel.SelectionListener,
 * left out under that name because 002 ResolutionComboPanel's panel.SelectionListener is built).
 */
class ImageListSelectionListener implements ListSelectionListener {

    /** Owning list */
    final ImageListPanel owner;

    /**
     * Constructor.
     * @param owner the ImageListPanel owner.
     */
    ImageListSelectionListener(ImageListPanel owner) {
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

        ListSelectionModel lsm = (ListSelectionModel)le.getSource();
        if (lsm.isSelectionEmpty()) {
            ImageListPanel.showItemFor(owner, null);
        } else {

            // Find out which indexes are selected.
            int minIndex = lsm.getMinSelectionIndex();
            int maxIndex = lsm.getMaxSelectionIndex();
            if (minIndex == -1 || maxIndex == -1) return;

            if (minIndex == maxIndex) {
                ImageEntry entry = ImageListPanel.getModel(owner).getRow(minIndex);
                ImageListPanel.showItemFor(owner, entry);
            } else {
                ImageListPanel.showItemFor(owner, null);
            }
        }
    }
}

/*
 * Drives an ImageBrowserPanel's preview from a list selection model. Once a selection change has
 * settled, exactly one selected row is looked up in the owner's model and passed to showItem. An
 * empty selection or a selection spanning several rows calls showItem with null instead.
 */
package com.lorrodor.shasta.panel;

import com.lorrodor.shasta.util.ImageEntry;

import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class ItemPreviewListener implements ListSelectionListener
{
    /**
     * Panel whose preview is updated; its model supplies the row for a selected index.
     */
    final ImageBrowserPanel owner;

    ItemPreviewListener(ImageBrowserPanel aOwner) {
        owner = aOwner;
    }


    @Override
    public void valueChanged(final ListSelectionEvent event) {
        ListSelectionModel lsm;
        int min;
        int max;

        // Events fired while the selection is still being adjusted are ignored, so the preview
        // changes once per finished change.
        if (event.getValueIsAdjusting()) {
            return;
        }

        lsm = (ListSelectionModel) event.getSource();

        if (lsm.isSelectionEmpty()) {
            // Hide the preview.
            owner.showItem(null);
            return;
        }

        min = lsm.getMinSelectionIndex();
        max = lsm.getMaxSelectionIndex();

        if (min == -1 || max == -1) {
            return;
        }

        // Only a single selected item is previewed.
        if (min == max) {
            ImageEntry item = ImageBrowserPanel.getModel(owner).getRow(min);
            owner.showItem(item);
            return;
        }

        owner.showItem(null);
    }

}

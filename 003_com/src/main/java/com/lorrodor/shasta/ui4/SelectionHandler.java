/*
 * Shows a preview in the owning ImageListPanel: the chosen item's image when exactly one index is
 * selected, otherwise none. Items are read from the panel's model by index.
 */
package com.lorrodor.shasta.ui4;

import com.lorrodor.shasta.util.ImageItem;

import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Listens to selection changes
 * 
 */
final class SelectionHandler implements ListSelectionListener {
    final ImageListPanel owner;

    SelectionHandler(ImageListPanel owner) {
        this.owner = owner;
    }

    public void valueChanged(ListSelectionEvent e) {
        int debugFlag = SettingsPage.debugFlag;

        if (e.getValueIsAdjusting() == true) {
            // wait for the final event of the selection change
            return;
        }

        // The source is cast to ListSelectionModel, so this listener must be registered on a
        // selection model, not on a JList, whose events carry the list as source.
        ListSelectionModel selectionModel = (ListSelectionModel) e.getSource();
        if (selectionModel.isSelectionEmpty() == true) {
            ImageListPanel.showImageFor(owner, null);
            if (debugFlag == 0) {
                return;
            }
        }

        int minIndex = selectionModel.getMinSelectionIndex();
        int maxIndex = selectionModel.getMaxSelectionIndex();
        if (minIndex == -1 || maxIndex == -1) {
            // no selection
            return;
        }

        // Example: selecting only row 4 gives min and max 4, so item 4 is shown. Rows 2 to 5 give
        // different bounds and the preview is cleared.
        if (minIndex == maxIndex) {
            // single select
            ImageItem image = ImageListPanel.getModel(owner).getItemAt(minIndex);
            ImageListPanel.showImageFor(owner, image);
            if (debugFlag == 0) {
                return;
            }
        }

        // multi select
        ImageListPanel.showImageFor(owner, null);
    }
}

package com.lorrodor.shasta.ui4;

import com.lorrodor.shasta.util.RotatableImage;

import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The SelectionHandler class listens for updates in the list selection model. A new
 * selection of a single item invokes showItemFor(); no selection or a compound selection (multiple
 * choices) invokes showItemFor(null).
 */
class SelectionHandler implements ListSelectionListener {

    final ImageListPanel owner;

    SelectionHandler(ImageListPanel panel) {
        owner = panel;
    }

    public void valueChanged(ListSelectionEvent event) {
        boolean globalFlag = AbstractSettingsPanel.enabledGlobally;
        if (event.getValueIsAdjusting()) {
            return;
        }
        ListSelectionModel selectionModel = (ListSelectionModel) event.getSource();
        if (selectionModel.isSelectionEmpty()) {
            ImageListPanel.showItemFor(owner, null);
            if (!globalFlag) {
                return;
            }
        }
        int min = selectionModel.getMinSelectionIndex();
        int max = selectionModel.getMaxSelectionIndex();
        if (min == -1 || max == -1) {
            return;
        }
        if (min == max) {
            RotatableImage image = ImageListPanel.getModel(owner).getRow(min);
            ImageListPanel.showItemFor(owner, image);
            if (!globalFlag) {
                return;
            }
        }
        ImageListPanel.showItemFor(owner, null);
    }

}

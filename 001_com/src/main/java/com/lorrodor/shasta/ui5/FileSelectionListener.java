package com.lorrodor.shasta.ui5;

import java.io.File;

import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Change listener used to react to the selection of a file from the list.
 * <p>
 * When the selection changes, the preview of the selected file will be loaded
 * and shown on the screen.
 */
class FileSelectionListener implements ListSelectionListener {
    final ImportPanel importPanel;

    /**
     * Creates a new change listener for the file list.
     */
    FileSelectionListener(ImportPanel importPanel) {
        this.importPanel = importPanel;

    }

    /**
     * Loads the preview of the selected file, or removes the preview when no
     * single file is selected.
     */
    @Override
    public void valueChanged(ListSelectionEvent event) {
        boolean z = BasePanel.testMode;
        if (event.getValueIsAdjusting()) {
            return;
        }
        ListSelectionModel selectionModel = (ListSelectionModel) event.getSource();
        if (selectionModel.isSelectionEmpty()) {
            ImportPanel.loadPreviewOf(importPanel, null);
            if (!z)
                return;
        }
        int min = selectionModel.getMinSelectionIndex();
        int max = selectionModel.getMaxSelectionIndex();
        if (min == -1 || max == -1) {
            return;
        }
        if (min == max) {
            File file = ImportPanel.pageModelOf(importPanel).getFile(min);
            ImportPanel.loadPreviewOf(importPanel, file);
            if (!z)
                return;
        }


        // Remove preview.
        ImportPanel.loadPreviewOf(importPanel, null);
    }
}

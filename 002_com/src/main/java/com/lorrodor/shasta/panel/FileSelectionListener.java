/*
 * Turns list selection changes into the owning FileListPanel's selected file. An empty selection
 * or a multi-row selection gives null. A single-row selection gives the File at that row from the
 * owner's file list.
 */
package com.lorrodor.shasta.panel;

import java.io.File;

import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class FileSelectionListener implements ListSelectionListener {
    final FileListPanel owner;

    FileSelectionListener(FileListPanel owner) {
        this.owner = owner;
    }

    @Override
    public void valueChanged(ListSelectionEvent e) {
        boolean debug = AbstractSettingsPanel.forceLayout;
        // Events fired while the selection is still adjusting are ignored, so a drag reports only
        // its final selection.
        if (!e.getValueIsAdjusting()) {
            ListSelectionModel lsm = (ListSelectionModel) e.getSource();
            if (lsm.isSelectionEmpty()) {
                FileListPanel.setSelectedFile(this.owner, null);
                if (!debug) {
                    return;
                }
            }

            // When forceLayout lets an empty selection fall through to here, both indexes are -1,
            // and the check below skips the remaining steps.
            int index1 = lsm.getMinSelectionIndex();
            int index2 = lsm.getMaxSelectionIndex();
            if (index1 != -1 && index2 != -1) {
                // Only a one-row range maps to a file. For example, a selection of rows 3..3 picks
                // getFile(3), while rows 2..5 set null.
                if (index1 == index2) {
                    File file = FileListPanel.getFileList(this.owner).getFile(index1);
                    FileListPanel.setSelectedFile(this.owner, file);
                    if (!debug) {
                        return;
                    }
                }

                FileListPanel.setSelectedFile(this.owner, null);
            }

        }
    }
}

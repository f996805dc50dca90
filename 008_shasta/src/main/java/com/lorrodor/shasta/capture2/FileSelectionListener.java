/*
 * Turns list selection changes into the owning FileListPanel's selected file. When the shared
 * layout flag is zero, a single selected row sets that row's file from the panel's model, and an
 * empty or multi-row selection clears it to null.
 */
package com.lorrodor.shasta.capture2;

import java.io.File;

import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class FileSelectionListener implements ListSelectionListener {
	final FileListPanel owner;

	FileSelectionListener(FileListPanel panel) {
		owner = panel;
	}

	@Override
	public void valueChanged(ListSelectionEvent e) {
		int flag = AbstractCapturePanel.layoutFlag;
		// Events fired while the selection is still adjusting are ignored, so only the settled
		// selection is handled.
		if (e.getValueIsAdjusting()) {
			return;
		}
		// The source is cast to ListSelectionModel, so this listener has to be registered on a
		// selection model.
		ListSelectionModel model = (ListSelectionModel) e.getSource();
		if (model.isSelectionEmpty()) {
			FileListPanel.setSelectedFile(owner, null);
			if (flag == 0) {
				return;
			}
		}
		int minIndex = model.getMinSelectionIndex();
		int maxIndex = model.getMaxSelectionIndex();
		// Guards against a model that reports no selection bounds.
		if (minIndex == -1 || maxIndex == -1) {
			return;
		}
		// A single row has equal bounds; selecting row 3 gives 3 and 3, and the file at index 3 is
		// fetched from the panel's model.
		if (minIndex == maxIndex) {
			File file = FileListPanel.getModel(owner).getFileAt(minIndex);
			FileListPanel.setSelectedFile(owner, file);
			if (flag == 0) {
				return;
			}
		}
		FileListPanel.setSelectedFile(owner, null);
	}

}

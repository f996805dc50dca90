/*
 * Runnable that looks up the document manager's current document and, only when it exists and is a
 * Document2, passes it to the main window's projectOpened.
 */
package com.lorrodor.shasta.main;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.view.Document2;

class ActiveDocumentOpenTask implements Runnable {
	final MainWindow manager;

	ActiveDocumentOpenTask(MainWindow manager) {
		this.manager = manager;
	}

	@Override
	public void run() {
		DocumentItem document = DocumentManager.getInstance().getDocument();
		if (document != null) {
			if (document instanceof Document2) {
				manager.projectOpened((Document2) document);
			}
		}
	}
};

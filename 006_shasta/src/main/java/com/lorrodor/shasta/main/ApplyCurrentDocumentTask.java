/*
 * Runnable that reads the document manager's current document and, when it is a Document2, passes
 * it to the owning MainWindow's projectOpened; it does nothing when there is no document or it is
 * another type.
 */
package com.lorrodor.shasta.main;

import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.view.Document2;

class ApplyCurrentDocumentTask implements Runnable {
	
	final MainWindow owner;

	ApplyCurrentDocumentTask(MainWindow controller) {
		this.owner = controller;
	}
	
	@Override
	public void run() {
		DocumentManager mgr = DocumentManager.getInstance();
		DocumentItem currentDoc = mgr.getDocument();
		if (currentDoc != null 
				&& currentDoc instanceof Document2) {
			owner.projectOpened((Document2) currentDoc);
		}
	}

}

/*
 * Runnable that reads the current document from the DocumentManager singleton and passes it to the
 * owning MainWindow's projectClosed, but only when that document is a Document2.
 */
package com.lorrodor.shasta.main;

import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.view.Document2;

class ActiveViewDeactivator implements Runnable {

	final MainWindow owner;

	ActiveViewDeactivator(MainWindow owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		DocumentItem document = DocumentManager.getInstance().getDocument();
		if (document != null && document instanceof Document2) {
			owner.projectClosed((Document2) document);
		}
	}

}

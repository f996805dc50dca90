/*
 * Runnable that fetches the current document from the DocumentManager singleton and, when it is a
 * Document2, calls projectClosed on the owning MainWindow; a null document or any other type does
 * nothing.
 */
package com.lorrodor.shasta.main;

import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.view.Document2;

class ViewletDeactivateTask implements Runnable {
	
	final MainWindow owner;

	ViewletDeactivateTask(MainWindow owner) {
		this.owner = owner;
	}

	public void run() {
		final DocumentManager session = DocumentManager.getInstance();
		final DocumentItem item = session.getDocument();

		if (item != null && item instanceof Document2) {
			owner.projectClosed((Document2) item);
		}
	}
}

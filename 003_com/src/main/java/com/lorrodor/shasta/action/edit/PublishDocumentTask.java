/*
 * Runnable that takes the document currently held by DocumentManager, casts it to PageDocument and
 * hands it to JobController to start a task.
 */
package com.lorrodor.shasta.action.edit;

import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.data.JobController;

final class PublishDocumentTask implements Runnable {
	final SlideMenuOwnerB owner;
	
	PublishDocumentTask(SlideMenuOwnerB menuOwner) {
		owner = menuOwner;
	}
	@Override
	public void run() {
		PageDocument document = (PageDocument)DocumentManager.getInstance().getDocument();
		JobController.getInstance().startTask(document);
	}
}

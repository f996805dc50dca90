package com.lorrodor.shasta.main;

import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.document.DocumentNode;
import com.lorrodor.shasta.view.BaseDocument;

class ActiveViewActivator implements Runnable {

	final MainModel owner;

	ActiveViewActivator(MainModel owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		DocumentNode document = DocumentManager.getInstance().getDocument();
		if (document != null && document instanceof BaseDocument) {
			owner.activateView((BaseDocument) document);
		}
	}

}

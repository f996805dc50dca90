package com.lorrodor.shasta.main;

import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.view.Document2;

class ActiveViewActivator implements Runnable {

	final MainModel owner;

	ActiveViewActivator(MainModel owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		DocumentItem document = DocumentManager.getInstance().getDocument();
		if (document != null && document instanceof Document2) {
			owner.activateView((Document2) document);
		}
	}

}

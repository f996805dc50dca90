package com.lorrodor.shasta.action5;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.NodeListener;
import com.lorrodor.shasta.exception.ExceptionReporter;

/**
 * NodeListener whose added-node callback calls Application.shutdown and reports any exception
 * instead of throwing it. The removed-node callback does nothing.
 */
class StateListener implements NodeListener {

	StateListener(ClearCacheAction owner) {
		this.owner = owner;
	}

	@Override
	public void onNodeAdded(DocumentItem source) {
		try {
			Application.getInstance().shutdown();
		} catch (Exception e) {
			ExceptionReporter.getInstance().report(e);
		}
	}

	@Override
	public void onNodeRemoved(DocumentItem source) {
	}
	
	final ClearCacheAction owner;
	
}

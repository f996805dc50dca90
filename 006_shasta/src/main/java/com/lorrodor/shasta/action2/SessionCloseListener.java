/*
 * NodeListener tied to a ReloadAction that shuts the application down when told a node was added.
 * Shutdown failures are reported, and node removal is ignored.
 */
package com.lorrodor.shasta.action2;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.exception.ExceptionReporter;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.NodeListener;

class SessionCloseListener implements NodeListener {

	final ReloadAction owner;


	SessionCloseListener(ReloadAction action_) {
		owner = action_;
	}

	@Override
	public void onNodeAdded(DocumentItem n_) {
		try {
			Application.getInstance().shutdown();
		} catch (Exception e_) {
			ExceptionReporter.getInstance().report(e_);
		}
	}

	@Override
	public void onNodeRemoved(DocumentItem n_) {
	}
}

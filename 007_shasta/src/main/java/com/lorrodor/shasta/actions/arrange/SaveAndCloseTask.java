package com.lorrodor.shasta.actions.arrange;

import com.lorrodor.shasta.document.NodeListener;
import com.lorrodor.shasta.document.DocumentItem;

/**
 * Shows the action's dialog once the modified document has been saved
 * (as its twin 008 action4.LayoutListener does for 008 action4.ExportAction).
 */
class SaveAndCloseTask implements NodeListener {
	final DialogAction owner;

	SaveAndCloseTask(DialogAction owner) {
		this.owner = owner;
	}

	public void onNodeAdded(DocumentItem doc) {
		DialogAction.getDialog(owner).showModal();
	}

	public void onNodeRemoved(DocumentItem doc) {
	}
}

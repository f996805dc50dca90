package com.lorrodor.shasta.actions.arrange;

import com.lorrodor.shasta.archive2.SaveListener;
import com.lorrodor.shasta.document.DocumentItem;

/**
 * Shows the action's dialog once the modified document has been saved
 * (as its twin 008 action4.LayoutListener does for 008 action4.ExportAction).
 */
class SaveAndCloseTask implements SaveListener {
	final DialogAction owner;

	SaveAndCloseTask(DialogAction owner) {
		this.owner = owner;
	}

	public void onStart(DocumentItem doc) {
		DialogAction.getDialog(owner).showModal();
	}

	public void onFinish(DocumentItem doc) {
	}
}

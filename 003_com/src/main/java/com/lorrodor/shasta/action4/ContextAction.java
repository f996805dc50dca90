package com.lorrodor.shasta.action4;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.diagram.RichTextViewlet;

/**
 * Base of the actions that work on the one selected text viewlet.
 */
public abstract class ContextAction extends BaseAction {

	public ContextAction(String name, String accelerator) {
		super(name, accelerator);
	}

	/**
	 * The selected text viewlet, when it is the only selected item.
	 *
	 * @return the text viewlet, or null
	 */
	protected RichTextViewlet getTextViewlet() {
		SelectionManager broadcaster = SelectionManager.getInstance();
		if (!broadcaster.hasMultiple()) {
			Object value = broadcaster.getSelection();
			if (value instanceof RichTextViewlet) {
				return (RichTextViewlet) value;
			}
		}
		return null;
	}
}

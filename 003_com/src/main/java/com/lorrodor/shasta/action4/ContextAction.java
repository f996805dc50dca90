package com.lorrodor.shasta.action4;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.StateBroadcaster;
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
		StateBroadcaster broadcaster = StateBroadcaster.getInstance();
		if (!broadcaster.isMultiple()) {
			Object value = broadcaster.getValue();
			if (value instanceof RichTextViewlet) {
				return (RichTextViewlet) value;
			}
		}
		return null;
	}
}

package com.lorrodor.shasta.action4;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.diagram.RichTextViewlet;

/**
 * Base of the actions that work on the one selected text box.
 */
public abstract class ShastaAction extends BaseAction {

	public ShastaAction(String name) {
		super(name);
	}

	public ShastaAction(String name, String binding) {
		super(name, binding);
	}

	/**
	 * The selected text box, when it is the only selected item.
	 * @return the text box, or null
	 */
	protected RichTextViewlet getSelected() {
		SelectionManager manager = SelectionManager.getInstance();
		if (!manager.hasMultiple()) {
			Object selection = manager.getSelection();
			if (selection instanceof RichTextViewlet) {
				return (RichTextViewlet) selection;
			}
		}
		return null;
	}
}

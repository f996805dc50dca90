package com.lorrodor.shasta.kb.actions;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.ChangeNotifier;
import com.lorrodor.shasta.diagram.RichTextElement;

/**
 * Base of the actions that work on the one rich text element selected.
 */
public abstract class ItemActionBase extends BaseAction {

	protected ItemActionBase(String key) {
		super(key);
	}

	protected ItemActionBase(String key, String keyShortcut) {
		super(key, keyShortcut);
	}

	/**
	 * Returns the rich text element the action works on.
	 * @return the selected element, or null if none or several are selected
	 */
	protected RichTextElement getOwner() {
		if (!ChangeNotifier.getInstance().hasMultiple()) {
			Object object = ChangeNotifier.getInstance().getValue();
			if (object instanceof RichTextElement) {
				return (RichTextElement) object;
			}
		}
		return null;
	}
}

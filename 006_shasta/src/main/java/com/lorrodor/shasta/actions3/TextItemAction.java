package com.lorrodor.shasta.actions3;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.view.TextViewlet;

/**
 * Base of the actions that work on the one selected text viewlet.
 */
public abstract class TextItemAction extends BaseAction {

    public TextItemAction(String name, String accelerator) {
        super(name, accelerator);
    }

    public TextItemAction(String name) {
        super(name);
    }

    /**
     * The selected text viewlet, when it is the only selected item.
     *
     * @return the text viewlet, or null
     */
    protected TextViewlet getTextTarget() {
        if (!SelectionManager.getInstance().hasMultiple()) {
            Object input = SelectionManager.getInstance().getSelection();
            if (input instanceof TextViewlet) {
                return (TextViewlet) input;
            }
        }
        return null;
    }
}

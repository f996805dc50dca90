package com.lorrodor.shasta.kb.action;

import java.awt.datatransfer.Clipboard;
import java.util.Iterator;
import java.util.LinkedList;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.diagram.Node;

/**
 * Base action for the clipboard actions on shapes and pages.
 */
public abstract class ClipboardAction extends BaseAction {

    protected ClipboardAction(String key, String keyShortcut) {
        super(key, keyShortcut);
    }

    /**
     * Returns the application's clipboard.
     * @return the clipboard
     */
    protected Clipboard getClipboard() {
        return Application.getInstance().getClipboard();
    }

    /**
     * Creates copies of the given items.
     * @param items the shapes to copy
     * @return the clones of the shapes
     */
    protected LinkedList copyItems(LinkedList items) {
        LinkedList result = new LinkedList();
        Iterator it = items.iterator();
        while (it.hasNext()) {
            Object next = it.next();
            if (next instanceof Node) {
                result.add(((Node) next).clone());
            }
        }
        return result;
    }
}

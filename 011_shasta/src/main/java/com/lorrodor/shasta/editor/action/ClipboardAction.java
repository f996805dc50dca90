package com.lorrodor.shasta.editor.action;

import java.awt.datatransfer.Clipboard;
import java.util.Iterator;
import java.util.LinkedList;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.document2.Element2;

/**
 * Base of the actions that use the application clipboard with the elements
 * of a page document (as the clipboard actions of the other models, e.g.
 * 010 action3.ClipboardAction for diagram nodes).
 */
public abstract class ClipboardAction extends BaseAction {

    protected ClipboardAction(String name, String binding) {
        super(name, binding);
    }

    /**
     * The application clipboard.
     */
    protected Clipboard getClipboard() {
        return Application.getInstance().getClipboard();
    }

    /**
     * Copies of the given items: each element in the list is cloned.
     */
    protected LinkedList copyItems(LinkedList items) {
        LinkedList result = new LinkedList();
        for (Iterator iter = items.iterator(); iter.hasNext();) {
            Object next = iter.next();
            if (next instanceof Element2) {
                result.add(((Element2) next).clone());
            }
        }
        return result;
    }
}

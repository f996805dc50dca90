package com.lorrodor.shasta.action3;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.diagram.Node;

import java.awt.datatransfer.Clipboard;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * Base of the clipboard actions.
 */
public abstract class ClipboardAction extends BaseAction {

	protected ClipboardAction(String name, String binding) {
		super(name, binding);
	}

	/**
	 * The application's clipboard.
	 */
	protected Clipboard getClipboard() {
		return Application.getInstance().getClipboard();
	}

	/**
	 * Copies of the given items: each diagram node in the list is cloned.
	 * @param items the items to copy
	 * @return the copies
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

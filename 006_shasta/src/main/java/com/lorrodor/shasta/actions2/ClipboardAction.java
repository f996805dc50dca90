/*
 * Serves as the shared base for clipboard actions. It logs each execution, gives subclasses the
 * application's clipboard, and builds lists of cloned nodes to put on it.
 */
package com.lorrodor.shasta.actions2;

import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.view.Node;

import java.awt.datatransfer.Clipboard;
import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.LinkedList;

public class ClipboardAction extends BaseAction {
    protected ClipboardAction(String name, String description) {
        super(name, description);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        logExecution();
    }

    protected Clipboard getClipboard() {
        return Application.getInstance().getClipboard();
    }

    /**
     * Returns a new list holding a clone of each Node in items, in order. Entries that are not
     * Nodes are skipped, and an empty input gives an empty list. A nonzero stopFlag ends the loop
     * after the first item, and the input list is never modified here.
     */
    protected LinkedList copyItems(LinkedList items) {
        boolean flag = (LoggerFactory.stopFlag != 0);
        LinkedList result = new LinkedList();
        for (Iterator i = items.iterator(); i.hasNext(); ) {
            Object item = i.next();
            if (item instanceof Node) {
                Node node = (Node)item;
                Object obj = node.clone();
                result.add(obj);
            }
            if (flag) {
                break;
            }
        }
        return result;
    }
}

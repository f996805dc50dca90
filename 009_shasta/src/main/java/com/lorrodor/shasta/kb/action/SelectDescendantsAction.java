/*
 * Publishes a set of nodes to ChangeNotifier, depending on the active view. On a PageNode view, or
 * on an ItemList view whose current ChangeNotifier object is not a BrowserBase, it gathers the
 * selected descendants of the current page, at any depth. On an ItemList view with a BrowserBase
 * current, it publishes the list's children instead. Any other view does nothing.
 */
package com.lorrodor.shasta.kb.action;

import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.LinkedList;

import com.lorrodor.shasta.app.ChangeNotifier;
import com.lorrodor.shasta.browser.BrowserBase;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.util.DocumentLookup;
import com.lorrodor.shasta.diagram.ItemList;
import com.lorrodor.shasta.diagram.PageNode;
import com.lorrodor.shasta.diagram.Node;

public class SelectDescendantsAction extends BaseAction {

    public static SelectDescendantsAction instance;

    private Object data;

    private static String[] strings = {
            decodeString("".toCharArray()),
            decodeString("".toCharArray()),
            decodeString("".toCharArray()),
            decodeString("".toCharArray())};

    static {
        // Runs after the strings table, which the constructor reads.
        instance = new SelectDescendantsAction();
    }

    private SelectDescendantsAction() {
        super(strings[0], strings[3]);
        setShortDescription(strings[1]);
        setSmallIconFromPath(strings[2]);
    }

    /**
     * Selects the marked descendants of the current page, or the children
     * of the active item list when the page browser has the focus.
     */
    @Override
    public void actionPerformed(ActionEvent event) {
        // result means that the selected descendants of the current page should be collected.
        boolean result = false;

        Node view = DocumentLookup.getActiveView();
        if (view instanceof PageNode) {
            result = true;
        }
        else if (view instanceof ItemList) {
            Object current = ChangeNotifier.getInstance().getCurrent();
            // If focus is on the PageBrowser, then use the children of the list
            if (current instanceof BrowserBase) {
                // The browser branch publishes every child of the list, selected or not.
                ChangeNotifier.getInstance().setValues(this, ((ItemList) view).getChildren());
                // The current object read before setValues is set again afterwards.
                ChangeNotifier.getInstance().setCurrent(current);
            }
            else {
                result = true;
            }
        }
        // If not on the PageBrowser
        if (result) {
            PageNode page = DocumentLookup.getCurrentPage();
            LinkedList list = new LinkedList();
            collectSelected(page, list);
            // An empty result publishes nothing, so the values already in ChangeNotifier stay as
            // they are.
            if (list.size() > 0) {
                ChangeNotifier.getInstance().setValues(this, list);
            }
        }
    }

    @Override
    public boolean isApplicable() {

        return hasTargets();
    }

    /**
     * Recursively collects the selected descendants of the parent.
     */
    protected void collectSelected(Node parent, LinkedList collected) {

        // Preorder walk that recurses into selected nodes as well, so a selected node and its
        // selected descendants are both collected.
        Iterator children = parent.getChildren().iterator();
        while (children.hasNext()) {
            Object next = children.next();
            if (((Node) next).isSelected()) {
                collected.add(next);
            }
            collectSelected((Node) next, collected);
        }
    }

    private static String decodeString(char[] value) {
        for (int i = 0, n = value.length; i < n; i++) {
            // Each char is XORed with one of five key chars chosen by its position mod 5, and the
            // result is interned.
            value[i] = (char) (value[i] ^ (i % 5 == 0 ? 'E' : (i % 5 == 1 ? '<' : (i % 5 == 2 ? ':' : (i % 5 == 3 ? 'd' : 'c')))));
        }
        return new String(value).intern();
    }
}

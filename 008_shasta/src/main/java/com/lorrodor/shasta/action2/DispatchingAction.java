/*
 * A single shared action that cuts the current selection and then pastes it, using the shared
 * CutAction and PasteAction instances, and is enabled exactly when the cut action is. It reads the
 * selection from the EventDispatcher singleton. When the first selected value is a Node inside a
 * Page, that value is swapped for the enclosing Page before the cut. The same page is then queued
 * to be set again after the paste.
 */
package com.lorrodor.shasta.action2;

import com.lorrodor.shasta.config.EventDispatcher;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.actions2.CutAction;
import com.lorrodor.shasta.actions2.PasteAction;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.Node;
import java.awt.event.ActionEvent;
import java.util.LinkedList;

public class DispatchingAction extends BaseAction {
    private static final String[] STRINGS = {
            decode(""), decode(""), decode(""), decode("")
    };

    public static DispatchingAction instance = new
            DispatchingAction();

    private DispatchingAction() {
        // The decoded table goes to BaseAction in reverse order, index 3 then 2, and the first two
        // entries become the small and disabled icon paths.
        super(STRINGS[3], STRINGS[2]);
        setSmallIconFromPath(STRINGS[0]);
        setDisabledIconFromPath(STRINGS[1]);
    }

    // Strings are stored XOR-masked with a rolling five-value key.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            // The key cycles by position, so index 5 reuses the mask of index 0.
            switch (i % 5) {
                case 0:
                    mask = 18;
                    break;
                case 1:
                    mask = 103;
                    break;
                case 2:
                    mask = 114;
                    break;
                case 3:
                    mask = 66;
                    break;
                default:
                    mask = 4;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        // Calling intern returns the pooled copy, so equal decoded strings share one instance.
        return new String(chars).intern();
    }

    @Override
    public boolean isApplicable() {
        // Paste readiness is not checked here.
        return CutAction.INSTANCE.isApplicable();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        logExecution();
        LinkedList values = EventDispatcher.getInstance().getValues();
        // A null or empty value list means there is nothing to move, so the action returns before
        // any cut happens.
        if ((values == null) || values.isEmpty()) {
            return;
        }
        Page page = null;
        // Only the first value is inspected to find a page.
        Object first = values.getFirst();
        if (first instanceof Node) {
            if (first instanceof Page) {
                page = (Page) first;
            }
            else {
                page = (Page)
                        ((Node) first).findAncestor(Page.class);
                // For a non-page node, the dispatcher's value becomes the enclosing page before
                // the cut runs. A value that is already a Page is left as it is.
                EventDispatcher.getInstance().setValue(this, page);
            }
        }
        // The cut runs before the paste, and both receive the same event.
        CutAction.INSTANCE.actionPerformed(e);
        PasteAction.INSTANCE.actionPerformed(e);
        // If the first value was not a Node, page stays null and nothing is queued.
        if (page != null) {
            EventDispatcher.getInstance().setValueLater(this, page);
        }
	}
}

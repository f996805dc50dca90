/*
 * Provides a single shared action that re-selects pages. When the active node is a Page, that page
 * is selected. When it is an ItemGroup, each Page among the current selection items is selected in
 * turn, and the selection manager's earlier context is then put back. The label and two icon paths
 * are built once in the static block, before the instance is created.
 */
package com.lorrodor.shasta.actions2;

import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.ItemGroup;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.util.ActiveProject;

import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.LinkedList;

public class ClearSelectionAction extends BaseAction {
    /**
     * Assigned once, in the static initializer, and not reassigned anywhere in this class.
     */
    public static ClearSelectionAction INSTANCE;

    static {
        String[] strings = new String[3];
        strings[0] = decode("");
        strings[1] = decode("");
        strings[2] = decode("");
        // STRINGS must be set before the constructor runs, because the constructor reads the label
        // and both icon paths from it.
        STRINGS = strings;
        INSTANCE = new ClearSelectionAction();
    }

    private ClearSelectionAction() {
        super(STRINGS[0]);
        setSmallIconFromPath(STRINGS[1]);
        setDisabledIconFromPath(STRINGS[2]);
    }
    private static final String[] STRINGS;

    // Decodes an obfuscated string constant.
    private static String decode(String s) {
        // Each char is XORed with a key picked by its index mod 5 (19, 104, 17, 98, 62,
        // repeating), so index 6 uses 104. Running the method twice gives back the input, and the
        // result is interned.
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 19;
                    break;
                case 1:
                    key = 104;
                    break;
                case 2:
                    key = 17;
                    break;
                case 3:
                    key = 98;
                    break;
                default:
                    key = 62;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The flag is read once per call, and a nonzero stopFlag changes which early exits are
        // taken below.
        boolean flag = (LoggerFactory.stopFlag != 0);
        logExecution();
        Node activeContext = ActiveProject.getSelectedNode();
        // A Page context is selected with this action as the source, and the method returns here
        // when stopFlag is zero.
        if (activeContext instanceof Page) {
            SelectionManager.getInstance().select(this, activeContext);
            if (!flag) {
                return;
            }
        }
        if (activeContext instanceof ItemGroup) {
            SelectionManager selectionManager = SelectionManager.getInstance();
            // The context read here is written back after the loop, so the per-page select calls
            // leave the manager's context as it was.
            Object prevSelectionContext = selectionManager.getContext();
            LinkedList actionItems = SelectionManager.getInstance().getItems();
            // A null or empty item list skips the loop, but the context is still restored.
            if (actionItems != null && (!actionItems.isEmpty())) {
                Iterator itemsIter = actionItems.iterator();
                while (itemsIter.hasNext()) {
                    Object nextItem = itemsIter.next();
                    // With a nonzero stopFlag, this returns on the first item, before any select
                    // call and without restoring the context.
                    if (flag) {
                        return;
                    }
                    if (nextItem instanceof Page) {
                        SelectionManager.getInstance().select(this, nextItem);
                    }
                }
            }
            selectionManager.setContext(prevSelectionContext);
        }
    }


    @Override
    public boolean isApplicable() {
        return isEditingEnabled();
    }
}

/*
 * Reorders pages inside an ItemGroup. pasteNodes takes the given pages out and reinserts them as
 * one block, either before the child found at the target position or at the end, and records a
 * GroupMoveEdit. isAllNodes checks that a collection holds only Page objects.
 */
package com.lorrodor.shasta.actions;

import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.view.ItemGroup;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.Node;

import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

/**
 * Moves pages within a group so that they follow a given position.
 */
public class InsertAction extends ClipboardAction {
    private static final String label1 = decodeString("");
    public static InsertAction instance = new InsertAction();

    protected InsertAction() {
        super(label1, null);
    }

    public void actionPerformed(ActionEvent event) {
        logExecution();
    }

    protected boolean isAllNodes(Collection list) {
        Iterator iter = list.iterator();
        while (iter.hasNext()) {
            Object obj = iter.next();
            if (!(obj instanceof Page)) {
                return false;
            }
        }
        return true;
    }

    public void pasteNodes(ItemGroup parent, int first, Vector<Page> nodes) {
        // Steps past the children at the target that are themselves being moved, since they would
        // stay where they are. Example: with children [A,B,C,D], nodes {B,C} and first 1, B and C
        // are skipped, index stops at 3 on D, and clones ends up empty.
        int index = first;
        Vector clones = (Vector)nodes.clone();
        Page nearbyItem = null;
        if (index < parent.getChildCount()) {
            while (true) {
                nearbyItem = (Page)parent.getChildAt(index);
                if (clones.contains(nearbyItem)) {
                    clones.remove(nearbyItem);
                    if (++index >= parent.getChildCount())
                        break;
                }
                else {
                    break;
                }
            }
        }
        // When every moved page already sits in a run starting at first, the order is unchanged
        // and no edit is recorded.
        if (clones.size() <= 0) {
            return; // ------------------------------------------------------->
        }
        GroupMoveEdit moveEdit = new GroupMoveEdit(this, this, parent);
        moveEdit.recordBefore(nodes);
        // isMove is true when a child remains after the skipped run. nearbyItem is then that
        // child, and the pages go before it; otherwise they are appended.
        boolean isMove = (index < parent.getChildCount());
        Iterator iter = nodes.iterator();
        // Remove the items first, then insert them again
        while (iter.hasNext()) {
            parent.removeChild((Node)iter.next());
        }
        if (isMove) {
            // The anchor's index is looked up after the removal, because removing shifts
            // positions. A result of -1 falls back to the front.
            int seek = parent.indexOfChild((Node)nearbyItem);
            if (seek == -1) {
                seek = 0;
            }
            iter = nodes.iterator();
            while (iter.hasNext()) {
                parent.insertChild((Page)iter.next(), seek++);
            }
        } else {
            iter = nodes.iterator();
            while (iter.hasNext()) {
                parent.addChild((Node)iter.next());
            }
        }
        DocumentManager.getInstance().notifyUpdated(parent);
        SelectionManager.getInstance().selectAll(this, nodes);
        moveEdit.recordAfter(nodes);
    }

    // XOR-decodes an embedded string
    private static String decodeString(String aString) {
        // XORs each character with one of five keys, chosen by its position modulo 5, then interns
        // the result.
        char[] chunk = aString.toCharArray();
        int index = 0;
        for (int i = 0; i < chunk.length; i++) {
            switch (i % 5) {
            case 0:
                index = 41;
                break;
            case 1:
                index = 107;
                break;
            case 2:
                index = 10;
                break;
            case 3:
                index = 33;
                break;
            default:
                index = 46;
                break;
            }
            chunk[i] = (char)(chunk[i] ^ index);
        }
        return new String(chunk).intern();
    }

}

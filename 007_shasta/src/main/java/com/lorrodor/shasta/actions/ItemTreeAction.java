/*
 * Selects items from the view tree. If the root is a group and the selection context is a
 * thumbnail panel, the group's children are selected. For a page-view root, or a group root in any
 * other context, it selects every selectable, visible node below the root page view. A root of any
 * other type selects nothing.
 */
package com.lorrodor.shasta.actions;

import com.lorrodor.shasta.action2.BaseAction;
import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.selection.ThumbnailPanel;
import com.lorrodor.shasta.view.GroupItem;
import com.lorrodor.shasta.view.PageView;
import com.lorrodor.shasta.view.ViewNode;

import java.awt.event.ActionEvent;
import java.util.LinkedList;

public class ItemTreeAction extends BaseAction {
    private static final String[] labels = {
        decodeString(""),
        decodeString(""),
        decodeString(""),
        decodeString("")
    };
    public static ItemTreeAction instance = new ItemTreeAction();

    private ItemTreeAction() {
        // Labels are used by index: entries 3 and 0 go to the superclass constructor, and entries
        // 2 and 1 become the small and disabled icon resources.
        super(labels[3], labels[0]);
        setSmallIconResource(labels[2]);
        setDisabledIconResource(labels[1]);
    }

    public void actionPerformed(ActionEvent event) {
        recordExecution();
        if (!canEnable()) {
            return;
        }
        ViewNode root = com.lorrodor.shasta.util.ViewUtils.getRootOrFallback();
        boolean shouldDrillDown = false;
        
        if (root instanceof PageView) {
            shouldDrillDown = true;
        } else if (root instanceof GroupItem) {
            Object source = SelectionManager.getInstance().getContext();
            if (source instanceof ThumbnailPanel) {
                GroupItem group = (GroupItem)root;
                SelectionManager.getInstance().selectAll(this, group.getChildren());
                // The context read before selectAll is set again after it, so the thumbnail panel
                // remains the context.
                SelectionManager.getInstance().setContext(source);
            } else {
                shouldDrillDown = true;
            }
        }
        
        if (shouldDrillDown) {
        	// Traversal starts at getRootView rather than at the root tested above.
        	PageView rootView = com.lorrodor.shasta.util.ViewUtils.getRootView();
        	LinkedList items = new LinkedList();
        	collectLeaves(rootView, items);
        	// An empty result leaves the current selection untouched.
        	if (items.size() > 0)  {
        		SelectionManager.getInstance().selectAll(this, items);
        	}
        }
    }

    @Override
    public boolean canEnable() {
        return isActionEnabled();
    }
    
    // Collects the selectable, visible descendants of the node
    protected void collectLeaves(ViewNode node, LinkedList items) {
        // Recursion also descends into hidden or unselectable nodes, so qualifying nodes below
        // them are still collected, in depth-first pre-order.
        for (ViewNode itm : node.getChildren()) {
        	if (itm.isSelectable() && itm.isVisible()) {
        		items.add(itm);
        	}
        	collectLeaves(itm, items);
        }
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
                index = 67;
                break;
            case 1:
                index = 30;
                break;
            case 2:
                index = 123;
                break;
            case 3:
                index = 81;
                break;
            default:
                index = 5;
                break;
            }
            chunk[i] = (char)(chunk[i] ^ index);
        }
        return new String(chunk).intern();
    }
}

/*
 * Offers a singleton action that first aligns the current page and then applies the alignment
 * manager's best rule between every pair of nodes in the dispatcher's value list and their
 * descendants. actionPerformed drives a nested loop over all ordered pairs and hands each pair of
 * Nodes to the recursive connectTree. It then notifies the document manager that the page changed.
 * The action is offered only when the dispatcher holds more than one value.
 */
package com.lorrodor.shasta.action8;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.align.AlignManager;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.app.EventDispatcher;

import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.List;

public class ConnectAllAction extends BaseAction {

    //------------------------------------------------------------------
    // Static
    //------------------------------------------------------------------

    public static ConnectAllAction instance;

    //------------------------------------------------------------------
    // Constructor
    //------------------------------------------------------------------

    private ConnectAllAction() {
        super(strings[2]);
        
        setSmallIconFromPath(strings[1]);
        setDisabledIconFromPath(strings[0]);
    }

    //------------------------------------------------------------------
    // Init implementation
    //------------------------------------------------------------------

    static {
        strings = new String[]{
            "",
            "",
            "",
        };
        // The instance is created after strings is filled, because the constructor reads it.
        ConnectAllAction.instance = new ConnectAllAction();
    }

    //------------------------------------------------------------------
    // Implementation
    //------------------------------------------------------------------

    @Override
    public void actionPerformed(ActionEvent e) {
        boolean spare = BaseTargetAction.refreshPending;
        logExecution();
        Page node = getCurrentSettings();
        if (node == null) {
            return;
        }
        
        AlignManager.getInstance().alignPage(node);

        beginEdit();
        // Both loops walk the same list, so every ordered pair is visited, including an item
        // paired with itself and each pair in both orders; entries that are not Nodes are skipped.
        List items = EventDispatcher.getInstance().getValues();
        for (Iterator i = items.iterator(); i.hasNext();) {
            Object item = i.next();
            if (spare) return;
            for (Iterator j = items.iterator(); j.hasNext();) {
                Object other = j.next();
                if (item instanceof Node && other instanceof Node) {
                    connectTree((Node) item, (Node) other);
                }
                if (spare) break;
            }
            if (spare) break;
            
        }
        endEdit();
        DocumentManager.getInstance().notifyUpdated(getCurrentSettings());
    }

    //------------------------------------------------------------------
    // Implementation
    //------------------------------------------------------------------

    private void connectTree(Node node, Node parent) {
        boolean spare = BaseTargetAction.refreshPending;
        // Applies the rule to this pair, then recurses one level down on one side at a time,
        // swapping argument order when descending into parent's children. For node a with child c
        // and parent b with child d, the rule sees (a,b), (c,b), (d,c), (d,a), (c,d). Each call
        // shrinks the combined depth, so finite trees end the recursion.
        AlignManager.getInstance().applyBestRule(node, parent);
        for (Iterator i = node.getChildren().iterator(); i.hasNext();) {
            Node child = (Node) i.next();
            connectTree(child, parent);
            if (spare) break;
            if (spare) continue;
        }
        for (Iterator i = parent.getChildren().iterator(); i.hasNext();) {
            Node child = (Node) i.next();
            connectTree(child, node);
            if (spare) break;
        }
    }

    //------------------------------------------------------------------
    // BaseAction overrides
    //------------------------------------------------------------------
    
    @Override
    public boolean isApplicable() {
        List items = EventDispatcher.getInstance().getValues();
        // A null list, or one with a single value, disables the action.
        if (items != null && items.size() > 1) {
            return true;
        } else {
            return false;
        }
    }

    //------------------------------------------------------------------
    // Fields
    //------------------------------------------------------------------

    private static final String[] strings;
}

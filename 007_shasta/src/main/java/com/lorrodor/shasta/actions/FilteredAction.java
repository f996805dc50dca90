/*
 * Sets the page that encloses each selected node to the visibility that isApplicable returns, and
 * records one undoable HandleListEdit for the batch. isSelectedByDefault reports whether the
 * selected pages already have that visibility.
 */
package com.lorrodor.shasta.actions;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.archive2.AppController;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.Node;

import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.JMenuItem;

/**
 * Sets the visibility of the pages that hold the selected items.
 */
public abstract class FilteredAction extends BaseAction {

    protected FilteredAction(String label, String tip) {
        super(label, tip);
    }
    
    protected abstract boolean isApplicable();

    public void actionPerformed(ActionEvent event) {
        logExecution();
        // When isApplicable is false, nothing changes and no edit is recorded.
        if (!isApplicable()) {
            return;
        }
        Iterator iter;
        LinkedList fromList = new LinkedList();
        LinkedList toList = new LinkedList();
        iter = SelectionManager.getInstance().getItems().iterator();
        while (iter.hasNext()) {
            Object obj = iter.next();
            // Non-Node entries and nodes without a Page ancestor are skipped. Two selected nodes
            // on the same page add that page twice to both lists.
            if ((obj != null) && obj instanceof Node) {
                Node actor = (Node)obj;
                Page model = (Page)actor.findAncestor(Page.class);
                if (model != null) {
                    // The snapshots taken before and after setVisible give the edit each page's
                    // old and new state, in matching order.
                    fromList.add(new HandleRecord(model));
                    model.setVisible(isApplicable());
                    toList.add(new HandleRecord(model));
                    AppController.getInstance().notifyListeners(model);
                }
            }
        }
        // Dependent actions are refreshed only after every page has changed, then a single edit is
        // applied for the whole batch.
        SelectionCleaner.instance.refresh();
        NavigateBackAction.instance.updateState();
        new HandleListEdit(this, fromList, toList).apply();
    }

    @Override
    public boolean isSelectedByDefault() {
        // Returns false at the first page whose visibility differs from isApplicable. An empty
        // selection, or one that reaches no page, yields true.
        Iterator iter = SelectionManager.getInstance().getItems().iterator();
        while (iter.hasNext()) {
            Object obj = iter.next();
            if ((obj != null) && obj instanceof Node) {
                Node actor = (Node) obj;
                Page model = (Page) actor.findAncestor(Page.class);
                if ((model != null) && (model.isVisible() != isApplicable())) {
                    return false; // ---------------------------------------------------->
                }
            }
        }
        return true;
    }

    @Override
    public boolean isApplicable() {
        return getCurrentSettings() != null;
    }

    @Override
    public JMenuItem createMenuItem() {
        return createCheckBoxMenuItem();
    }

    @Override
    public com.lorrodor.shasta.ui2.ToolbarButton createToolItem() {
        return createToolItem();
    }
}

/*
 * Base for actions that set the enabled flag of the pages holding the nodes in ChangeNotifier's
 * values, with the target value given by the subclass. Each page is recorded as a PageSetting
 * before and after its change, and both batches go into one ItemListEdit that is posted once.
 * isSelectedByDefault reports whether every such page already has the target state.
 */
package com.lorrodor.shasta.kb.action;

import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.JMenuItem;

import com.lorrodor.shasta.app.ChangeNotifier;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.diagram.PageNode;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.kb.actions.ItemListEdit;
import com.lorrodor.shasta.kb.actions.PageSetting;
import javax.swing.JButton;

/**
 * Action for setting the state of the selected PageNodes.
 */
public abstract class ToggleStateAction extends BaseAction {

    protected ToggleStateAction(String title, String accelerator) {
        super(title, accelerator);
    }

    protected abstract boolean getTargetState();

    public void actionPerformed(ActionEvent event) {
        if (!isApplicable()) {
            return;
        }

        LinkedList undoBatch = new LinkedList();
        LinkedList redoBatch = new LinkedList();

        Iterator iterator = ChangeNotifier.getInstance().getValues().iterator();
        while (iterator.hasNext()) {
            Object next = iterator.next();
            if (next != null && next instanceof Node) {
                // Values that are not Nodes, and Nodes with no PageNode ancestor, are skipped.
                PageNode page = (PageNode) ((Node) next).findAncestor(PageNode.class);
                if (page != null) {
                    // The settings snapshot is taken on each side of the change; a page reached
                    // through two nodes is recorded twice in both batches.
                    undoBatch.add(new PageSetting(page));
                    page.setEnabled(getTargetState());
                    redoBatch.add(new PageSetting(page));
                    DocumentManager.getInstance().notifyUpdated(page);
                }
            }
        }
        // Run after all pages change, so both navigation actions see the new enabled states.
        NextAction.instance.updateState();
        PreviousAction.instance.updateState();

        // One edit covers all pages; it is posted even when both batches are empty.
        ItemListEdit undoable = new ItemListEdit(this, undoBatch, redoBatch);
        undoable.postEdit();
    }

    @Override
    public boolean isSelectedByDefault() {
        // Starts true, so an empty selection, or one with no pages, counts as already in the
        // target state; the loop stops at the first mismatch.
        boolean result = true;
        Iterator iterator = ChangeNotifier.getInstance().getValues().iterator();
        while (result && iterator.hasNext()) {
            Object next = iterator.next();
            if (next != null && next instanceof Node) {
                PageNode page = (PageNode) ((Node) next).findAncestor(PageNode.class);
                if (page != null && page.isEnabled() != getTargetState()) {
                    result = false;
                }
            }
        }
        return result;
    }

    @Override
    public boolean isApplicable() {
        // Only a current page is required; the selection is not checked.
        return getCurrentPage() != null;
    }

    public JMenuItem getMenuItem() {
        return createMenuItem();
    }

    public JButton getButton() {
        return createButton();
    }
}

/*
 * Base for actions that call applyToItem on each selected Node inside one edit, then notify
 * selection and document listeners about the first page. Subclasses supply applyToItem and the
 * label and tooltip. The action does nothing unless isApplicable holds, a first page exists and no
 * selected Node is itself a Page.
 */
package com.lorrodor.shasta.action3;

import com.lorrodor.shasta.util.SelectionResolver;

import com.lorrodor.shasta.util.LoggerFactory;

import java.awt.event.ActionEvent;
import java.util.LinkedList;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.diagram.Page;
import com.lorrodor.shasta.document.DocumentController;

abstract public class ForEachItemAction extends BaseAction {

    protected abstract void applyToItem(Node item);

    public void actionPerformed(ActionEvent e) {
        logExecution();
        if (!isApplicable()) return;
        Page cM = SelectionResolver.getFirstPage();
        if (cM == null) return;
        LinkedList<Node> items = SelectionManager.getInstance().getItems();
        // If any selected Node is a Page, the whole action returns before beginEdit, so no item is
        // changed.
        boolean needStartStop = false;
        for (Node line : items) {
            if (line instanceof Page) {
                needStartStop = true;
                break;
            }
        }
        if (needStartStop) return;
        // The edit opened here is closed after both notifications, so listeners see the changes
        // inside the same edit.
        beginEdit();
        for (Node item : items) {
            applyToItem(item);
            if ((LoggerFactory.stopFlag != 0)) return;
        }
        SelectionManager.getInstance().notifyChange(this);
        DocumentController.getInstance().notifyChangedWith(cM);
        endEdit();
    }

    public boolean isApplicable() {
        // Needs editing enabled, current settings present and a non-empty selection.
        return isEditingEnabled() && getCurrentSettings() != null && !SelectionManager.getInstance().isEmpty();
    }

    protected ForEachItemAction(final String label, final String toolTip) {
        super(label, toolTip);
    }
}

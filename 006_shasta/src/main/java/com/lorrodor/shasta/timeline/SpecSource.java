package com.lorrodor.shasta.timeline;

import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.view.DocumentNode;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.PageLayout;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Selection listener of the item table: selects the items of the chosen rows
 * (keeping the order of the current selection), as SelectionPanel.isChecked reads it back.
 */
class SpecSource implements ListSelectionListener {

    final SelectionPanel owner;

    SpecSource(SelectionPanel owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void valueChanged(ListSelectionEvent event) {
        if (event.getValueIsAdjusting() || SelectionPanel.isUpdating(owner)) {
            return;
        }
        int[] rows = SelectionPanel.getTable(owner).getSelectedRows();
        List<Node> chosen = new ArrayList<Node>(rows.length);
        for (int i = 0; i < rows.length; i++) {
            chosen.add(SelectionPanel.getTableModel(owner).getItem(rows[i]));
        }

        List<Node> ordered = new ArrayList<Node>(chosen.size());
        for (Object current : SelectionManager.getInstance().getItems()) {
            if (chosen.contains(current)) {
                ordered.add((Node) current);
            }
        }
        for (Node node : chosen) {
            if (!ordered.contains(node)) {
                ordered.add(node);
            }
        }

        List<Node> nodes = new ArrayList<Node>();
        for (Node node : ordered) {
            if (node.isLocked()) {
                continue;
            }
            if (node.isSelectable() || node instanceof DocumentNode) {
                nodes.add(node);
            } else if (node instanceof PageLayout) {
                nodes.add(node.getParent());
            } else if (node.getChildCount() > 0) {
                nodes.addAll(node.getChildren());
            }
        }

        if (nodes.size() > 0) {
            SelectionManager.getInstance().selectAll(owner, nodes);
        } else {
            SelectionManager.getInstance().clearItems(owner);
        }
    }
}

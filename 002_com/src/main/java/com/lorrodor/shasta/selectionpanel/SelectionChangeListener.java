/*
 * Turns row selections in the selection panel's table into a selection published through the
 * EventDispatcher. It first orders the chosen rows by the existing selection. It then maps each
 * unlocked node to what should actually be selected: the node itself, a Window2's parent, or a
 * container's children.
 */
package com.lorrodor.shasta.selectionpanel;

import com.lorrodor.shasta.app.EventDispatcher;
import com.lorrodor.shasta.util.AppContext;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.DocumentNode;
import com.lorrodor.shasta.view.SlideGroup;
import com.lorrodor.shasta.view.Window2;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class SelectionChangeListener implements ListSelectionListener {
    final SelectionPanel panel;

    SelectionChangeListener(SelectionPanel panel) {
        this.panel = panel;
    }

    @Override
    public void valueChanged(ListSelectionEvent event) {
        // Only the final event of a drag is handled, and none while SelectionPanel.load refills
        // the table, so programmatic selection is not echoed back.
        if (!event.getValueIsAdjusting()) {
            if (!SelectionPanel.isUpdating(panel)) {
                int[] selected = SelectionPanel.getTable(panel).getSelectedRows();
                List<Node> temp = new ArrayList<Node>(
                        selected.length);
                for (int i = 0; i < selected.length; i++) {
                    temp.add(SelectionPanel.getModel(panel).getItem(selected[i]));
                }

                // keep the order of the current selection, then append newly selected rows
                List<Node> targets = new ArrayList<Node>(temp.size());
                List<Node> selection = EventDispatcher.getInstance().getValues();
                for (Node tracked : selection) {
                    if (temp.contains(tracked)) {
                        targets.add(tracked);
                    }
                }

                for (Node sel : temp) {
                    if (!targets.contains(sel)) {
                        targets.add(sel);
                    }
                }

                List<Node> nodes = new ArrayList<Node>();

                for (Node node : targets) {
                    // Locked nodes are skipped even when their rows are selected.
                    if (node.isLocked()) {
                        continue;
                    }

                    if ((node.isSelectable()) || (node instanceof DocumentNode) || (node instanceof SlideGroup)) {
                        nodes.add(node);
                    } else if (node instanceof Window2) {
                        nodes.add(node.getParent());
                    } else if (node.getChildCount() > 0) {
                        nodes.addAll(node.getChildren());
                    }
                }

                if (nodes.size() > 0) {
                    // An empty result clears the dispatcher value with null rather than publishing
                    // an empty list.
                    EventDispatcher.getInstance().setValues(panel, nodes);
                } else {
                    EventDispatcher.getInstance().setValue(panel, null);
                }

            }
        }
    }
}

/*
 * Keeps a ListEditorPanel's detail area in step with its list: once a selection settles, it shows
 * the detail entry named after the selected node's id.
 */
package com.lorrodor.shasta.ui;

import com.lorrodor.shasta.view.Node;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class WidgetListSelectionListener implements ListSelectionListener {
    final ListEditorPanel owner;

    WidgetListSelectionListener(ListEditorPanel owner) {
        this.owner = owner;
    }

    public void valueChanged(ListSelectionEvent e) {
        // Skips events that arrive while a selection is still changing, and keeps the current
        // detail view when nothing is selected.
        if (!e.getValueIsAdjusting()) {
            Node selected = (Node) ListEditorPanel.getItemList(owner).getSelectedValue();
            if (selected != null) {
                // The name is String.valueOf of the node id, so the details must be registered
                // under that same string.
                ListEditorPanel.getDetailLayout(owner).show(ListEditorPanel.getDetailPanel(owner),
                        String.valueOf(selected.getNodeId()));
            }
        }
    }

}

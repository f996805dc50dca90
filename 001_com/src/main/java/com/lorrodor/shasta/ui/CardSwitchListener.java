package com.lorrodor.shasta.ui;

import com.lorrodor.shasta.view.Node;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class CardSwitchListener implements ListSelectionListener {
    final ListEditorPanel owner;

    CardSwitchListener(ListEditorPanel owner) {
        this.owner = owner;
    }

    public void valueChanged(ListSelectionEvent e) {
        if (!e.getValueIsAdjusting()) {
            Node selected = (Node) ListEditorPanel.listOf(owner).getSelectedValue();
            if (selected != null) {
                ListEditorPanel.detailLayoutOf(owner).show(ListEditorPanel.detailPanelOf(owner),
                        String.valueOf(selected.getNodeId()));
            }
        }
    }

}

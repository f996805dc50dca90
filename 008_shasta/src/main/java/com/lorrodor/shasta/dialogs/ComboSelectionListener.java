/*
 * Switches a SelectorPanel's displayed view to follow its combo box, by passing the selected
 * Node's id to show on the owner's cache.
 */
package com.lorrodor.shasta.dialogs;

import com.lorrodor.shasta.view.Node;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ComboSelectionListener implements ActionListener {

    final SelectorPanel owner;

    ComboSelectionListener(SelectorPanel selectorPanel) {
        owner = selectorPanel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Node comboItem = (Node) SelectorPanel.getCombo(owner).getSelectedItem();
        if (comboItem != null) {
            // The id is turned into a string to serve as the view name; a null selection leaves
            // the current view unchanged.
            SelectorPanel.getCache(owner).show(SelectorPanel.getPanel(owner), String.valueOf(comboItem.getNodeId()));
        }
    }
}

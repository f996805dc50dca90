package com.lorrodor.shasta.dialogs;

import com.lorrodor.shasta.view.Target;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ComboSelectionListener implements ActionListener {

    final SelectorPanel owner;

    ComboSelectionListener(SelectorPanel selectorPanel) {
        owner = selectorPanel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Target comboItem = (Target) SelectorPanel.getCombo(owner).getSelectedItem();
        if (comboItem != null) {
            SelectorPanel.getCache(owner).show(SelectorPanel.getPanel(owner), String.valueOf(comboItem.getIndex()));
        }
    }
}

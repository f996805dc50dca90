/*
 * On each action event, invalidates and then repaints the component that OptionsPanel.listOf
 * returns for the given panel, marking it for layout and redrawing it.
 */
package com.lorrodor.shasta.database;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RefreshListener implements ActionListener {
    final OptionsPanel target;

    RefreshListener(OptionsPanel optionsPanel) {
        this.target = optionsPanel;
    }

    public void actionPerformed(ActionEvent e) {
        OptionsPanel.listOf(target).invalidate();
        OptionsPanel.listOf(target).repaint();
    }
}

package com.lorrodor.shasta.view;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The third button of the startup panel: moves the tool dialog to its next
 * page (as the twin 006 view.NextActionListener).
 */
class StartupThirdButtonHandler implements ActionListener {

    final StartupPanel owner;

    StartupThirdButtonHandler(StartupPanel owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        StartupPanel.getController(owner).showNextPage();
    }
}

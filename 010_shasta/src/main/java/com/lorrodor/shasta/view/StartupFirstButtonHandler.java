package com.lorrodor.shasta.view;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The first button of the startup panel: fills the tool dialog with the
 * session's recent entry and moves on past the first page (as the twin
 * 006 view.ApplyActionListener).
 */
class StartupFirstButtonHandler implements ActionListener {

    final StartupPanel owner;

    StartupFirstButtonHandler(StartupPanel owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        ToolDialog dialog = StartupPanel.getController(owner);
        dialog.setSelectedItem(RecentFileList.getInstance().getSessionEntry());
        dialog.showFirstPage();
        dialog.showNextPage();
    }
}

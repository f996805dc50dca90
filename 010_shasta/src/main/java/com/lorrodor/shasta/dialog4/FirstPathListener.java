package com.lorrodor.shasta.dialog4;

import com.lorrodor.shasta.app.BrowserLauncher;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Opens the address shown in the panel's first field in a browser (as 002 ui3.TextCopyListener).
 */
class FirstPathListener implements ActionListener {
    final PathsPanel owner;

    FirstPathListener(PathsPanel owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        BrowserLauncher.getInstance().openUrl(PathsPanel.getFirstField(owner).getText());
    }
}

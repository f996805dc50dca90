package com.lorrodor.shasta.dialog4;

import com.lorrodor.shasta.app.BrowserLauncher;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Opens the address of the panel's path field in a browser
 * (as 002 ui3.TextCopyListener / 002 dialog4.CopyTextListener).
 */
class OpenPathListener implements ActionListener {
    final FilePathPanel owner;

    OpenPathListener(FilePathPanel owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        BrowserLauncher.getInstance().openUrl(FilePathPanel.getPathField(owner).getText());
    }
}

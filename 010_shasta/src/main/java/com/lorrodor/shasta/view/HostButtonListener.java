package com.lorrodor.shasta.view;

import com.lorrodor.shasta.app.BrowserLauncher;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Opens the address shown in the panel's host field in a browser (as 002 ui3.TextCopyListener).
 */
class HostButtonListener implements ActionListener {
    final ConnectionPanel owner;

    HostButtonListener(ConnectionPanel owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        BrowserLauncher.getInstance().openUrl(ConnectionPanel.getHostField(owner).getText());
    }
}

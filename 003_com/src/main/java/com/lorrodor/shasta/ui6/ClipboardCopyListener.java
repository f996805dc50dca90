/*
 * On each action, takes the current text of the credentials panel's name field and hands it to the
 * shared BrowserLauncher to open as a URL.
 */
package com.lorrodor.shasta.ui6;

import com.lorrodor.shasta.app.BrowserLauncher;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ClipboardCopyListener implements ActionListener {
    
    final CredentialsPanel owner;
        
    ClipboardCopyListener(CredentialsPanel owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // The field is read at click time, so edits made after construction are used.
        String path = CredentialsPanel.getNameField(owner).getText();
        BrowserLauncher.getInstance().openUrl(path);
    }
    
}

/*
 * Opens, through the shared BrowserLauncher, whatever text a FolderPathPanel's path field holds at
 * the moment the action fires.
 */
package com.lorrodor.shasta.dialog4;

import com.lorrodor.shasta.app.BrowserLauncher;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CopyTextListener implements ActionListener {

    final FolderPathPanel panel;

    CopyTextListener(FolderPathPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        String text = com.lorrodor.shasta.dialog4.FolderPathPanel.getPathField(panel).getText();
        BrowserLauncher launcher = BrowserLauncher.getInstance();
        launcher.openUrl(text);
    }

}

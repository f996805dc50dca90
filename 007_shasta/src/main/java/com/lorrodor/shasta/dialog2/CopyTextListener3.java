/*
 * Works like the first-field handler but reads SettingsDialog's second field; on each action its
 * current text goes directly to BrowserLauncher.openUrl.
 */
package com.lorrodor.shasta.dialog2;

import com.lorrodor.shasta.app.BrowserLauncher;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CopyTextListener3 implements ActionListener {
    final SettingsDialog owner;

    CopyTextListener3(SettingsDialog settingsDialog) {
        this.owner = settingsDialog;
    }

    public void actionPerformed(ActionEvent e) {
        String text = SettingsDialog.getSecondField(this.owner).getText();
        BrowserLauncher.getInstance().openUrl(text);
    }
}

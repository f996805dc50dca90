/*
 * Button handler that reads the owning ResourceDialog's path field through its static accessor and
 * hands that text, unchanged, to BrowserLauncher.openUrl each time it fires.
 */
package com.lorrodor.shasta.dialog2;

import com.lorrodor.shasta.app.BrowserLauncher;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CopyTextListener implements ActionListener {
    final ResourceDialog owner;

    CopyTextListener(ResourceDialog resourceDialog) {
        this.owner = resourceDialog;
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        String text = ResourceDialog.getPathField(this.owner).getText();
        BrowserLauncher.getInstance().openUrl(text);
    }
}

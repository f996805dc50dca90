/*
 * On each action, takes the current text of the owning DualFieldDialog's destination field and
 * passes it unchanged, even when empty, to the shared BrowserLauncher's launch method.
 */
package com.lorrodor.shasta.dialog2;

import com.lorrodor.shasta.config.BrowserLauncher;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PasteTextListener implements ActionListener {
    final DualFieldDialog owner;

    PasteTextListener(final DualFieldDialog dualFieldDialog) {
        this.owner = dualFieldDialog;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        String fileName = DualFieldDialog.getDestField(owner).getText();
        BrowserLauncher.getInstance().launch(fileName);
    }
}

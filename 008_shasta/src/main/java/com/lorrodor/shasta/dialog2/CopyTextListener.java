/*
 * On each action, takes the current text of the owning DualFieldDialog's source field and passes
 * it unchanged, even when empty, to the shared BrowserLauncher's launch method.
 */
package com.lorrodor.shasta.dialog2;

import com.lorrodor.shasta.config.BrowserLauncher;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CopyTextListener implements ActionListener {
    final DualFieldDialog owner;

    CopyTextListener(final DualFieldDialog owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        String fileName = DualFieldDialog.getSourceField(owner).getText();
        BrowserLauncher.getInstance().launch(fileName);
    }
}

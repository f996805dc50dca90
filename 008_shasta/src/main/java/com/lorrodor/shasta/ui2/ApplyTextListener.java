/*
 * Takes the current text of the owner panel's first field when the action fires, and passes it
 * unchanged to the shared BrowserLauncher's launch method.
 */
package com.lorrodor.shasta.ui2;

import com.lorrodor.shasta.config.BrowserLauncher;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ApplyTextListener implements ActionListener {
    final FilePathPanel2 owner;

    ApplyTextListener(FilePathPanel2 owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        String text = FilePathPanel2.getFirstField(this.owner).getText();
        BrowserLauncher.getInstance().launch(text);
    }
}

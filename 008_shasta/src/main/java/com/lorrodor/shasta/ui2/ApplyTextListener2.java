/*
 * Works like the first-field listener but reads the second field: each action takes the owner
 * panel's second field text and hands it unchanged to the BrowserLauncher singleton's launch.
 */
package com.lorrodor.shasta.ui2;

import com.lorrodor.shasta.config.BrowserLauncher;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ApplyTextListener2 implements ActionListener {
    final FilePathPanel2 owner;

    ApplyTextListener2(FilePathPanel2 owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        String str = FilePathPanel2.getSecondField(this.owner).getText();
        BrowserLauncher.getInstance().launch(str);
    }
}

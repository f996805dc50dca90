/*
 * On an action, reads the owning path panel's text field and hands its text unchanged to the
 * shared BrowserLauncher to open as a URL.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.app.BrowserLauncher;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TextCopyListener implements ActionListener {

    final PathPanel owner;

    TextCopyListener(PathPanel owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        String s = PathPanel.getPathField(owner).getText();
        BrowserLauncher.getInstance().openUrl(s);
    }

}
